package unnamed;

import com.brisaro.common.R;

/**
 * Compile-time constants are inlined, so changing one means recompiling every reader.
 */
public abstract class DimenIds {
    public static final int smallPadding = 2131165284;
    public static final int mediumPadding = 2131165285;

    // the names the code uses, as aliases of R
    public static final int button_spacing = R.dimen.button_spacing;
}
