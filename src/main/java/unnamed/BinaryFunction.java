package unnamed;

/**
 * A function that takes two arguments.
 */
public interface BinaryFunction {
    /** Applies this function to the given arguments. */
    Object apply(Object p1, Object p2);
}
