/*
 * Gives raw sound resource ids under the names callers use, one field per R.raw entry; most names
 * copy R's spelling, and the camel-case ones map to underscored R fields.
 */
package unnamed;

import com.brisaro.common.R;

/**
 * The sounds the code names through this class, as aliases of R.
 */
public final class SoundIds {

    /**
     * Never instantiated; only the static ids are read.
     */
    private SoundIds() {
    }

    /**
     * The three age_ sounds and the four title_ sounds each read their own R entry, so any one can
     * be changed alone.
     */
    public static final int age_adult = R.raw.age_adult;
    public static final int age_veteran = R.raw.age_veteran;
    public static final int age_youngster = R.raw.age_youngster;
    public static final int ambient_cannon = R.raw.ambient_cannon;
    public static final int big_win = R.raw.big_win;
    public static final int boss = R.raw.boss;
    public static final int btn_click_common = R.raw.btn_click_common;
    public static final int elevation = R.raw.elevation;
    public static final int epic_win = R.raw.epic_win;
    public static final int event_end = R.raw.event_end;
    public static final int game_load_failed = R.raw.game_load_failed;
    /**
     * giftSound reads R.raw.gift_sound: the field splits the name at a capital where R uses an
     * underscore, as giftsMusic, revealSound, rewindSpinning, selectSound, spinComplete and
     * wheelMusic do.
     */
    public static final int giftSound = R.raw.gift_sound;
    public static final int giftsMusic = R.raw.gifts_music;
    public static final int huge_win = R.raw.huge_win;
    public static final int jackpot_new = R.raw.jackpot_new;
    public static final int jackpot_point_drop = R.raw.jackpot_point_drop;
    public static final int keep_crown = R.raw.keep_crown;
    public static final int lc_unlocked = R.raw.lc_unlocked;
    public static final int loser = R.raw.loser;
    public static final int mission_completed = R.raw.mission_completed;
    public static final int my_turn = R.raw.my_turn;
    public static final int pegs = R.raw.pegs;
    public static final int popup_transition = R.raw.popup_transition;
    public static final int promote_crown = R.raw.promote_crown;
    public static final int revealSound = R.raw.reveal_sound;
    public static final int rewind = R.raw.rewind;
    public static final int rewindSpinning = R.raw.rewind_spinning;
    public static final int roll = R.raw.roll;
    public static final int screen_transition = R.raw.screen_transition;
    public static final int selectSound = R.raw.select_sound;
    public static final int spinComplete = R.raw.spin_complete;
    public static final int spinning = R.raw.spinning;
    public static final int tier_down = R.raw.tier_down;
    public static final int tier_up = R.raw.tier_up;
    public static final int title_agent = R.raw.title_agent;
    public static final int title_crown = R.raw.title_crown;
    public static final int title_hunter = R.raw.title_hunter;
    public static final int title_tracker = R.raw.title_tracker;
    /**
     * Fields are sorted by name in character-code order, so giftSound comes before giftsMusic and
     * spinComplete before spinning; keep new fields in that order.
     */
    public static final int wheelMusic = R.raw.wheel_music;
}
