/*
 * Gives layout ids under the names the code uses, each field reading one R.layout entry; some
 * names are upper-case, some camel-case and some copy R's spelling, so a field's name can differ
 * from the R field it reads.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The layouts the code names through this class, as aliases of R.
 */
public final class LayoutIds {

    /**
     * Private constructor: the class only holds constants.
     */
    private LayoutIds() {
    }

    /**
     * Upper-case names map to R's lower-case field, as BUNDLE_OFFER reads bundle_offer; renaming
     * the layout file changes the R field, and this line must change with it.
     */
    public static final int BUNDLE_OFFER = R.layout.bundle_offer;
    public static final int BUTTON_FIRST = R.layout.button_first;
    public static final int BUTTON_LAST = R.layout.button_last;
    public static final int FACEBOOK_LIKE_PAGE = R.layout.facebook_like_page;
    /**
     * Each field is set from R when LayoutIds is first loaded, and it is a compile-time constant
     * only if the R field is one, which decides whether it can be a switch case label.
     */
    public static final int MYSTERY_BOX_DIALOG = R.layout.mystery_box_dialog;
    public static final int PURCHASE_ITEM = R.layout.purchase_item;
    public static final int SETTINGS_ACTIVITY = R.layout.settings_activity;
    public static final int TUTORIAL_POPUP = R.layout.tutorial_popup;
    /**
     * Fields named exactly as their R entry, like abzorba_vip_dialog, keep the layout file's
     * spelling.
     */
    public static final int abzorba_layout_vip_dialog_reward_item = R.layout.abzorba_layout_vip_dialog_reward_item;
    public static final int abzorba_vip_dialog = R.layout.abzorba_vip_dialog;
    /**
     * activityLogin reads R.layout.activity_login, and every camel-case name here maps the same
     * way, splitting at each capital and joining the parts with underscores.
     */
    public static final int activityLogin = R.layout.activity_login;
    public static final int activity_connect_with_facebook = R.layout.activity_connect_with_facebook;
    public static final int activity_crash_display = R.layout.activity_crash_display;
    public static final int avatarAppearanceDialog = R.layout.avatar_appearance_dialog;
    public static final int avatarBuilderActivity = R.layout.avatar_builder_activity;
    public static final int choiceItem = R.layout.choice_item;
    public static final int choiceItemSecondary = R.layout.choice_item_secondary;
    public static final int choice_button_negative = R.layout.choice_button_negative;
    public static final int choice_button_positive = R.layout.choice_button_positive;
    /**
     * The two choicedialogyn fields read distinct R entries, so each names its own layout
     * resource.
     */
    public static final int choicedialogyn_alt_layout = R.layout.choicedialogyn_alt_layout;
    public static final int choicedialogyn_layout = R.layout.choicedialogyn_layout;
    public static final int closable_layout_dialog = R.layout.closable_layout_dialog;
    public static final int confirm_dialog = R.layout.confirm_dialog;
    public static final int crazyOfferLayout = R.layout.crazy_offer_layout;
    public static final int crossad_popup_window = R.layout.crossad_popup_window;
    public static final int custom_toast = R.layout.custom_toast;
    public static final int daily_bonus_day_panel = R.layout.daily_bonus_day_panel;
    public static final int daily_bonus_more_panel = R.layout.daily_bonus_more_panel;
    public static final int dialog_daily_bonus = R.layout.dialog_daily_bonus;
    /**
     * dialog_first_button, dialog_second_button and dialog_third_button each read their own R
     * entry; a fourth would need a new layout and a new field here.
     */
    public static final int dialog_first_button = R.layout.dialog_first_button;
    public static final int dialog_leaderboards = R.layout.dialog_leaderboards;
    public static final int dialog_second_button = R.layout.dialog_second_button;
    public static final int dialog_third_button = R.layout.dialog_third_button;
    public static final int exitButtonBackground = R.layout.exit_button_background;
    public static final int general_big_dialog = R.layout.general_big_dialog;
    public static final int layout_dialog = R.layout.layout_dialog;
    public static final int leaderboard_prize_item = R.layout.leaderboard_prize_item;
    public static final int leaderboard_sticky_player = R.layout.leaderboard_sticky_player;
    public static final int left_button = R.layout.left_button;
    public static final int levelSelectDialog = R.layout.level_select_dialog;
    public static final int luckyWheelLayout = R.layout.lucky_wheel_layout;
    public static final int main_menu_activity = R.layout.main_menu_activity;
    public static final int mega_bonus_dialog = R.layout.mega_bonus_dialog;
    public static final int more_games_dialog = R.layout.more_games_dialog;
    public static final int offerDialogLayout = R.layout.offer_dialog_layout;
    public static final int option_button = R.layout.option_button;
    public static final int option_button_highlighted = R.layout.option_button_highlighted;
    public static final int piggy_bank_dialog = R.layout.piggy_bank_dialog;
    public static final int popup_button = R.layout.popup_button;
    public static final int registrationDialog = R.layout.registration_dialog;
    public static final int right_button = R.layout.right_button;
    public static final int scratchActivity = R.layout.scratch_activity;
    public static final int settingsCheckBox = R.layout.settings_check_box;
    public static final int simpleOfferLayout = R.layout.simple_offer_layout;
    public static final int termsButtonBackground = R.layout.terms_button_background;
    public static final int user_profile_dialog = R.layout.user_profile_dialog;
    /**
     * Fields are sorted by name in character-code order, upper-case names first and a capital
     * before an underscore, so a new field goes in its place in that order.
     */
    public static final int virtualGiftsDialog = R.layout.virtual_gifts_dialog;
}
