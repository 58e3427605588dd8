/*
 * Declares a two-argument function over untyped objects returning an object.
 */
package unnamed;

public interface BinaryFunction2 {

    Object apply(Object u1, Object u2);
}
