package unnamed;

import com.brisaro.common.R;

/**
 * The settings boxes' defaults, as aliases of R: SettingsCheckBox.setUp reads its third argument
 * as a bool resource, the value a box shows while its preference was never stored.
 */
public final class CheckBoxIcons {

    private CheckBoxIcons() {
    }

    public static final int AUDIO_ICON = R.bool.default_sfx;
    /**
     * Daily, hourly, newsletter, profiling and push boxes all share setting_off_default, so
     * changing it changes all five.
     */
    public static final int DAILY_BONUS_ICON = R.bool.setting_off_default;
    public static final int HOURLY_BONUS_ICON = R.bool.setting_off_default;
    public static final int NEWSLETTER_ICON = R.bool.setting_off_default;
    public static final int PROFILING_ICON = R.bool.setting_off_default;
    public static final int PUSH_ICON = R.bool.setting_off_default;
    /**
     * Same id as BooleanIds.seasonal_graphics_default.
     */
    public static final int SEASONAL_ICON = R.bool.seasonal_images_default;
}
