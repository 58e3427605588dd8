package unnamed;

import com.brisaro.common.R;

/**
 * The drawables the code names through this class, as aliases of R.
 */
public final class CheckBoxIcons {

    private CheckBoxIcons() {
    }

    public static final int AUDIO_ICON = R.drawable.audio_icon;
    public static final int DAILY_BONUS_ICON = R.drawable.daily_bonus_icon;
    public static final int HOURLY_BONUS_ICON = R.drawable.hourly_bonus_icon;
    public static final int NEWSLETTER_ICON = R.drawable.newsletter_icon;
    public static final int PROFILING_ICON = R.drawable.profiling_icon;
    public static final int PUSH_ICON = R.drawable.push_icon;
    public static final int SEASONAL_ICON = R.drawable.seasonal_icon;
}
