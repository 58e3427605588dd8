/*
 * Holds four fixed integer resource identifiers, which are compile-time constants inlined into
 * callers.
 */
package unnamed;

public abstract class ResourceIds {

    public static final int first = 2131493031;
    public static final int second = 2131493032;
    public static final int third = 2131493036;
    public static final int fourth = 2131493037;
}
