/*
 * Drives the app under Robolectric as a device would. Each test builds an AppHost over a directory
 * under target, reaches the lobby or delivers a link or intent, acts through views or host
 * commands, and polls with host.until for the expected screen, dialog or state. Platform state is
 * checked by calling request classes directly, so a change counts only once the platform holds it.
 * Two helpers pick showing dialogs out of Robolectric's shown list, and connectWithFacebook takes
 * a guest from the lobby to the SDK's login screen for the two Facebook tests. The settings test
 * opens a second host over the same directory to read back what the first one saved.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.ConnectWithFacebookActivity;
import com.brisaro.common.activities.CrashDisplayActivity;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.dialogs.FacebookUpgradeDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.common.views.TutorialView;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ArrayIds;
import unnamed.SplashDialog;
import unnamed.StringIds;

/**
 * The lobby's system parts, driven as the host drives them: the settings screen the lobby opens,
 * a link handed to the deep-link screen, a reminder alarm going off, a push message arriving.
 */
public class SystemPartsTest extends OnTheHost {

    /** The showing dialog of this class, wherever it stands among the shown ones, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Scans every dialog Robolectric recorded as shown, so a dialog under another one still
        // counts while isShowing is true; the first match wins.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    /** The dialog on top, when it is the coupon dialog. */
    private static RedeemCouponDialog couponDialog() {
        // Only the latest shown dialog is checked, so the coupon dialog counts only while nothing
        // has been shown after it.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof RedeemCouponDialog && d.isShowing() ? (RedeemCouponDialog) d : null;
    }

    @Test
    public void settingsTogglesAreKeptAndPushIsSentToThePlatform() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.lobby();
            // The assertions below read the settings activity's check boxes directly.
            SettingsActivity settings = SettingsTest.openSettings(host);
            assertTrue("push is on for a new player", settings.pushCheckBox.getChecked());

            // Clicking the inner checkBox runs the same path as a tap; push also goes to the
            // platform, so the next line waits for userInfo to report OFF before anything is read.
            settings.soundEffectsCheckBox.checkBox.performClick();
            settings.pushCheckBox.checkBox.performClick();
            host.until("push off on the platform", () -> settings.userInfo.pushNotificationStatus == OnOrOffStatus.OFF);
            assertFalse("the sound manager reads the box", CommonApplication.isSfxEnabled());
            // A new GeneralUserStatusRequest asks the platform itself, so this passes only if the
            // change was sent, not merely held in userInfo.
            assertEquals(OnOrOffStatus.OFF, new GeneralUserStatusRequest().call().first.pushNotificationStatus);

            // The lobby must be current again before this host closes.
            host.command("back");
            assertTrue(host.current() instanceof MainMenuActivity);
        }
        // the program again from its launcher: the boxes show what was chosen
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.lobby();
            SettingsActivity settings = SettingsTest.openSettings(host);
            // Sound effects and push, turned off in the first run, stay off; music was never
            // touched and stays on.
            assertFalse(settings.soundEffectsCheckBox.getChecked());
            assertFalse(settings.pushCheckBox.getChecked());
            assertTrue(settings.musicCheckBox.getChecked());
            assertFalse(CommonApplication.isSfxEnabled());
        }
    }

    @Test
    public void aReferralLinkOpensTheLobbyWithItsCouponPopup() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            // The query carries a popup id and a coupon code; the assertions expect the lobby with
            // the coupon dialog filled from the coupon parameter.
            host.link("roulette://open?popupId=23&coupon=WELCOME");
            host.until("the coupon dialog", () -> couponDialog() != null);
            // The message shows which activity is current when it is not the lobby.
            assertTrue(String.valueOf(host.current()), host.current() instanceof MainMenuActivity);
            assertEquals("WELCOME", couponDialog().couponInput.getText().toString());
        }
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheApp() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            // The messaging service is built by Robolectric and called directly, as Firebase would
            // deliver a message; its data map holds the title, content, promo and promoExtra keys.
            C2DMReceiver service = Robolectric.setupService(C2DMReceiver.class);
            service.onMessageReceived(new RemoteMessage("push", Map.of("title", "Bonus", "content", "Your chips wait", "promo", "23", "promoExtra", "PUSH5")));

            NotificationManager notifications = (NotificationManager) CommonApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification must be posted, titled from the title key.
            assertEquals(1, shadowOf(notifications).size());
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Bonus", shadowOf(notification).getContentTitle().toString());
            // The promo value is already saved under the pending_action preference before any tap;
            // 0 is what the read returns when the key is absent.
            assertEquals(23, CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(StringIds.pending_action), 0));

            // The saved intent is what a tap on the notification fires; delivering it opens the
            // app, which must show the coupon dialog filled with the promoExtra value.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            host.deliver(tap);
            host.until("the coupon dialog", () -> couponDialog() != null);
            assertTrue(String.valueOf(host.current()), host.current() instanceof MainMenuActivity);
            assertEquals("PUSH5", couponDialog().couponInput.getText().toString());
        }
    }

    @Test
    public void acceptingTheTermsFromTheSupportButtonReachesThePlatform() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.lobby();
            // A new player starts without accepted terms, so the support entry asks for them
            // first.
            assertFalse(CommonApplication.getInstance().getMainResponse().acceptedGtc);
            // support waits for the terms: the button asks for them first
            host.command("click top_settings_btn"); // the settings balloon, which holds support
            host.until("the settings balloon", () -> host.find("socialSupport").isShown());
            // The command returns a confirmation string only when it found and clicked the view.
            assertEquals("clicked socialSupport", host.command("click socialSupport"));
            // The consent dialog must be the latest shown, so nothing was opened on top of it.
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(consent), consent instanceof GDPRDialog && consent.isShowing());
            ((GDPRDialog) consent).gprContinueBtn.performClick();
            // acceptedGtc in the main response turns true only after the platform answers, so
            // until polls for it.
            host.until("the terms accepted", () -> CommonApplication.getInstance().getMainResponse().acceptedGtc);
            assertTrue("the profile the lobby fetched again says accepted", CommonApplication.getInstance().getMainResponse().acceptedGtc);
        }
    }

    @Test
    public void aDueHourlyReminderPostsANotificationThatOpensTheApp() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.lobby();
            // The wait gives a daily bonus dialog time to appear; if it does, back dismisses it so
            // the settings open over the lobby.
            host.waitFor(3000);
            if (host.dialog() instanceof DailyBonusDialog) {
                host.command("back");
            }
            SettingsActivity settings = SettingsTest.openSettings(host);
            // Toggles the hourly bonus box before returning to the lobby.
            settings.hourlyBonusCheckBox.checkBox.performClick();
            host.command("back");
            assertTrue(host.current() instanceof MainMenuActivity);
            host.waitFor(1100);
            // The click on F7 must report success; the alarm is looked for only after it.
            assertEquals("clicked F7", host.command("click F7"));
            // the lobby sets the alarm through its own context: under Robolectric each context keeps
            // its own alarm queue, where a device has one alarm service for the app
            AlarmManager alarms = (AlarmManager) host.current().getSystemService(Context.ALARM_SERVICE);
            // The alarm is set asynchronously, so until polls the queue of the activity's context
            // described above, not the application's.
            host.until("the reminder set", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            assertNotNull("the claimed bonus leaves a reminder for the next one", alarm);
            // The trigger time lies in the future, so the alarm is fired by hand below instead of
            // waited for.
            assertTrue("due when the next bonus is", alarm.getTriggerAtMs() > System.currentTimeMillis());
            // an hour on, the player has left the app: the reminder shows only then
            RunningAppProcessInfo away = new RunningAppProcessInfo(
                    CommonApplication.getInstance().getPackageName(), android.os.Process.myPid(), null);
            // A single cached process entry makes the app look backgrounded when the alarm fires.
            away.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) CommonApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(away));
            // Sending the pending intent fires the reminder at once; idling the main looper runs
            // what that posted.
            alarm.operation.send();
            ShadowLooper.idleMainLooper();

            NotificationManager notifications = (NotificationManager) CommonApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            host.until("the reminder posted", () -> shadowOf(notifications).size() == 1);
            assertEquals(1, shadowOf(notifications).size());
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            // The title is compared with the app's string resource, so the check does not depend
            // on its text.
            assertEquals(host.current().getString(StringIds.hourly_bonus_notification_title), shadowOf(notification).getContentTitle().toString());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            // The tap goes to DeepLinkHelperActivity; delivering it must end in the lobby.
            assertEquals(DeepLinkHelperActivity.class.getName(), tap.getComponent().getClassName());
            host.deliver(tap);
            host.until("the lobby", () -> host.current() instanceof MainMenuActivity);
        }
    }

    /** From the lobby's Facebook button through the SDK's login screen, whose login button is clicked. */
    static void connectWithFacebook(AppHost host) throws Exception {
        AccessToken.setCurrentAccessToken(null); // no session left from an earlier test in this process
        host.lobby();
        // Same daily bonus dismissal as in the reminder test, so the Facebook button can be
        // reached.
        host.waitFor(3000);
        if (host.dialog() instanceof DailyBonusDialog) {
            host.command("back");
        }
        // The connect button must be visible for a guest before it is clicked.
        assertTrue("a guest is offered the connect", host.find("fb_connect_btn").getVisibility() == View.VISIBLE);
        assertEquals("clicked fb_connect_btn", host.command("click fb_connect_btn"));
        host.until("the connect screen", () -> host.current() instanceof ConnectWithFacebookActivity);
        assertTrue(String.valueOf(host.current()), host.current() instanceof ConnectWithFacebookActivity);
        assertEquals("clicked confirm_text", host.command("click confirm_text")); // ticks the age box, which enables the button
        assertEquals("clicked facebook_connect_button", host.command("click facebook_connect_button"));
        host.until("the Facebook screen", () -> host.current() instanceof FacebookActivity);
        assertTrue(String.valueOf(host.current()), host.current() instanceof FacebookActivity);
        // Clicking button1 finishes the helper; callers then wait for the lobby or for an upgrade
        // dialog.
        assertEquals("clicked button1", host.command("click button1"));
    }

    @Test
    public void aGuestConnectingWithFacebookBecomesAFacebookUser() throws Exception {
        // Set before the host starts and cleared in finally, so no later test in the same JVM sees
        // it.
        System.setProperty("facebook.test.user.id", "20002"); // a Facebook identity the platform doesn't know yet
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            connectWithFacebook(host);
            host.until("the lobby", () -> host.current() instanceof MainMenuActivity);
            // The access code after the connect is the guest's, so it names the account the
            // Facebook login must now reach.
            String guest = CommonApplication.getInstance().getMainResponse().access_code;
            host.until("the connect button gone", () -> host.find("fb_connect_btn").getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, host.find("fb_connect_btn").getVisibility());
            // The token is built from the same id as the property above and logs in directly on
            // the platform.
            LoginResponse facebook = new FacebookLoginRequest("local-fb-token-20002").call().first;
            assertEquals("the Facebook login now reaches the guest's account", guest, facebook.access_code);
            // The guest's profile, fetched again, must now carry the Facebook user type.
            assertEquals(UserType.IS_FACEBOOK.getId(), new GetProfileRequest(guest, false, null, false, true).call().first.first.user_type_int);
        } finally {
            System.clearProperty("facebook.test.user.id");
        }
    }

    @Test
    public void aFacebookAccountThatExistsIsShownAndMergedIntoTheGuest() throws Exception {
        // The token uses the SDK's default test user id; logging in with it before the host starts
        // gives that identity its own access code.
        String token = "local-fb-token-" + LoginManager.DEFAULT_TEST_USER_ID;
        String other = new FacebookLoginRequest(token).call().first.access_code;
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            connectWithFacebook(host);
            // The identity already has an account, so the connect ends in FacebookUpgradeDialog
            // instead of the lobby.
            host.until("the existing account", () -> host.dialog() instanceof FacebookUpgradeDialog);
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof FacebookUpgradeDialog);
            // After the T2 click, the lobby must become current again.
            assertEquals("clicked T2", host.command("click T2"));
            host.until("the lobby", () -> host.current() instanceof MainMenuActivity);
            String guest = CommonApplication.getInstance().getMainResponse().access_code;
            // The guest keeps its own access code, different from the existing account's.
            assertNotEquals(other, guest);
            // After the merge, the same token's login returns the guest's code instead of the
            // other one.
            assertEquals("the merged login reaches the guest's account", guest, new FacebookLoginRequest(token).call().first.access_code);
        }
    }

    @Test
    public void aLinkToTheBonusTutorialShowsItOverTheBonusButtonUntilATap() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.link("roulette://open?popupId=" + Popup.HOURLY_BONUS_TUTORIAL.getId());
            // The lobby must be current and the handler found with exactly one child, the tutorial
            // view, before the test reads it.
            host.until("the tutorial over the lobby", () -> host.current() instanceof MainMenuActivity && host.find("tutorialViewHandler") != null
                    && ((android.view.ViewGroup) host.find("tutorialViewHandler")).getChildCount() == 1);
            android.view.ViewGroup handler = (android.view.ViewGroup) host.find("tutorialViewHandler");
            TutorialView tutorial = (TutorialView) handler.getChildAt(0);
            host.waitFor(1400); // it fades in
            // The png command's result is printed for inspection; nothing is asserted on it.
            System.out.println(host.command("png"));
            // Index 1 of tutorialMessages is the message expected for this tutorial.
            assertEquals(host.current().getResources().getStringArray(ArrayIds.tutorialMessages)[1], tutorial.message);
            View spot = tutorial.getChildAt(0), button = host.find("F7");
            int[] at = new int[2], buttonAt = new int[2];
            // Window coordinates let the spotlight child and F7 be compared whatever their parents
            // are.
            spot.getLocationInWindow(at);
            button.getLocationInWindow(buttonAt);
            // the snapshot stands where the button stood when the overlay was laid out (the bar can move after): column and size tell
            assertEquals("the spotlight stands over the bonus button", buttonAt[0], at[0]);
            assertEquals(button.getWidth(), spot.getWidth());
            assertEquals(button.getHeight(), spot.getHeight());
            // The 1.5-second wait covers the overlay's removal before the child count is checked.
            tutorial.performClick();
            host.waitFor(1500);
            assertEquals("a tap closes it", 0, handler.getChildCount());
        }
    }

    @Test
    public void aLinkWithACampaignActionOpensItsSplashWhoseButtonLeadsOn() throws Exception {
        // Uses its own directory under target/system-test rather than the shared one.
        try (AppHost host = new AppHost(new File("target/system-test/campaign"))) {
            Context app = CommonApplication.getInstance();
            host.link("roulette://open?om_action=1");
            host.until("the campaign splash", () -> shown(SplashDialog.class) != null); // the day's bonus may show over it
            Dialog splash = shown(SplashDialog.class);
            // The assertion's message ties -1 to the action having been sent once; a read of 0
            // would mean the key is absent.
            assertEquals("the profile request sent the action once", -1L,
                    CommonApplication.getInstance().getPreferences().getLong(app.getString(StringIds.pref_om_action), 0));
            System.out.println(host.command("png"));
            // performClick returns true only when a click listener ran, so the button must have
            // one.
            assertTrue(splash.findViewById(R.id.splash_button).performClick());
            host.waitFor(100);
            assertFalse(splash.isShowing());
            // After 100 ms the splash is gone and the coupon dialog must be on top.
            assertNotNull("its action, a coupon, opens the coupon dialog", couponDialog());
        }
    }

    @Test
    public void aLinkToTheFacebookPagePopupOpensThePageOnLike() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.link("roulette://open?popupId=" + Popup.FACEBOOK_PAGE_LIKE.getId());
            host.until("the like dialog", () -> shown(FacebookLikePageDialog.class) != null);
            Dialog like = shown(FacebookLikePageDialog.class);
            host.waitFor(3000); // the intro, then the like button shows
            System.out.println(host.command("png"));
            assertTrue(like.findViewById(R.id.btn_like).performClick());
            host.waitFor(1000);
            assertFalse("the dialog closes", like.isShowing());
            // host.outside collects intents sent out of the app; the last one is the page the like
            // opened.
            Intent page = host.outside.get(host.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The expected address is built from the login response's facebookPageId, so the check
            // follows whatever page the platform returns.
            assertEquals("the like opens the page", "https://www.facebook.com/pages/" + CommonApplication.getInstance().getLoginResponse().facebookPageId, page.getDataString());
        }
    }

    @Test
    public void aLinkToTheReviewPopupShowsIt() throws Exception {
        try (AppHost host = new AppHost(new File("target/system-test"))) {
            host.link("roulette://open?popupId=" + Popup.REVIEW_GAME.getId());
            // Only the popup's appearance over the lobby is checked; none of its buttons is
            // pressed.
            host.until("the review popup over the lobby", () -> host.current() instanceof MainMenuActivity && shown(ReviewGameDialog.class) != null);
        }
    }

    @Test
    public void theCrashScreenStartsFromItsIntentWithItsTwoButtons() throws Exception {
        // The crash screen gets its own directory and is started directly from an explicit intent,
        // with no lobby first.
        try (AppHost host = new AppHost(new File("target/system-test/crash"))) {
            host.deliver(new Intent(CommonApplication.getInstance(), CrashDisplayActivity.class));
            assertTrue(String.valueOf(host.current()), host.current() instanceof CrashDisplayActivity);
            System.out.println(host.command("png"));
            // both buttons end the process (System.exit): they are not pressed here
            assertEquals(View.VISIBLE, ((CrashDisplayActivity) host.current()).restartButton.getVisibility());
            assertEquals(View.VISIBLE, ((CrashDisplayActivity) host.current()).closeButton.getVisibility());
        }
    }
}
