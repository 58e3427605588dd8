/*
 * Exposes three dialog button view ids from the shared resource class as constants, set once
 * during class initialization.
 */
package unnamed;

import com.brisaro.common.R;

public abstract class DialogResourceIds {
    public static final int positiveButtonId;
    public static final int negativeButtonId;
    public static final int neutralButtonId;

    static {
        positiveButtonId = R.id.buttonPositive;
        negativeButtonId = R.id.buttonNegative;
        neutralButtonId = R.id.buttonNeutral;
    }
}
