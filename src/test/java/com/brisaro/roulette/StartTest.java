package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program's start, from the manifest's LAUNCHER activity: the splash opens the login screen,
 * whose account check logs a new device in as a guest on the platform stand-in and opens the lobby,
 * which fetches the guest's profile and shows its balances; then what the lobby does with back,
 * logout and the profile's banned and update answers.
 */
public class StartTest extends OnTheHost {

    /** Launches the app and waits until the lobby has shown something of the profile's answer: a dialog, or the balances. */
    private static MainMenuActivity lobby(AppHost host) throws Exception {
        host.launch();
        // At most 100 waits of 100 ms, about 10 s. A GeneralMessageDialog (ban, update) ends the
        // wait early; the progress dialog is another type.
        for (int i = 0; i < 100 && !(host.dialog() instanceof GeneralMessageDialog); i++) { // not the progress dialog
            TextView chips = (TextView) host.find("chips_bank_txt");
            // "0?" matches an empty text or "0", which the field holds before the count-up starts.
            if (chips != null && !chips.getText().toString().matches("0?")) { // the balances begin to count up
                break;
            }
            host.waitFor(100);
        }
        // The message shows what stopped the app, if anything did.
        assertNull(String.valueOf(host.stopped), host.stopped);
        assertTrue(String.valueOf(host.current()), host.current() instanceof MainMenuActivity);
        return (MainMenuActivity) host.current();
    }

    private static String screen(AppHost host) {
        StringBuilder sb = new StringBuilder();
        Screens.dump(host.top(), "", sb);
        return sb.toString();
    }

    @Test
    public void theLobbyShowsTheGuestsBalancesFromThePlatform() throws Exception {
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            lobby(host);
            MainResponse profile = CommonApplication.getInstance().getMainResponse();
            assertNotNull("the lobby got the guest's profile", profile);
            host.waitFor(2500); // the balances count up to the profile's values
            host.png();
            assertNull(String.valueOf(host.stopped), host.stopped);
            long chips = stubs.Servers.platform().chipsOf(profile.general_uid);
            assertEquals(FormatMoney.formatAbbreviated(chips), ((TextView) host.find("chips_bank_txt")).getText().toString());
            assertEquals(FormatMoney.formatAbbreviated(profile.diamonds), ((TextView) host.find("diamonds_bank_txt")).getText().toString());
        }
    }

    @Test
    public void backInTheLobbyOpensTheLeaveDialog() throws Exception {
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            MainMenuActivity lobby = lobby(host);
            lobby.onBackPressed(); // what back does with the lobby on top (the day's bonus the profile opened stays above it)
            host.waitFor(300);
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof GeneralMessageDialog);
            // The text is searched in quotes so it matches as a whole text, not as part of a
            // longer one.
            assertTrue(screen(host), screen(host).contains("\"" + host.current().getString(unnamed.StringIds.leave_app_message) + "\""));
        }
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginScreen() throws Exception {
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            MainMenuActivity lobby = lobby(host);
            host.command("click top_settings_btn");
            host.waitFor(300);
            assertEquals(View.VISIBLE, host.find("settingsBalloon").getVisibility());
            // Alpha 1 means the balloon has finished fading in, not only become visible.
            assertEquals(1f, host.find("settingsBalloon").getAlpha(), 0f);
            // the settings screen the balloon opens ends with result 2 when the player logs out there
            lobby.onActivityResult(65536, 2, null);
            host.until("the login screen", () -> host.current() instanceof LoginActivity);
        }
    }

    @Test
    public void aBannedPlayerIsToldForHowLong() throws Exception {
        // Declared outside the try so the finally below can lift the ban.
        String accessCode;
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            lobby(host);
            accessCode = CommonApplication.getInstance().getMainResponse().access_code;
            // a ban of less than a day reads one day; the player comes back to the app
            stubs.Servers.platform().ban(accessCode, TimeUnit.HOURS.toMillis(2));
        }
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            lobby(host);
            // lobby() may return as soon as the balances count, before the banned answer's dialog
            // shows.
            for (int i = 0; i < 100 && !(host.dialog() instanceof GeneralMessageDialog); i++) { // the profile's answer
                host.waitFor(100);
            }
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof GeneralMessageDialog);
            // The 2-hour ban set above reads as "Banned 1" with the day word.
            assertTrue(screen(host), screen(host).contains("\"Banned 1 " + host.current().getString(unnamed.StringIds.day) + "\""));
        } finally {
            stubs.Servers.platform().ban(accessCode, 0); // the device's player is the next test's too
        }
    }

    @Test
    public void anOutdatedVersionIsToldToUpdate() throws Exception {
        stubs.Servers.platform().setAppVersions(2, 2); // the app is version 1
        try (AppHost host = new AppHost(new File("target/start-test"))) {
            lobby(host);
            assertTrue(host.dialog() instanceof GeneralMessageDialog);
            // The message holds $1 where the app's name goes.
            String required = host.current().getString(unnamed.StringIds.update_required_message).replace("$1", host.current().getString(R.string.app_name));
            assertTrue(screen(host), screen(host).contains("\"" + required + "\""));
        } finally {
            stubs.Servers.platform().setAppVersions(0, 0);
        }
    }
}
