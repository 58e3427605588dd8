/*
 * Holds two integer resource identifiers as named constants.
 */
package unnamed;

public abstract class DimenIds2
{
    public static final int FIRST_ID = 2131165343;
    public static final int SECOND_ID = 2131165344;
}
