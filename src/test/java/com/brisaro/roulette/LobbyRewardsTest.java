package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.ScratchActivity;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.PiggyBankDialog;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The lobby's rewards, each opened by the lobby's own view and run against the platform stand-in: a
 * claim changes the balance on screen to what the stand-in computed, a second claim before its time
 * is refused the way the lobby shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LobbyRewardsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        stubs.Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        stubs.Servers.stop();
    }

    /** Launches the app and waits until the lobby shows the stand-in's balance. */
    private static AppHost lobby() throws Exception {
        AppHost host = new AppHost(new File("target/rewards-test"));
        host.launch();
        waitUntil(host, () -> host.current() instanceof MainMenuActivity && CommonApplication.hasMainResponse()
                && chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips())));
        return host;
    }

    /** The lobby, after the day's bonus that a new player's first lobby pops up is claimed. */
    private static AppHost lobbyAfterTheDailyPopup() throws Exception {
        AppHost host = lobby();
        host.waitFor(3000);
        if (host.dialog() instanceof DailyBonusDialog) {
            long before = serverChips();
            click(host, "claim_button");
            waitForNewBalance(host, before);
        }
        return host;
    }

    private static void waitUntil(AppHost host, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 90_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            assertNull(String.valueOf(host.stopped), host.stopped);
            host.waitFor(100);
        }
        assertNull(String.valueOf(host.stopped), host.stopped);
        if (!done.getAsBoolean()) {
            System.out.println(host.command("tree"));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static long serverChips() {
        return stubs.Servers.platform().chipsOf(CommonApplication.getInstance().getMainResponse().general_uid);
    }

    private static String chipsShown(AppHost host) {
        return ((TextView) host.current().findViewById(R.id.chips_bank_txt)).getText().toString();
    }

    /** Clicks a view the lobby or its dialog shows; the lobby's buttons take one tap at a time. */
    private static void click(AppHost host, String idName) throws Exception {
        host.waitFor(1100);
        assertEquals("clicked " + idName, host.command("click " + idName));
    }

    /** Waits until the stand-in's balance has moved away from before and the lobby shows it. */
    private static long waitForNewBalance(AppHost host, long before) throws Exception {
        waitUntil(host, () -> serverChips() != before && chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips()))
                && CommonApplication.getInstance().getMainResponse().chips == serverChips());
        return serverChips();
    }

    @Test
    public void dailyBonusClaimPaysAndASecondClaimWaitsForTomorrow() throws Exception {
        try (AppHost host = lobby()) {
            long before = serverChips();
            click(host, "i7");
            waitUntil(host, () -> host.dialog() instanceof DailyBonusDialog && host.find("claim_button").getVisibility() == View.VISIBLE);
            click(host, "claim_button");
            long after = waitForNewBalance(host, before);
            assertEquals("day one pays 500 chips", before + 500, after);

            click(host, "i7");
            waitUntil(host, () -> host.dialog() instanceof DailyBonusDialog && host.find("txt_expire").getVisibility() == View.VISIBLE);
            assertNotEquals(View.VISIBLE, host.find("claim_button").getVisibility());
            assertEquals(after, serverChips());
        }
    }

    @Test
    public void hourlyBonusPaysAndTheButtonThenCountsDownToTheNextOne() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long before = serverChips();
            click(host, "F7");
            long after = waitForNewBalance(host, before);
            assertEquals("level one's hourly bonus is 150 chips", before + 150, after);

            waitUntil(host, () -> ((TextView) host.find("f7")).getText().length() > 0);
            click(host, "F7");
            host.waitFor(2000);
            assertEquals("no claim before the hour is up", after, serverChips());
        }
    }

    @Test
    public void freeLuckyWheelSpinPaysWhatTheWheelStopsAt() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long before = serverChips();
            long diamonds = serverDiamonds();
            click(host, "h7");
            click(host, "luckyWheelFreeBtn");
            waitUntil(host, () -> host.current() instanceof LuckyWheelActivity);
            click(host, "spinButton");
            waitUntil(host, () -> serverChips() != before);
            assertEquals("a free spin costs no diamonds", diamonds, serverDiamonds());
            host.waitFor(8000);
            host.command("back");
            waitUntil(host, () -> host.current() instanceof MainMenuActivity);
            waitForNewBalance(host, before);
        }
    }

    @Test
    public void scratchCardPaysWhatItShows() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long before = serverChips();
            click(host, "W6");
            waitUntil(host, () -> host.current() instanceof ScratchActivity);
            long won = 0;
            for (ScratchResponse card : CommonApplication.getInstance().getScratchesResponse().scratchesResponse) {
                won += card.amount_won;
            }
            assertEquals("each card dealt pays what it shows", before + won, serverChips());
            click(host, "scratchCloseButton");
            waitUntil(host, () -> host.current() instanceof MainMenuActivity && CommonApplication.getInstance().getMainResponse().chips == serverChips()
                    && chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips())));
        }
    }

    @Test
    public void piggyBankShowsTheBankedChipsAndItsPurchaseEndsUnpaid() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long uid = CommonApplication.getInstance().getMainResponse().general_uid;
            stubs.Servers.platform().roundPlayed(uid, 12000, 0, 7, new Integer[0]);
            long before = serverChips();
            click(host, "piggy_bank_top_btn");
            waitUntil(host, () -> host.dialog() instanceof PiggyBankDialog);
            assertEquals(FormatMoney.formatAbbreviated(1200), ((TextView) host.find("piggy_bank_chips")).getText().toString());
            click(host, "piggy_bank_buy");
            host.waitFor(3000);
            assertEquals("the store answers unpaid", before, serverChips());
        }
    }

    private static long serverDiamonds() {
        return new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, true, null, false, true).call().first.first.diamonds;
    }
}
