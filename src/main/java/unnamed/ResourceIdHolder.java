/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package unnamed;

public abstract class ResourceIdHolder {
    public static final int resourceId = 2131689579;
}
