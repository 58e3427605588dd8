package unnamed;

import com.brisaro.common.R;

/**
 * The drawables the code names through this class, as aliases of R.
 */
public final class Drawables {

    private Drawables() {
    }

    /**
     * Resource ids, not images: load them through Resources or an image view.
     */
    public static final int backLight = R.drawable.back_light;
    public static final int coin1 = R.drawable.coin1;
    public static final int coin2 = R.drawable.coin2;
    public static final int coin3 = R.drawable.coin3;
    public static final int coin4 = R.drawable.coin4;
    public static final int coin5 = R.drawable.coin5;
}
