package unnamed;

import com.brisaro.common.R;

/**
 * The booleans the code names through this class, as aliases of R.
 */
public final class BoolResources {

    private BoolResources() {
    }

    /**
     * Same id as BoolRes.default_music; either name reads the one resource.
     */
    public static final int DEFAULT_MUSIC_ENABLED = R.bool.default_music;
}
