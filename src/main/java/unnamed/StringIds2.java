/*
 * Holds four fixed int constants, each assigned once in the static initializer.
 */
package unnamed;

public abstract class StringIds2 {

    static {
        stringIdA = 2131755187;
        stringIdB = 2131755189;
        stringIdC = 2131755202;
        stringIdD = 2131755203;
    }

    public static final int stringIdA;
    public static final int stringIdB;
    public static final int stringIdC;
    public static final int stringIdD;

}
