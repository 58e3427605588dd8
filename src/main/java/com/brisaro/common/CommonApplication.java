/*
 * Application subclass that serves as the process-wide hub: screens reach it through the static
 * instance to get server responses, display metrics, fonts, sounds, preferences and the HTTP
 * client. onCreate queues its setup steps on a static executor whose unbounded queue keeps it at
 * one worker, so the steps run one after another in the order submitted, and initCoreServices
 * (display, preferences, connectivity) finishes before the later steps begin. The device id comes
 * from the advertising id, with a bounded retry, or from device settings for the sub-ids that
 * isAmazonSubscription lists. Preference helpers create the shared SharedPreferences on first use
 * before any read or write. Static helpers for sound, network state and server time do nothing, or
 * fall back, while their state is still unset.
 */
package com.brisaro.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.brisaro.common.callables.NtpCallable;
import com.brisaro.common.graphics.AllPrecomputations;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.SntpClient;
import com.brisaro.common.views.MyTextView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;

import io.branch.referral.Branch;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog;
import unnamed.Analytics;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.FacebookSdkWrapper;
import unnamed.LayoutIds;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.PendingTask;
import unnamed.PreferencesXml;
import com.brisaro.common.graphics.ResourceLoader;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleEmitter;
import unnamed.Session;
import unnamed.SoundIds;
import unnamed.StringIds;
import unnamed.BoolRes;
import unnamed.ViewIds;

public class CommonApplication extends MultiDexApplication {

    public static final String TAG = CommonApplication.class.getSimpleName();

    /**
     * Assigned in the constructor, so it is set before onCreate runs. Static helpers such as
     * isNetworkConnected, registerMediaPlayer and hasMainResponse dereference it and need it to be
     * set.
     */
    public static CommonApplication instance;

    /**
     * Core size 1 with an unbounded LinkedBlockingQueue. A ThreadPoolExecutor adds threads beyond
     * the core only when the queue refuses a task, and this queue never does. Tasks therefore run
     * one at a time in submission order, and the maximum of 2 and the 5-second keep-alive never
     * take effect.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public MainResponse mainResponse;
    public LoginResponse loginResponse;

    public GameServerResponse gameServerResponse;
    /**
     * Untyped list of GameServerResponse entries, searched by getGameServerResponseById.
     */
    public List gameServerResponses;
    public GameServerResponse lastGameServerResponse;
    public ScratchesResponse scratchesResponse;
    public LuckyWheelWinningPointsResponse luckyWheelWinningPointsResponse;
    public LoyaltyLevelDetails loyaltyLevelDetails;

    public List promotionList;
    public List bannerList;

    /**
     * Created empty by createPendingTaskSet on the executor. getFirstPendingTask dereferences it,
     * so that step must have run first.
     */
    public Set pendingTasks;
    public Display display;

    public SharedPreferences preferences;
    public OkHttpClient requestClient;
    public Analytics logger;

    public DisplayMetrics displayMetrics;
    public float displayDensity;

    public SoundPoolManager soundManager;
    public AudioManager audioManager;
    public Set mediaPlayers;
    public Toast toast;

    /**
     * Held weakly, so storing an activity here does not keep it reachable after it is destroyed.
     */
    public WeakReference currentActivity;
    public WeakReference secondActivity;

    /**
     * Set from the application's FLAG_DEBUGGABLE at the start of onCreate; false until then.
     */
    public boolean debuggable = false;
    public boolean initialized = false;
    public boolean sdkInitialized = false;

    public Bitmap bitmap;

    public int badgeCount = 0;
    public MainResponse cachedMainResponse;
    public ConnectivityManager connectivityManager;

    /**
     * Pair of the SntpClient that answered and the SystemClock.elapsedRealtime value when the pair
     * was stored. It stays null until syncServerTime succeeds.
     */
    public static Pair serverTimeSample;
    /**
     * Shared by every recursive call of fetchAdvertisingIdWithRetry. No code in this class resets
     * it, so the retry budget lasts for the life of the process.
     */
    public int retryCount = 0;

    /**
     * Classes the game supplies: its activities, the profile's statistics and leagues views, and
     * the Gson target types of the statistics and main responses
     **/
    public static Class loginActivityClass;
    public static Class splashActivityClass;
    public static Class lobbyActivityClass;
    public static Class settingsActivityClass;
    public static Class statisticsViewClass;
    public static Class leaguesViewClass;
    public static Class statisticsResponseType;
    public static Class mainResponseType;

    public Typeface regularFont;
    public Typeface boldFont;
    public Typeface digitFont;
    public Typeface leagueSpartanFont;
    public Typeface josefinRegularFont;
    public Typeface josefinSemiBoldFont;
    public Typeface robotoSlabBoldFont;
    public Typeface passionOneFont;

    public boolean testMode;

    /** Whether billing may tell the player about a purchase's outcome. */
    public boolean canShowMessages = true;

    /** What notifyDialogShown was last told by a dialog that started. */
    public static int dialogShown;

    /** Set by the lobby's logout button before it goes back to the login screen. */
    public static boolean logoutRequested;

    public static volatile boolean appReady;
    public static ResourceLoader cachedRequest;

    /**
     * Shared Gson instance; saveLoginResponse serialises the released-apps list with it.
     */
    public static Gson gson = new Gson();

    /**
     * Game ids that filterReleasedApps keeps. Released apps with any other id are removed from the
     * login response's list.
     */
    public static int[] keptGameIds = new int[]{1, 2, 3, 8, 9};

    public static void setStatisticsResponseType(Class statisticsResponseType) {
        CommonApplication.statisticsResponseType = statisticsResponseType;
    }

    public CommonApplication() {

        instance = this;
    }

    /**
     * Method to disable watchDog Daemon
     */
    public static void disableFinalizerWatchdog() {
        // Looks up the daemon class by name, takes the stop method declared on its superclass and
        // invokes it on the static INSTANCE field; setAccessible lets both non-public members be
        // reached. Any Throwable, including a class or member absent on a given Android release,
        // is printed and swallowed, so startup continues either way.
        try {
            Class finalizerWatchdogDaemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = finalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = finalizerWatchdogDaemon.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    public boolean isTestBuild() {
        return false;
    }

    public static void setSettingsActivityClass(Class settingsActivityClass) {
        CommonApplication.settingsActivityClass = settingsActivityClass;
    }

    public static boolean isSfxEnabled() {
        // The key comes from a string resource and the default from a bool resource. Any
        // exception, such as preferences still being null before initCoreServices has run, makes
        // this report sound effects as enabled.
        try {
            return getInstance().preferences.getBoolean(getInstance().getString(StringIds.pref_sfx), getInstance().getResources().getBoolean(BoolRes.default_sfx));
        } catch (Exception exception) {
            return true;
        }
    }

    public static boolean isMusicEnabled() {
        // Same lookup as isSfxEnabled but with the music key and default; it also returns true on
        // any exception.
        try {
            return getInstance().preferences.getBoolean(getInstance().getString(StringIds.pref_music), getInstance().getResources().getBoolean(BoolRes.default_music));
        } catch (Exception exception) {
            return true;
        }
    }

    public static long getServerTimeMillis() {
        // Uses the device clock until syncServerTime stores a sample, then asks the stored
        // SntpClient.
        return serverTimeSample == null ? System.currentTimeMillis() : getServerTimeSource().getCurrentTime();
    }

    public static boolean isTimeSampleExpired(final long sampleTime) {

        return false;
    }

    public static Gson getGson() {
        return gson;
    }

    public static boolean syncServerTime() {
        // Check if already synced
        if (serverTimeSample != null && isTimeSampleExpired((Long) serverTimeSample.second)) {
            return true;
        }
        // Queries NTP only when isNetworkConnected reports a connection. The NtpCallable call runs
        // synchronously on the calling thread.
        if (isNetworkConnected()) {
            // Tags socket traffic from this thread with 10009, so TrafficStats counts the NTP
            // request apart from the 10000 tag set in buildRequestClient.
            TrafficStats.setThreadStatsTag(10009);
            SntpClient source = new NtpCallable().call();
            if (source != null) {
                // elapsedRealtime keeps counting through device sleep and does not change when the
                // wall clock is adjusted, which makes it a stable reference for the sample.
                serverTimeSample = new Pair(source, SystemClock.elapsedRealtime());
                return true;
            }
        }
        // Reached when offline or when the NTP call returned null; any earlier sample stays in
        // place.
        return false;
    }

    public static boolean hasMainResponse() {
        return instance.mainResponse != null;
    }

    /**
     * Emits the advertising id through the Single's emitter. The checked exceptions escape into
     * Single.create, which hands them to the observer's onError in fetchAdvertisingIdWithRetry.
     */
    public static void fetchAdvertisingId(SingleEmitter rs) throws GooglePlayServicesNotAvailableException, IOException {
        rs.onSuccess(AdvertisingIdClient.getAdvertisingIdInfo(getInstance()).getId());
    }

    public void showToast(String message, boolean longToast) {
        // Every public toast entry point ends here, with centred gravity and no offset.
        // showCenteredToast and showMessage do the same as showToast.
        postToast(message, longToast, Gravity.CENTER, 0, 0);
    }

    public void showCenteredToast(String message, boolean longToast) {
        showToast(message, longToast);
    }

    public static void notifyDialogShown(int dialog) {
        dialogShown = dialog;
    }

    public void showMessage(String message, boolean longToast) {
        showToast(message, longToast);
    }

    public void postToast(final String message, final boolean longToast, final int gravity, final int xOffet, final int yOffset) {
        // Posting to a Handler on the main looper lets any thread, the executor included, request
        // a toast, while the view work in showToastView runs on the main thread.
        try {
            new Handler(getMainLooper()).post(new Runnable() {
                public void run() {
                    showToastView(message, gravity, xOffet, yOffset, longToast);
                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }

    private void showToastView(String message, int gravity, int xOffet, int yOffset, boolean longToast) {
        // A single Toast is reused. The first call inflates the custom layout and creates the
        // toast; later calls only change the duration, gravity and text of the existing one.
        try {
            if (toast == null) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.custom_toast, null);
                MyTextView text = (MyTextView) layout.findViewById(ViewIds.toast_text);
                text.setText(message);

                // The two branches differ only in the duration constant.
                if (!longToast) {
                    toast = new Toast(getInstance());
                    toast.setGravity(gravity, xOffet, yOffset);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    toast = new Toast(getInstance());
                    toast.setGravity(gravity, xOffet, yOffset);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            } else {
                if (!longToast) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setGravity(gravity, xOffet, yOffset);
                // The text is replaced only when it differs from what the reused view already
                // holds.
                if (!message.equals(((MyTextView) toast.getView().findViewById(ViewIds.toast_text)).getText())) {
                    ((MyTextView) toast.getView().findViewById(ViewIds.toast_text)).setText(message);
                }
                // show is skipped while the toast's view is on screen, so a new message replaces
                // the visible text instead of queueing another toast.
                if (!toast.getView().isShown()) {
                    toast.show();
                }
            }
        } catch (Exception e) {
            // Any failure in inflating or updating the view is passed to logException, and no
            // toast appears.
            logException(e);
        }
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public List getBannerList() {
        return bannerList;
    }

    public List getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List promotionList) {
        this.promotionList = promotionList;
    }

    public void setBannerList(List bannerList) {
        this.bannerList = bannerList;
    }

    public Typeface getLeagueSpartanFont() {
        return leagueSpartanFont;
    }

    public Typeface getJosefinRegularFont() {
        return josefinRegularFont;
    }

    public Typeface getJosefinSemiBoldFont() {
        return josefinSemiBoldFont;
    }

    public Typeface getRegularFont() {
        return regularFont;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    public Typeface getDigitFont() {
        return digitFont;
    }

    public Typeface getPassionOneFont() {
        return passionOneFont;
    }

    public Typeface getRobotoSlabBoldFont() {
        return robotoSlabBoldFont;
    }

    private void loadCommonSounds() {

        // audioManager doubles as the loaded flag: once it is set, later calls return without
        // building the sound pool again.
        if (audioManager != null)
            return;

        AppLog.info(TAG, "loadCommonSoundManager() Start Loading CommonApplication Sounds");

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // mediaPlayers is created here, so registerMediaPlayer ignores players until common sounds
        // have started loading.
        mediaPlayers = new HashSet();
        // Keys are the ids passed to playSound, playSoundWithParams and stopSound. They are not
        // contiguous: 8, 12 to 15, 17 and 28 are absent from this map, and configureSounds can add
        // or replace keys before the pool is built.
        Map sounds = new HashMap<>();

        sounds.put(0, new CommonSoundResource(SoundIds.btn_click_common));
        sounds.put(2, new CommonSoundResource(SoundIds.jackpot_new));
        sounds.put(3, new CommonSoundResource(SoundIds.jackpot_point_drop));
        sounds.put(6, new CommonSoundResource(SoundIds.my_turn));
        sounds.put(4, new CommonSoundResource(SoundIds.age_youngster));
        sounds.put(5, new CommonSoundResource(SoundIds.age_adult));
        sounds.put(7, new CommonSoundResource(SoundIds.age_veteran));
        sounds.put(9, new CommonSoundResource(SoundIds.game_load_failed));
        sounds.put(10, new CommonSoundResource(SoundIds.popup_transition));
        sounds.put(11, new CommonSoundResource(SoundIds.screen_transition));
        sounds.put(24, new CommonSoundResource(SoundIds.lc_unlocked));
        sounds.put(25, new CommonSoundResource(SoundIds.mission_completed));
        sounds.put(26, new CommonSoundResource(SoundIds.tier_up));
        sounds.put(27, new CommonSoundResource(SoundIds.tier_down));
        sounds.put(1, new CommonSoundResource(SoundIds.event_end));
        sounds.put(29, new CommonSoundResource(SoundIds.ambient_cannon));
        sounds.put(16, new CommonSoundResource(SoundIds.elevation));
        sounds.put(18, new CommonSoundResource(SoundIds.promote_crown));
        sounds.put(19, new CommonSoundResource(SoundIds.title_crown));
        sounds.put(20, new CommonSoundResource(SoundIds.keep_crown));
        sounds.put(21, new CommonSoundResource(SoundIds.title_agent));
        sounds.put(22, new CommonSoundResource(SoundIds.title_hunter));
        sounds.put(23, new CommonSoundResource(SoundIds.title_tracker));
        sounds.put(30, new CommonSoundResource(SoundIds.boss));
        sounds.put(31, new CommonSoundResource(SoundIds.epic_win));
        sounds.put(32, new CommonSoundResource(SoundIds.huge_win));
        sounds.put(33, new CommonSoundResource(SoundIds.big_win));

        // Hook that runs after the common entries are in the map and before SoundPoolManager
        // receives it; the base version adds nothing.
        configureSounds(sounds);

        // Assigned last, so playSound and the other static players do nothing until every sound
        // resource has been handed over.
        soundManager = new SoundPoolManager(sounds, 0.7F);
    }

    public void loadCommonSoundsAsync() {
        // Runs on the shared single-worker executor, so it waits behind any setup tasks still
        // queued from onCreate.
        executor.submit(() -> loadCommonSounds());
    }

    public static void playSound(int soundId) {
        // Does nothing when the application or the sound pool is not ready yet;
        // playSoundWithParams and stopSound use the same guard.
        if (instance != null && instance.soundManager != null)
            instance.soundManager.play(soundId);
    }

    public static void playSoundWithParams(int soundId, int repeatCount, int priority) {
        if (instance != null && instance.soundManager != null)
            instance.soundManager.playWithLoop(soundId, repeatCount, priority);
    }

    public static void stopSound(int soundId) {
        if (instance != null && instance.soundManager != null)
            instance.soundManager.stop(soundId);
    }

    /**
     * Empty in the base class. loadCommonSounds calls it on the executor thread with the mutable
     * map of common sounds.
     */
    public void configureSounds(Map sounds) {

    }

    public static void registerMediaPlayer(MediaPlayer player) {
        // Needs instance to be set. The player is not recorded when mediaPlayers has not been
        // created yet.
        Set players = instance.mediaPlayers;
        if (players != null) {
            players.add(player);
        }
    }

    public static void removeMediaPlayer(MediaPlayer player, boolean destroy) {
        Set players = instance.mediaPlayers;
        if (players == null) {
            return;
        }
        // Matches by reference and removes only the first match, releasing it only when destroy is
        // true. A player not in the set is neither removed nor released.
        Iterator iterator = players.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() != player) {
            } else {
                iterator.remove();
                if (destroy) {
                    player.release();
                }
                return;
            }
        }
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public float getDisplayDensity() {
        return displayDensity;
    }

    @Override
    public Display getDisplay() {
        return display;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * Goes through ensurePreferences, so it works even before initCoreServices has run on the
     * executor, unlike reading the preferences field directly.
     */
    public SharedPreferences getPreferences() {
        ensurePreferences();
        return preferences;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setScratchesResponse(ScratchesResponse scratchesResponse) {
        this.scratchesResponse = scratchesResponse;
    }

    public ScratchesResponse getScratchesResponse() {
        return scratchesResponse;
    }

    public void setLuckyWheelWinningPoints(LuckyWheelWinningPointsResponse luckyWheelWinningPointsResponse) {
        this.luckyWheelWinningPointsResponse = luckyWheelWinningPointsResponse;
    }

    public LuckyWheelWinningPointsResponse getLuckyWheelWinningPoints() {
        return luckyWheelWinningPointsResponse;
    }

    public void setLoyaltyLevelDetails(LoyaltyLevelDetails loyaltyLevelDetails) {
        this.loyaltyLevelDetails = loyaltyLevelDetails;
    }

    public LoyaltyLevelDetails getLoyaltyLevelDetails() {
        return loyaltyLevelDetails;
    }

    public void setGameServerResponse(final GameServerResponse gameServerResponse) {
        this.gameServerResponse = gameServerResponse;
    }

    public GameServerResponse getGameServerResponse() {
        return gameServerResponse;
    }

    public void setLastGameServerResponse(GameServerResponse lastGameServerResponse) {
        this.lastGameServerResponse = lastGameServerResponse;
    }

    public void setGameServerResponses(List gameServerResponses) {
        this.gameServerResponses = gameServerResponses;
    }

    /**
     * Linear search that returns the first entry whose id matches, or null when the list is unset
     * or has no match.
     */
    public GameServerResponse getGameServerResponseById(int gameId) {

        if (gameServerResponses == null) {
            return null;
        }

        for (Iterator it = gameServerResponses.iterator(); it.hasNext();) {
            GameServerResponse gameServerResponse = (GameServerResponse) it.next();
            if (gameServerResponse.id == gameId) {
                return gameServerResponse;
            }
        }
        return null;
    }

    /**
     * The base versions store nothing, and getCurrentSession returns null.
     */
    public void setSession(Session session) {
    }

    public Session getCurrentSession() {
        return null;
    }

    public OkHttpClient getNetworkClient() {
        return requestClient;
    }

    public void setMainResponse(final MainResponse mainResponse) {
        this.mainResponse = mainResponse;
    }

    public MainResponse getMainResponse() {
        return mainResponse;
    }

    public void logException(Exception exception) {
        // The exception is dropped while the Analytics logger is unassigned; onCreate assigns it
        // before queuing any task.
        if (logger != null) {
            logger.recordException(exception);
        }
    }

    public void logExceptionWithTag(Exception exception, String tag) {
        // The tag is recorded as a log line before the exception, so the exception report carries
        // it as context.
        logger.log(tag);
        if (logger != null) {
            logger.recordException(exception);
        }
    }

    public void logMessage(String message) {
        if (logger != null) {
            logger.logMessage(message);
        }
    }

    public PendingTask getFirstPendingTask() {
        // pendingTasks is a HashSet, so the task returned is whichever one its iterator yields
        // first, not the earliest added. An empty set gives null.
        Iterator iterator = pendingTasks.iterator();

        if (iterator.hasNext()) {
            return (PendingTask) iterator.next();
        }
        return null;
    }

    public Intent getFeedbackIntent() {
        // Dereferences both the main response and the login response, so it needs a completed
        // login and a received main response.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(StringIds.app_name) + " - Id: " + getMainResponse().general_uid + " - Version Name: " + Constants.GAME_VERSION_NAME
                + " - Version Number: " + Constants.GAME_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId()
                + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId()
                + " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getLoginResponse().feedbackEmail});
        return intent;
    }

    public Boolean checkOfflineInstantOffer(boolean markTriggered) {
        // With no main response there is no interval to check, so the offer is allowed.
        if (mainResponse == null) {
            return Boolean.TRUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // When nothing is stored, the default is now minus the interval, so the first check passes
        // exactly at the boundary. Example with an interval of 3,600,000: stored 0 and now
        // 1,800,000 gives 1,800,000 < 3,600,000, so FALSE. Now 3,600,000 gives TRUE, and with
        // markTriggered stores 3,600,000 as the new start.
        long lastTriggered = getPreferences()
                .getLong("last_triggered_offline_instant_offer_interval",
                calendar.getTimeInMillis() - mainResponse.offline_instant_offer_interval);
        if (calendar.getTimeInMillis() - lastTriggered >= mainResponse.offline_instant_offer_interval) {
            // Only a passing check with markTriggered records the time; a check-only call leaves
            // the window unchanged.
            if (markTriggered) {
                putLongPreference("last_triggered_offline_instant_offer_interval", calendar.getTimeInMillis());
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public Set getInstalledReleasedGameIds() {
        Set installedGames = new HashSet();
        try {
            PackageManager packageManager = getPackageManager();
            // Falls back to the JSON copy that saveLoginResponse writes under
            // loginResponse_releasedAppsResponse when no login response is held in memory.
            List releasedApps = loginResponse != null ? loginResponse.releasedAppsResponse : null;
            if (releasedApps == null) {
                String prefReleasedApps = getInstance().getPreferences().getString("loginResponse_releasedAppsResponse", "");
                Gson gson = new Gson();
                releasedApps = Arrays.asList((ReleasedAppResponse[]) gson.fromJson(prefReleasedApps, ReleasedAppResponse[].class));
            }
            Iterator installed_apps = releasedApps.iterator();
            while (installed_apps.hasNext()) {
                ReleasedAppResponse releasedAppResponse = (ReleasedAppResponse) installed_apps.next();
                if (isPackageInstalled(releasedAppResponse.released_game_package, packageManager)) {
                    // Collects game ids rather than package names; the set drops duplicate ids.
                    installedGames.add(releasedAppResponse.released_game_id);
                }
            }
        } catch (RuntimeException exception) {
            // RuntimeExceptions, such as a JSON parse error, are logged, and the ids collected so
            // far are returned.
            logException(exception);
        }
        return installedGames;
    }

    public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean res = false;
        try {
            // Flags 0 asks only for basic package info. A NameNotFoundException means the package
            // cannot be seen as installed, and the result stays false.
            packageManager.getPackageInfo(packagename, 0);
            res = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;
    }

    @Override
    public void onCreate() {

        // The trace covers only the synchronous part of onCreate; the queued tasks finish after it
        // has stopped.
        Trace onCreateTrace = FirebasePerformance.startTrace("onCreate_CommonApplication");

        // debuggable is read before super.onCreate and before any task is queued, because
        // initDisplay, buildRequestClient and initBranch all branch on it.
        debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        super.onCreate();

        // Assigned before any task is queued, so logException calls made inside those tasks have a
        // logger.
        logger = Analytics.getInstance();

        // Queued first because later steps rely on what it sets: display metrics, preferences and
        // connectivityManager. The single-worker executor runs these tasks strictly in this order.
        executor.submit(() -> CommonApplication.this.initCoreServices());

        // fetchFcmToken only starts the request; its listener can fire after the tasks below have
        // run.
        executor.submit(() -> CommonApplication.this.fetchFcmToken());

        executor.submit(() -> CommonApplication.this.initUdid());

        // loadPackageInfo sets the version fields, GAME_SUB_ID and the other Constants read later
        // by getFeedbackIntent and initAdjust.
        executor.submit(() -> CommonApplication.this.loadPackageVersion());

        executor.submit(() -> CommonApplication.this.initAnalytics());

        // Queued as its own task, so regularFont is set before loadFontsFromAssets begins on the
        // remaining files.
        executor.submit(() -> CommonApplication.this.loadRegularFont());

        executor.submit(() -> CommonApplication.this.loadAllFonts());

        // requestClient, and so getNetworkClient, stays null until this task has run.
        executor.submit(() -> CommonApplication.this.initRequestClient());

        executor.submit(() -> CommonApplication.this.initPendingTasks());

        executor.submit(() -> CommonApplication.this.initBranchSdk());

        onCreateTrace.stop();
    }

    private void initCoreServices() {
        // initDisplay runs first and calls onDisplayInitialized on this executor thread, not on
        // the main thread.
        initDisplay();

        ensurePreferences();

        disableFinalizerWatchdog();

        // Until this assignment, isNetworkConnected reports no connection.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void fetchFcmToken() {
        // getToken is asynchronous. Without an executor argument, the Tasks API delivers the
        // completion listener, and so handleFcmToken, on the main thread.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                handleFcmToken(task));
    }

    private void handleFcmToken(Task task) {
        if (!task.isSuccessful()) {
            AppLog.warn(TAG, "Fetching FCM registration token failed", task.getException());
            return;
        }

        // The stored token is compared with the new one. Only a change rewrites it and clears
        // pref_fcm_token_sent, marking the new token as not yet sent.
        if (!getStringPreference(StringIds.pref_fcm_token, "").equals(task.getResult())) {
            putStringPreference(getString(StringIds.pref_fcm_token), (String) task.getResult());
            putBooleanPreference(getString(StringIds.pref_fcm_token_sent), false);

            AppLog.info(TAG, "FCM registration token:" + (String) task.getResult());
        }
    }

    private void initUdid() {

        // isAmazonSubscription reads Constants.GAME_SUB_ID. Its two sub-ids build the id from
        // device settings; every other sub-id uses the advertising id.
        if (!isAmazonSubscription()) {
            fetchAdvertisingIdWithRetry();
        } else {
            initUdidFromSettings();
        }

    }

    private void loadPackageVersion() {
        loadPackageInfo();
    }

    private void initAnalytics() {
        AnalyticsUtils.initialize(getApplicationContext());
    }

    private void loadRegularFont() {
        regularFont = Typeface.createFromAsset(getAssets(), "Regular.otf");
    }

    private void loadAllFonts() {
        loadFontsFromAssets();
    }

    private void initRequestClient() {
        buildRequestClient();
    }

    private void initPendingTasks() {
        createPendingTaskSet();
    }

    private void initBranchSdk() {
        initBranch();
    }

    public boolean isAmazonSubscription() {
        return Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO;
    }

    public static boolean isOnlineAndReady() {
        // Needs both a connection and a main response; both checks read instance, so instance must
        // be set.
        return isNetworkConnected() && getInstance().mainResponse != null;
    }

    public static boolean isNetworkConnected() {
        boolean isConnected = false;

        // A null connectivityManager, before initCoreServices has run, counts as offline.
        if (instance.connectivityManager != null) {
            NetworkInfo activeNetworkInfo = instance.connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return isConnected;
    }

    public static boolean isServerTimeSynced() {
        return serverTimeSample != null && isTimeSampleExpired((Long) serverTimeSample.second);
    }

    public void initUdidFromSettings() {
        try {
            String alterID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serialID = Build.SERIAL;
            // Order of preference: first a serial other than "unknown" (in any case), prefixed
            // with ANDROID-SERIAL-. Next, an ANDROID_ID that is non-null and differs, ignoring
            // case, from the listed constant. Otherwise the raw serial, which may itself be null
            // or "unknown". The custom key "id" records which branch was taken.
            if (serialID != null && !serialID.equalsIgnoreCase("unknown")) {
                Constants.UDID = (String) ("ANDROID-SERIAL-" + serialID);
                Analytics.getInstance().setCustomKey("id", "useAltId0");
            } else if (alterID != null && !alterID.equalsIgnoreCase("9774d56d682e549c")) {
                Constants.UDID = alterID;
                Analytics.getInstance().setCustomKey("id", "useAltId1");
            } else {
                Constants.UDID = serialID;
                Analytics.getInstance().setCustomKey("id", "useAltId2");
            }

            if (debuggable) {
                AppLog.debug(TAG, "Constants.UDID: " + Constants.UDID);
            }

        } catch (Exception e) {

            // If reading settings throws, the raw serial becomes the id and the exception is
            // logged under a tag. A failure in that fallback logs the original exception under a
            // second tag.
            try {
                Analytics.getInstance().setCustomKey("id", "exAtGetAltId");
                Constants.UDID = Build.SERIAL;
                e.printStackTrace();
                logExceptionWithTag(e, "initUDID_getAltID");
            } catch (Exception e1) {
                e1.printStackTrace();
                logExceptionWithTag(e, "initUDID_getAltID2");
            }
        }
    }

    public void fetchAdvertisingIdWithRetry() {
        // Each attempt builds a fresh Single: fetchAdvertisingId runs on the io scheduler and the
        // result is delayed 333 ms. delay without a scheduler argument uses RxJava's computation
        // scheduler, so the observer methods run on a computation thread.
        Single.create(rs -> fetchAdvertisingId(rs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(333L, TimeUnit.MILLISECONDS)
                .subscribe(new SingleObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onSuccess(Object o) {
                        this.handleUdid((String) o);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any id held before this attempt is cleared before the error is handled.
                        Constants.UDID = null;
                        error.printStackTrace();

                        // This exception switches to initUdidFromSettings without retrying; any
                        // other error retries while retryCount is below 3.
                        if (error instanceof GooglePlayServicesNotAvailableException) {

                            initUdidFromSettings();

                        } else if (retryCount < 3) {
                            // retryCount counts failed attempts. Failures at 0, 1 and 2 each start
                            // another attempt; a failure at 3 stops, leaving Constants.UDID null.
                            AppLog.error(TAG, "initUDID onError counter: " + retryCount + " " + error);
                            retryCount++;
                            fetchAdvertisingIdWithRetry();
                        }
                    }

                    public void handleUdid(String id) {
                        // A result that arrives once retryCount has reached 3 is ignored. A null
                        // id, or one shorter than 5 characters, counts as a failure and uses the
                        // same retry budget as errors.
                        if (retryCount < 3) {
                            // check if fetched udid is not null, or short
                            if (id != null && id.length() >= 5) {
                                Constants.UDID = id;
                                AppLog.info(TAG, "initUDID onSuccess counter: " + retryCount);
                            } else {
                                AppLog.error(TAG, "initUDID onSuccess counter: " + retryCount);
                                retryCount++;
                                fetchAdvertisingIdWithRetry();
                            }
                        }
                    }
                });
    }

    public String getAdvertisingId() {
        try {
            // Reads the secure setting named advertising_id directly instead of going through
            // AdvertisingIdClient; returns null when the read throws.
            return Settings.Secure.getString(this.getContentResolver(), "advertising_id");
        } catch (Exception e) {
            return null;
        }
    }

    public void putLongPreference(String key, long value) {
        // commit writes synchronously and its boolean result is not checked; each put helper below
        // follows the same pattern.
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putBooleanPreferenceByRes(int keyId, boolean value) {
        String key = getString(keyId);
        putBooleanPreference(key, value);
    }

    public void putBooleanPreference(String key, boolean value) {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putStringPreference(String key, String value) {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putIntPreference(String key, int value) {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getStringPreference(int keyId, String defaultValue) {
        // Takes a string resource id and resolves it to the key; getBooleanPreference does the
        // same.
        ensurePreferences();
        return preferences.getString(getString(keyId), defaultValue);
    }

    public boolean getBooleanPreference(int keyId, boolean defaultValue) {
        ensurePreferences();
        return preferences.getBoolean(getString(keyId), defaultValue);
    }

    public void ensurePreferences() {
        if (preferences == null) {
            // Applies the XML defaults, then opens the default preferences. With readAgain false,
            // setDefaultValues writes defaults only the first time it ever runs for this app.
            PreferenceManager.setDefaultValues(this, PreferencesXml.preferences, false);
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    public void saveLoginResponse(LoginResponse loginResponse) {
        if (loginResponse != null) {
            // Only these three fields are persisted, which lets getInstalledReleasedGameIds
            // rebuild the released-apps list after a restart. A null response clears the in-memory
            // field but keeps the stored values.
            CommonApplication.getInstance().putStringPreference("loginResponse_releasedAppsResponse", gson.toJson(loginResponse.releasedAppsResponse));
            CommonApplication.getInstance().putStringPreference("loginResponse_facebookPageId", loginResponse.facebookPageId);
            CommonApplication.getInstance().putStringPreference("loginResponse_gameMarketUrl", loginResponse.gameMarketUrl);
        }
        this.loginResponse = loginResponse;
    }

    /**
     * Filter others from released apps.
     */
    public void filterReleasedApps(MainResponse mainResponse) {
        // The list is edited in place through its iterators, so it must be a mutable list.
        if (loginResponse == null || loginResponse.releasedAppsResponse == null) {
            return;
        }

        // First pass: removes entries whose released_game_id is not in keptGameIds.
        for (Iterator iterator = loginResponse.releasedAppsResponse.iterator(); iterator.hasNext(); ) {
            ReleasedAppResponse item = (ReleasedAppResponse) iterator.next();
            boolean fine = false;
            for (int gameId : keptGameIds) {
                if (gameId == item.released_game_id) {
                    fine = true;
                    break;
                }
            }

            if (!fine) {
                iterator.remove();
            }
        }
        // Second pass: takes this app's own entry out, so the install check and the reordering
        // below leave it alone.
        ReleasedAppResponse savedApp = null;
        for (Iterator iterator = loginResponse.releasedAppsResponse.iterator(); iterator.hasNext(); ) {
            ReleasedAppResponse item = (ReleasedAppResponse) iterator.next();
            if (item.released_game_package.equals(getPackageName())) {
                savedApp = item;
                iterator.remove();
                break;
            }
        }

        // Third pass: moves entries whose package is not installed to the end. They are gathered
        // in installedReleasedApps, a HashSet, so their order among themselves is not kept.
        // Example: [A installed, C not installed, D installed] becomes [A, D, C], and the own
        // entry then goes in front, giving [self, A, D, C].
        try {
            Set installedReleasedApps = new HashSet();
            PackageManager packageManager = getPackageManager();
            for (Iterator iterator = loginResponse.releasedAppsResponse.iterator(); iterator.hasNext(); ) {
                ReleasedAppResponse item = (ReleasedAppResponse) iterator.next();
                if (!isPackageInstalled(item.released_game_package, packageManager)) {
                    iterator.remove();
                    installedReleasedApps.add(item);
                }
            }
            for (Iterator iterator = installedReleasedApps.iterator(); iterator.hasNext(); ) {
                ReleasedAppResponse item = (ReleasedAppResponse) iterator.next();
                loginResponse.releasedAppsResponse.add(item);
            }
        } catch (RuntimeException exception) {
            logException(exception);
        }

        // Runs after the try block, so the own-app entry is re-inserted even when a package lookup
        // threw part-way through; a list without it gets no empty entry.
        if (savedApp != null) {
            loginResponse.releasedAppsResponse.add(0, savedApp);
        }
    }

    public WeakReference getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(WeakReference currentActivity) {
        this.currentActivity = currentActivity;
    }

    public WeakReference getSecondActivity() {
        return secondActivity;
    }

    public void setSecondActivity(WeakReference secondActivity) {
        this.secondActivity = secondActivity;
    }

    /**
     * Empty hook, called at the end of initDisplay on whichever thread ran it; during onCreate
     * that is the executor.
     */
    public void onDisplayInitialized() {
    }

    /** Called by the lobby when a seasonal menu image was loaded, before it is shown. */
    public void onSeasonalImageLoaded() {
    }

    public void restartApp() {
        // Releases the SDK wrapper before killing this process. killProcess on the app's own pid
        // ends it.
        FacebookSdkWrapper.getInstance().release();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public MainResponse getCachedMainResponse() {
        return cachedMainResponse;
    }

    public void setCachedMainResponse(MainResponse cachedMainResponse) {
        this.cachedMainResponse = cachedMainResponse;
    }

    /**
     * Maps densityDpi to a bucket name. Only 120, 160, 240 and 480 are matched exactly; every
     * other value, including 320 and 640, returns "xhdpi". This must not run before initDisplay
     * has set displayMetrics.
     */
    public String getDensityBucket() {
        // Reads displayMetrics after initDisplay's correction. On API 24 and above, when the two
        // values differ, the bucket follows DENSITY_DEVICE_STABLE.
        int densityDpi = displayMetrics.densityDpi;
        if (densityDpi != 120) {
            if (densityDpi != 160) {
                if (densityDpi != 240) {
                    return densityDpi != 480 ? "xhdpi" : "xxhdpi";
                }
                return "hdpi";
            }
            return "mhdpi";
        }
        return "mdpi";
    }

    public final void initDisplay() {
        // On API 29 and above, display id 0, the default display, comes from DisplayManager; older
        // levels use WindowManager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            display = getSystemService(DisplayManager.class).getDisplay(0);
        } else {
            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        }

        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        Point size = new Point();
        display.getSize(size);

        // displayDensity is copied before the correction below. It keeps the density the display
        // reported even when displayMetrics is changed afterwards.
        displayDensity = displayMetrics.density;
        // The longer side is stored as the width and the shorter as the height, whatever the
        // current orientation: a 1080x2340 size gives width 2340 and height 1080.
        Constants.DEVICE_SCREEN_WIDTH = Math.max(size.x, size.y);
        Constants.DEVICE_SCREEN_HEIGHT = Math.min(size.x, size.y);
        AllPrecomputations.setScreenSize(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (debuggable) {
                AppLog.info(TAG, "initDisplay() (w/h) " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT
                        + " densityStable: " + DisplayMetrics.DENSITY_DEVICE_STABLE + " densityDpi: " + displayMetrics.densityDpi
                        + " / density " + displayMetrics.density + " -> " + (float) (DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT)
                        + " densityDef: " + DisplayMetrics.DENSITY_DEFAULT);
            }

            int i = DisplayMetrics.DENSITY_DEVICE_STABLE;
            // Correct the density
            if (i != displayMetrics.densityDpi) {

                AppLog.info(TAG, "initDisplay() default " + displayMetrics.density + "  " + displayMetrics.densityDpi + "  "
                        + DisplayMetrics.DENSITY_DEVICE_STABLE + "  " + DisplayMetrics.DENSITY_DEFAULT);

                // Replaces densityDpi and density with the stable value. Example: stable 440 with
                // the default of 160 gives densityDpi 440 and density 2.75.
                displayMetrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                displayMetrics.density = DisplayMetrics.DENSITY_DEVICE_STABLE / (float) DisplayMetrics.DENSITY_DEFAULT;

                AppLog.info(TAG, "initDisplay() altered " + displayMetrics.density + "  " + displayMetrics.densityDpi + "  "
                        + DisplayMetrics.DENSITY_DEVICE_STABLE + "  " + DisplayMetrics.DENSITY_DEFAULT);

                AppLog.info(TAG, "initDisplay()2  (w/h) " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT
                        + " densityStable: " + DisplayMetrics.DENSITY_DEVICE_STABLE + " densityDpi: " + displayMetrics.densityDpi
                        + " / density " + displayMetrics.density + " densityDef: " + DisplayMetrics.DENSITY_DEFAULT);
            }
        }

        onDisplayInitialized();
    }

    public final void loadPackageInfo() {
        PackageInfo pinfo = null;

        try {
            // A NameNotFoundException leaves pinfo null, and the version constants keep their
            // previous values; the remaining constants are still set.
            pinfo = CommonApplication.getInstance().getPackageManager()
                    .getPackageInfo(CommonApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pinfo != null) {
            Constants.GAME_VERSION_NAME = pinfo.versionName;
            Constants.GAME_VERSION_NUMBER = String.valueOf(pinfo.versionCode);
        }

        // valueOf needs the game_sub_id string to match a GameSubId constant name exactly, or it
        // throws IllegalArgumentException, which is not caught here.
        Constants.GAME_SUB_ID = GameSubId.valueOf(getString(StringIds.game_sub_id));
        Constants.COUNTRY_CODE = getSimCountryCode();
        Constants.TIMEZONE = getTimezoneOffsetString();
        Constants.APP_NAME = getString(StringIds.app_name);
    }

    public final String getSimCountryCode() {
        TelephonyManager tm = (TelephonyManager) CommonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Only a null SIM country falls back to the default locale's country; any other result is
        // kept as returned.
        String ccode = tm.getSimCountryIso();

        if (ccode == null)
            ccode = Locale.getDefault().getCountry();
        return ccode;
    }

    public static String getTimezoneOffsetString() {
        TimeZone timezone = TimeZone.getDefault();

        Calendar calendar = Calendar.getInstance(timezone);
        long millis = calendar.getTimeInMillis();
        // getOffset at the current instant includes any daylight saving in effect now.
        int offset = timezone.getOffset(millis);
        boolean negativeSign = offset < 0;
        offset = Math.abs(offset);
        // Whole hours only; minutes are dropped. For -19,800,000 ms the sign is taken first, then
        // 19,800,000 / 3,600,000 = 5, giving "GMT-05"; +3,600,000 gives "GMT+01".
        int hour = offset / (60 * 60 * 1000);
        String hourStr;
        hourStr = String.format("%02d", Math.abs(hour));

        return "GMT" + (negativeSign ? "-" : "+") + hourStr;
    }

    public static Class getLoginActivityClass() {
        return loginActivityClass;
    }

    public static void setLoginActivityClass(Class clazz) {
        loginActivityClass = clazz;
    }

    public static Class getSplashActivityClass() {
        return splashActivityClass;
    }

    public static void setSplashActivityClass(Class clazz) {
        splashActivityClass = clazz;
    }

    public static Class getLobbyActivityClass() {
        return lobbyActivityClass;
    }

    public static void setLobbyActivityClass(Class clazz) {
        lobbyActivityClass = clazz;
    }

    public static Class getSettingsActivityClass() {
        return settingsActivityClass;
    }

    public static Class getStatisticsViewClass() {
        return statisticsViewClass;
    }

    public static void setStatisticsViewClass(Class clazz) {
        statisticsViewClass = clazz;
    }

    public static Class getLeaguesViewClass() {
        return leaguesViewClass;
    }

    public static Class getStatisticsResponseType() {
        return statisticsResponseType;
    }

    public static Class getMainResponseType() {
        return mainResponseType;
    }

    public static void setMainResponseType(Class clazz) {
        mainResponseType = clazz;
    }

    public static SntpClient getServerTimeSource() {
        // Null until syncServerTime has stored a sample.
        return serverTimeSample == null ? null : (SntpClient) serverTimeSample.first;
    }

    public void loadFontsFromAssets() {
        boldFont = Typeface.createFromAsset(getAssets(), "Bold.otf");
        digitFont = Typeface.createFromAsset(getAssets(), "Digit.ttf");
        leagueSpartanFont = Typeface.createFromAsset(getAssets(), "LeagueSpartan.otf");
        passionOneFont = Typeface.createFromAsset(getAssets(), "passion_one_regular.otf");
        josefinRegularFont = Typeface.createFromAsset(getAssets(), "JosefinSansRegular.ttf");
        josefinSemiBoldFont = Typeface.createFromAsset(getAssets(), "JosefinSansSemiBold.ttf");
        robotoSlabBoldFont = Typeface.createFromAsset(getAssets(), "RobotoSlab_Bold.ttf");
    }

    public void buildRequestClient() {
        // The dispatcher allows 10 concurrent calls in total, with OkHttp's default per-host limit
        // left unchanged. The pool keeps up to 10 idle connections, each for up to 15 seconds.
        Dispatcher requestConfig = new Dispatcher();
        requestConfig.setMaxRequests(10);

        ConnectionPool retryPolicy = new ConnectionPool(10, 15L, TimeUnit.SECONDS);

        // TrafficStats tags are per thread. This tag marks the thread running the builder (the
        // executor during onCreate), not OkHttp's own call threads.
        TrafficStats.setThreadStatsTag(10000);
        if (debuggable) {
            // Both branches build the same client: a 15-second connect timeout, cleartext allowed
            // alongside the three TLS specs, and no automatic retry after a connection failure.
            requestClient = (new OkHttpClient()).newBuilder().connectTimeout(15L, TimeUnit.SECONDS).connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.MODERN_TLS, ConnectionSpec.RESTRICTED_TLS})).dispatcher(requestConfig).connectionPool(retryPolicy).retryOnConnectionFailure(false).build();
        } else {
            requestClient = (new OkHttpClient()).newBuilder().connectTimeout(15L, TimeUnit.SECONDS).connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.MODERN_TLS, ConnectionSpec.RESTRICTED_TLS})).dispatcher(requestConfig).connectionPool(retryPolicy).retryOnConnectionFailure(false).build();
        }
    }

    public void createPendingTaskSet() {
        // Replaces any existing set, dropping the tasks it held.
        pendingTasks = new HashSet();
    }

    public void initAdjust(boolean productionMode) {
        // productionMode picks both the Adjust environment here and the log level below:
        // production with INFO, sandbox with VERBOSE.
        String environment = productionMode ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX;
        AdjustConfig config = new AdjustConfig(this, getString(StringIds.adjust_app_token), environment);

        // The app secret is chosen by the GAME_ID and GAME_SUB_ID pair in Constants, so this must
        // run after loadPackageInfo has set GAME_SUB_ID. A pair not listed sets no secret.
        if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(1, 0, 0, 0, 0); // Baccarat
        } else if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(1, 0, 0, 0, 0); // Baccarat Amazon
        } else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(1, 0, 0, 0, 0); // Poker
        } else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(1, 0, 0, 0, 0); // Poker Amazon
        } else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(1, 0, 0, 0, 0); // Tango Poker
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(1, 0, 0, 0, 0); // Roulette
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(1, 0, 0, 0, 0); // Roulette Amazon
        } else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(1, 0, 0, 0, 0); // Tango Roulette
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC) {
            config.setAppSecret(1, 0, 0, 0, 0); // Blackjack Classic
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
            config.setAppSecret(1, 0, 0, 0, 0); // Blackjack
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.TANGO) {
            config.setAppSecret(1, 0, 0, 0, 0); // Tango Blackjack
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
            config.setAppSecret(1, 0, 0, 0, 0); // Blackjack Amazon
        } else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            config.setAppSecret(1, 0, 0, 0, 0); // Blackjack Amazon Pro
        }

        config.setLogLevel(productionMode ? LogLevel.INFO : LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    public static enum MediaPlayerAction {
        START,
        PAUSE,
        STOP;

        private MediaPlayerAction() {
        }

        public static CommonApplication.MediaPlayerAction[] getAllActions() {
            // Returns a new array on each call, in declaration order, just as values() does.
            return new CommonApplication.MediaPlayerAction[]{START, PAUSE, STOP};
        }
    }

    public void initBranch() {
        // Branch logging is switched on only for debuggable builds.
        if (debuggable) {
            Branch.enableLogging();
        }

        // getAutoInstance sets up the Branch singleton with the application context.
        Branch.getAutoInstance(getApplicationContext());
    }
}
