/*
 * Untyped single-argument function mapping one object to another; usable as a lambda target.
 */
package unnamed;

public interface Transformer {
    Object apply(Object input);
}
