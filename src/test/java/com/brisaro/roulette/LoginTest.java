package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaLoginRequest;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.EmailSubscribeRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.StringIds;

/**
 * The login screen's jobs besides the guest login, on a device that the platform stand-in already
 * knows an e-mail (or Facebook) account of, so that its account check shows the menu instead of
 * logging in a guest: the e-mail button leads to the login page, from there to sign-up and to the
 * password reminder; each form goes to the stand-in and opens the lobby or shows the code's message.
 */
public class LoginTest extends OnTheHost {

    /** This install's device id, as the app takes it (advertising id), set before the app asks for it. */
    private static void deviceId() throws Exception {
        // AdvertisingIdClient refuses to run on the main thread, so the lookup runs on a one-off
        // executor and get() blocks until the id is back.
        Callable<String> id = () -> AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // UDID has to be set before any request below, so the account made here is tied to the
        // same device id the app reports when it checks for accounts.
        Constants.UDID = Executors.newSingleThreadExecutor().submit(id).get();
        // Both these requests and the app read REST_SERVER, so it has to be set before the first
        // call.
        Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
    }

    /** Signs an e-mail account up from this device, as an earlier sign-up would have left it. */
    private static LoginResponse emailAccount(String name) throws Exception {
        deviceId();
        LoginResponse signUp = new AbzorbaSignupRequest(name, "secret1", name + "@mail.test").call().first;
        // Only 200 counts as a made account; without one the app logs in a guest and the menu
        // never appears.
        assertEquals(200, signUp.code);
        return signUp;
    }

    /** Starts the app and waits until the login screen shows its menu with the e-mail button. */
    private static AppHost openLoginMenu(String button) throws Exception {
        // All tests here share this working directory.
        AppHost host = new AppHost(new File("target/login-test"));
        host.launch();
        // Polls at most 300 × 100 ms = 30 s of app time; the assert below then reports a timeout.
        for (int i = 0; i < 300 && !(host.current() instanceof LoginActivity && visible(host, button)); i++) {
            host.waitFor(100);
        }
        assertTrue("the login menu shows " + button, visible(host, button));
        return host;
    }

    private static boolean visible(AppHost host, String idName) {
        // Any screen other than the login screen counts as "not visible"; isShown() also requires
        // every ancestor to be visible.
        View v = host.current() instanceof LoginActivity ? host.find(idName) : null;
        return v != null && v.isShown();
    }

    private static void type(AppHost host, String field, String text) throws Exception {
        host.command("type " + field + " " + text);
    }

    /** Waits for the lobby and returns the access code the login stored. */
    private static String lobbyAccessCode(AppHost host) throws Exception {
        // Also stops early once the host reports the app stopped, so the assert below shows the
        // reason instead of waiting the full 30 s.
        for (int i = 0; i < 300 && host.stopped == null && host.current().getClass() != CommonApplication.getLobbyActivityClass(); i++) {
            host.waitFor(100);
        }
        assertNull(String.valueOf(host.stopped), host.stopped);
        assertEquals(CommonApplication.getLobbyActivityClass(), host.current().getClass());
        // Null when the login stored no access code.
        return CommonApplication.getInstance().getPreferences().getString(
                CommonApplication.getInstance().getString(StringIds.accessCodeKey), null);
    }

    /** Waits for the login screen's message dialog and returns its title and text. */
    private static String message(AppHost host) throws Exception {
        // Throws ClassCastException if the current screen is not the login screen.
        LoginActivity login = (LoginActivity) host.current();
        // 300 × 100 ms = 30 s at most.
        for (int i = 0; i < 300 && !login.messageDialog.isShowing(); i++) {
            host.waitFor(100);
        }
        assertTrue(login.messageDialog.isShowing());
        // Title and text are joined by '|' so callers can check either side with startsWith or
        // endsWith.
        return login.messageDialog.titleView.getText() + "|" + login.messageDialog.messageView.getText();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void emailLoginOpensTheLobbyWithTheStoredUser() throws Exception {
        // The account exists before launch, so the account check shows the menu rather than
        // logging in a guest.
        LoginResponse account = emailAccount("ann_login");
        try (AppHost host = openLoginMenu("abzorbaLoginButton")) {
            host.command("click abzorbaLoginButton");
            type(host, "loginUserField", "ann_login");
            type(host, "loginPasswordField", "secret1");
            host.command("click loginButton");
            // Same access code as the sign-up returned, so the login stored that very account.
            assertEquals(account.access_code, lobbyAccessCode(host));
        }
    }

    @Test
    public void wrongPasswordAndEmptyUserNameGiveTheirMessages() throws Exception {
        emailAccount("ben_login");
        try (AppHost host = openLoginMenu("abzorbaLoginButton")) {
            host.command("click abzorbaLoginButton");
            // Pressing login with an empty user name must give the invalidUsername title.
            host.command("click loginButton");
            // The dialog is dismissed after this check; otherwise message() below would return
            // this old dialog at once.
            assertTrue(message(host).startsWith(string(StringIds.invalidUsername) + "|"));
            ((LoginActivity) host.current()).messageDialog.dismiss();

            type(host, "loginUserField", "ben_login");
            type(host, "loginPasswordField", "wrong99");
            host.command("click loginButton");
            assertTrue(message(host).endsWith("|" + string(StringIds.wrongPassword)));
            // A wrong password keeps the player on the login screen.
            assertTrue(host.current() instanceof LoginActivity);
        }
    }

    @Test
    public void signUpStoresTheUserAndOpensTheLobby() throws Exception {
        // This account only brings up the menu; the sign-up below creates a different user.
        emailAccount("cat_login");
        try (AppHost host = openLoginMenu("abzorbaLoginButton")) {
            host.command("click abzorbaLoginButton");
            host.command("click signUpButton");
            type(host, "signUpUserField", "dan_new");
            type(host, "signUpPasswordField", "pass42");
            type(host, "signUpConfirmField", "pass42");
            type(host, "signUpEmailField", "dan@mail.test");
            host.command("click signUpSubmitButton");
            // A fresh login with the typed password must give the same access code, which shows
            // the new user was stored.
            String stored = lobbyAccessCode(host);
            // the stand-in stored the new user: its password logs in to the same account
            assertEquals(new AbzorbaLoginRequest("dan_new", "pass42").call().first.access_code, stored);
        }
    }

    @Test
    public void recoveryAnswersAKnownEmailAndRefusesAnUnknownOne() throws Exception {
        emailAccount("eve_login");
        try (AppHost host = openLoginMenu("abzorbaLoginButton")) {
            host.command("click abzorbaLoginButton");
            host.command("click remindPasswordButton");
            // An unknown address comes first; its dialog is dismissed so the next message() waits
            // for a new one.
            type(host, "recoverEmailField", "nobody@mail.test");
            host.command("click recoverButton");
            assertTrue(message(host).endsWith("|" + string(StringIds.emailDoesNotExist)));
            ((LoginActivity) host.current()).messageDialog.dismiss();

            type(host, "recoverEmailField", "eve_login@mail.test");
            host.command("click recoverButton");
            assertTrue(message(host).startsWith(string(StringIds.passwordRecovered) + "|"));
            // After a recovery the menu's e-mail button must be enabled again.
            assertTrue("the menu's e-mail button takes a press again", host.find("abzorbaLoginButton").isEnabled());
        }
    }

    @Test
    public void backFromTheLoginFormLeavesTheEmailButtonPressable() throws Exception {
        emailAccount("gil_login");
        try (AppHost host = openLoginMenu("abzorbaLoginButton")) {
            host.command("click abzorbaLoginButton");
            host.command("back");
            // "clicked …" is the host's reply when the click went through; a second press must
            // open the login form again.
            assertEquals("clicked abzorbaLoginButton", host.command("click abzorbaLoginButton"));
            assertTrue(visible(host, "loginUserField"));
        }
    }

    @Test
    public void facebookOnlyDeviceLogsInAutomaticallyWithTheSdkTokensUser() throws Exception {
        deviceId();
        // the stand-in SDK's token for its test identity; a Facebook login from this device made its user
        String token = "local-fb-token-" + com.facebook.login.LoginManager.DEFAULT_TEST_USER_ID;
        // This token is built from the SDK's test user id, the same one the app's SDK login
        // yields, so both map to one platform user.
        LoginResponse facebookUser = new FacebookLoginRequest(token).call().first;
        assertNotNull(facebookUser);
        try (AppHost host = new AppHost(new File("target/login-test"))) {
            facebookScreen(host);
            // button1 is found through the fallback to android's ids in Screens.find.
            assertEquals("clicked button1", host.command("click button1"));
            assertEquals(facebookUser.access_code, lobbyAccessCode(host));
        }
    }

    @Test
    public void facebookScreenLeftWithoutLoginAsksForTheEmailAndLogsInWithIt() throws Exception {
        deviceId();
        String token = "local-fb-token-" + com.facebook.login.LoginManager.DEFAULT_TEST_USER_ID;
        LoginResponse facebookUser = new FacebookLoginRequest(token).call().first;
        assertEquals(200, new EmailSubscribeRequest(Constants.REST_SERVER, facebookUser.access_code, "fay@mail.test", 0).call().first.code);
        try (AppHost host = new AppHost(new File("target/login-test"))) {
            LoginActivity login = emailDialog(host);

            // An address without '@' must keep the dialog open.
            type(host, "email_dialog_field", "fay at mail");
            host.command("click email_dialog_submit");
            assertTrue("a bad e-mail keeps the dialog", login.emailDialog.isShowing());
            type(host, "email_dialog_field", "fay@mail.test");
            host.command("click email_dialog_submit");
            assertEquals(facebookUser.access_code, lobbyAccessCode(host));
        }
    }

    @Test
    public void anEmailThatThePlatformDoesNotKnowIsReported() throws Exception {
        deviceId();
        assertNotNull(new FacebookLoginRequest("local-fb-token-" + com.facebook.login.LoginManager.DEFAULT_TEST_USER_ID).call().first);
        try (AppHost host = new AppHost(new File("target/login-test"))) {
            emailDialog(host);
            type(host, "email_dialog_field", "nobody@mail.test");
            host.command("click email_dialog_submit");
            host.until("the message", () -> AppHost.toast().startsWith("We didn't manage to identify this email"));
        }
    }

    /** The Facebook SDK's login screen left without a login: the login screen asks for the e-mail. */
    private static LoginActivity emailDialog(AppHost host) throws Exception {
        facebookScreen(host);
        host.command("back");
        LoginActivity login = (LoginActivity) host.current();
        host.until("the e-mail dialog shows", () -> login.emailDialog != null && login.emailDialog.isShowing());
        return login;
    }

    /** Starts the app and waits for the Facebook SDK's login screen, which a device with only a Facebook account opens. */
    private static void facebookScreen(AppHost host) throws Exception {
        // a new process: no screen of an earlier test in this JVM listens to the SDK, which has no session
        if (unnamed.FacebookSdkWrapper.getListeners() != null) {
            unnamed.FacebookSdkWrapper.getListeners().clear();
        }
        // With no current token the app has to open the SDK's login screen.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        host.launch();
        // 30 s cap; stops early if the app stopped.
        for (int i = 0; i < 300 && host.stopped == null && !(host.current() instanceof com.facebook.FacebookActivity); i++) {
            host.waitFor(100);
        }
        assertTrue(String.valueOf(host.current()), host.current() instanceof com.facebook.FacebookActivity);
    }

    @Test
    public void failedAccountCheckRetriesOnTheFailsafeServersThenStops() throws Exception {
        // Saved so the finally block restores it, or clears it if it was unset.
        String server = System.getProperty(RestServer.HOST_PROPERTY);
        System.setProperty(RestServer.HOST_PROPERTY, "127.0.0.1:9"); // nothing listens there
        try (AppHost host = new AppHost(new File("target/login-test"))) {
            host.launch();
            for (int i = 0; i < 300 && !visible(host, "spyAccountsButton"); i++) {
                host.waitFor(100);
            }
            // Gives the failover time to finish after the menu shows, before its state is read.
            host.waitFor(500);
            LoginActivity login = (LoginActivity) host.current();
            // Step -1 together with REST_SERVER at the IPv4 failsafe is what this test takes as
            // "all retries done".
            assertEquals(-1, login.serverFailoverStep);
            assertEquals(RestServer.RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER, Constants.REST_SERVER);
            assertTrue(visible(host, "spyAccountsButton"));
        } finally {
            if (server == null) {
                System.clearProperty(RestServer.HOST_PROPERTY);
            } else {
                System.setProperty(RestServer.HOST_PROPERTY, server);
            }
        }
    }
}
