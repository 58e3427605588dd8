/*
 * Gives style resource ids under several names, and each of the two dialog styles has more than
 * one alias.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The styles the code names through this class, as aliases of R.
 */
public final class StyleIds {

    private StyleIds() {
    }

    /**
     * DIALOG_ANIMATION, dialogAnimation, dialogWindowAnimation and dialog_window_animation all
     * read R.style.DialogAnimation, so they are equal ints.
     */
    public static final int DIALOG_ANIMATION = R.style.DialogAnimation;
    public static final int DIALOG_THEME = R.style.DialogTheme;
    public static final int dialogAnimation = R.style.DialogAnimation;
    public static final int dialogTheme = R.style.DialogTheme;
    public static final int dialogWindowAnimation = R.style.DialogAnimation;
    public static final int dialog_window_animation = R.style.DialogAnimation;
    public static final int mega_bonus_theme = R.style.mega_bonus_theme;
}
