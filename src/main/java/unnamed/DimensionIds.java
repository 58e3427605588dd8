package unnamed;

import com.brisaro.common.R;

/**
 * The dimensions the code names through this class, as aliases of R.
 */
public final class DimensionIds {

    private DimensionIds() {
    }

    /**
     * A resource id; read the size through Resources, not from this int.
     */
    public static final int imageSize = R.dimen.imageSize;
}
