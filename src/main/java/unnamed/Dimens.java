package unnamed;

import com.brisaro.common.R;

/**
 * The dimensions the code names through this class, as aliases of R.
 */
public final class Dimens {

    private Dimens() {
    }

    /**
     * A resource id, not a pixel size: read the size through Resources.
     */
    public static final int avatarSize = R.dimen.avatarSize;
}
