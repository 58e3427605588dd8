/*
 * Callback that receives a single untyped value per accept call.
 */
package unnamed;

public interface ValueConsumer {
	void accept(Object value);
}
