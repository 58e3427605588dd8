package unnamed;

import com.brisaro.common.R;

/**
 * The integers the code names through this class, as aliases of R.
 */
public final class IntegerIds {

    private IntegerIds() {
    }

    public static final int dailyBonusLimit = R.integer.dailyBonusLimit;
    /**
     * maxNameLength and nameMaxLength are one id under two names.
     */
    public static final int maxNameLength = R.integer.maxNameLength;
    public static final int nameMaxLength = R.integer.maxNameLength;
}
