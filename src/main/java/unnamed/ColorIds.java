package unnamed;

import com.brisaro.common.R;

/**
 * The colours the code names through this class, as aliases of R.
 */
public final class ColorIds {

    private ColorIds() {
    }

    /**
     * Same id as Colors.SHADOW and Colors.text_shadow.
     */
    public static final int textShadow = R.color.text_shadow;
}
