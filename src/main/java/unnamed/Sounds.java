package unnamed;

import com.brisaro.common.R;

/**
 * The sounds the code names through this class, as aliases of R.
 */
public final class Sounds {

    private Sounds() {
    }

    /**
     * Aliases R.raw.reward_sound under a camel-case name.
     */
    public static final int rewardSound = R.raw.reward_sound;
}
