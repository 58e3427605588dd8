package unnamed;

import com.brisaro.common.R;

/**
 * The sounds the code names through this class, as aliases of R.
 */
public final class RawIds {

    private RawIds() {
    }

    public static final int SFX_BOX_OPEN = R.raw.sfx_box_open;
    public static final int SFX_REWARD = R.raw.sfx_reward;
    public static final int badge_sounds = R.raw.badge_sounds;
    public static final int mega_bonus_sound = R.raw.mega_bonus_sound;

    // the names the code uses, as aliases of R
    public static final int msg = R.raw.msg;
}
