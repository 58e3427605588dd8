/*
 * Gives view ids under the names callers pass to findViewById, each field copying one R.id entry.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The view ids the code names through this class, as aliases of R.
 */
public final class Ids {

    /**
     * The constructor is private and the class is final, so there is never an instance, only the
     * static ids.
     */
    private Ids() {
    }

    /**
     * A field's name need not match its R entry: messageText reads R.id.message_text, while the
     * vip fields keep R's spelling.
     */
    public static final int messageText = R.id.message_text;
    public static final int messageTitle = R.id.messageTitle;
    public static final int vipActionButton = R.id.vipActionButton;
    public static final int vipBadgeImage = R.id.vipBadgeImage;
    public static final int vipCloseButton = R.id.vipCloseButton;
    public static final int vipDailyBonusText = R.id.vipDailyBonusText;
    public static final int vipEffectLayout = R.id.vipEffectLayout;
    public static final int vipFooterLayout = R.id.vipFooterLayout;
    public static final int vipHeaderLayout = R.id.vipHeaderLayout;
    public static final int vipHourlyBonusText = R.id.vipHourlyBonusText;
    public static final int vipHourlyIntervalText = R.id.vipHourlyIntervalText;
    public static final int vipLoyaltyPointsText = R.id.vipLoyaltyPointsText;
    public static final int vipStoreBonusText = R.id.vipStoreBonusText;
    public static final int vipSubtitleText = R.id.vipSubtitleText;
    public static final int vipTitleText = R.id.vipTitleText;
}
