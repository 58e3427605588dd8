/*
 * Gives string resource ids under the names callers use, each copying one R.string field; the ids
 * are turned into text through a Context.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The strings the code names through this class, as aliases of R.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * These names match R's field names, so renaming an entry in the strings file needs the same
     * rename on both sides of its line.
     */
    public static final int bonusLabel = R.string.bonusLabel;
    public static final int chips = R.string.chips;
    public static final int hourlyIntervalLabel = R.string.hourlyIntervalLabel;
    public static final int loyaltyPointsLabel = R.string.loyaltyPointsLabel;
    public static final int pointsToReachLabel = R.string.pointsToReachLabel;
    public static final int pricePrefix = R.string.pricePrefix;
    public static final int storeBonusLabel = R.string.storeBonusLabel;
    public static final int vipRewardButton = R.string.vipRewardButton;
    public static final int vipRewardMessage = R.string.vipRewardMessage;
    public static final int vipRewardTitle = R.string.vipRewardTitle;
    public static final int vipUnlockTitle = R.string.vipUnlockTitle;
}
