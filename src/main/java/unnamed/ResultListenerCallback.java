/*
 * Joins StatusCallback and ResultListener into one type, adding no members.
 */
package unnamed;

public interface ResultListenerCallback extends StatusCallback, ResultListener {
}
