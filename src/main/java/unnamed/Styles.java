package unnamed;

import com.brisaro.common.R;

/**
 * The styles the code names through this class, as aliases of R.
 */
public final class Styles {

    private Styles() {
    }

    /**
     * Same id as StyleIds.dialogAnimation; both name R.style.DialogAnimation.
     */
    public static final int dialogAnimation = R.style.DialogAnimation;
    public static final int vipDialogTheme = R.style.vipDialogTheme;
}
