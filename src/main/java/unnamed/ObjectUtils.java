package unnamed;

/**
 * Object helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** An unchecked cast to the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // Unchecked: a wrong T fails with ClassCastException at the caller's assignment, not here.
        return (T) object;
    }
}
