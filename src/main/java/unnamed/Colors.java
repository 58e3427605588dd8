/*
 * Gives colour resource ids under the names callers use, each field copying one R.color entry when
 * Colors is first loaded.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The colours the code names through this class, as aliases of R.
 */
public final class Colors {

    private Colors() {
    }

    public static final int EXPIRES_HIGHLIGHT = R.color.expires_highlight;
    public static final int EXPIRES_TEXT = R.color.expires_text;
    /**
     * SHADOW and text_shadow both read R.color.text_shadow, so the two names are equal ints and
     * give the same colour.
     */
    public static final int SHADOW = R.color.text_shadow;
    public static final int bonus_highlight = R.color.bonus_highlight;
    public static final int bonus_text_shadow = R.color.bonus_text_shadow;
    public static final int piggy_bank_highlight = R.color.piggy_bank_highlight;
    public static final int sexTabSelectedText = R.color.sexTabSelectedText;
    public static final int sexTabUnselectedText = R.color.sexTabUnselectedText;
    public static final int text_shadow = R.color.text_shadow;
}
