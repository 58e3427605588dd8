/*
 * Zero-argument supplier that returns an untyped result and is also a Base.
 */
package unnamed;

public interface ResultSupplier extends Base {
    Object invoke();
}
