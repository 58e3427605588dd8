package unnamed;

import com.brisaro.common.R;

/**
 * The booleans the code names through this class, as aliases of R.
 */
public final class BooleanIds {

    private BooleanIds() {
    }

    /**
     * The alias name differs from the resource name seasonal_images_default; search for both when
     * renaming.
     */
    public static final int seasonal_graphics_default = R.bool.seasonal_images_default;
}
