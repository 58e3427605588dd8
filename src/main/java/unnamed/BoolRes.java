package unnamed;

import com.brisaro.common.R;

/**
 * The booleans the code names through this class, as aliases of R.
 */
public final class BoolRes {

    private BoolRes() {
    }

    /**
     * Same id as BoolResources.DEFAULT_MUSIC_ENABLED.
     */
    public static final int default_music = R.bool.default_music;
    /**
     * Same id as CheckBoxIcons.AUDIO_ICON.
     */
    public static final int default_sfx = R.bool.default_sfx;
}
