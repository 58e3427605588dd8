/*
 * Drives the app's lobby end to end against the platform server run by stubs.Servers: each test
 * launches an AppHost, taps lobby views by their id names, and compares the chips or diamonds the
 * server holds with what the lobby shows. Every test but the daily bonus one starts from
 * lobbyAfterTheDailyPopup, so the day's bonus dialog doesn't cover the lobby. waitForNewBalance
 * ties each claim to the server's balance, the text on screen and the app's cached main response
 * at once. Some steps call the server directly, through request objects or its test hooks such as
 * hourlyBonusDue, roundPlayed and setPaid, to reach a state without waiting for it.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.ScratchActivity;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.PiggyBankDialog;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.requests.ClaimHourlyBonusRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.SntpClient;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The lobby's rewards, each opened by the lobby's own view and run against the platform stand-in: a
 * claim changes the balance on screen to what the stand-in computed, a second claim before its time
 * is refused the way the lobby shows it.
 */
public class LobbyRewardsTest extends OnTheHost {

    /** Launches the app and waits until the lobby shows the stand-in's balance. */
    private static AppHost lobby() throws Exception {
        AppHost host = new AppHost(new File("target/rewards-test"));
        host.lobby();
        // The server's balance is put through FormatMoney.formatAbbreviated before it is compared,
        // so no test begins before the lobby shows the server's figure in the form the chips text
        // uses.
        host.until("the balance shown", () -> chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips())));
        return host;
    }

    /** The lobby, after the day's bonus that a new player's first lobby pops up is claimed. */
    private static AppHost lobbyAfterTheDailyPopup() throws Exception {
        AppHost host = lobby();
        // Three seconds give the popup time to appear; if some other dialog or none is showing by
        // then, the lobby is returned as it is.
        host.waitFor(3000);
        if (host.dialog() instanceof DailyBonusDialog) {
            // Read before the claim, so that waitForNewBalance can tell the paid balance from the
            // old one.
            long before = serverChips();
            click(host, "claim_button");
            waitForNewBalance(host, before);
        }
        return host;
    }

    private static long serverChips() {
        // Read from the server by the player's general_uid, not from the app, so it is the
        // reference the lobby's figure is checked against.
        return stubs.Servers.platform().chipsOf(CommonApplication.getInstance().getMainResponse().general_uid);
    }

    private static String chipsShown(AppHost host) {
        return ((TextView) host.current().findViewById(R.id.chips_bank_txt)).getText().toString();
    }

    /** Clicks a view the lobby or its dialog shows; the lobby's buttons take one tap at a time. */
    private static void click(AppHost host, String idName) throws Exception {
        // The 1100 ms pause before every tap keeps clicks apart, and the host's reply must be
        // exactly "clicked " plus the id name, so any other reply fails the test at that click.
        host.waitFor(1100);
        assertEquals("clicked " + idName, host.command("click " + idName));
    }

    /** Waits until the stand-in's balance has moved away from before and the lobby shows it. */
    private static long waitForNewBalance(AppHost host, long before) throws Exception {
        // All three must hold together: the server balance has moved, the lobby's text shows it,
        // and the cached main response's chips equal it; the abbreviated text alone could match
        // while the exact figures differ.
        host.until("the new balance shown", () -> serverChips() != before && chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips()))
                && CommonApplication.getInstance().getMainResponse().chips == serverChips());
        // Read again after the wait, so the value returned is the balance the condition just
        // matched, unless the server moves on in between.
        return serverChips();
    }

    @Test
    public void dailyBonusClaimPaysAndASecondClaimWaitsForTomorrow() throws Exception {
        try (AppHost host = lobby()) {
            long before = serverChips();
            click(host, "i7");
            // The wait needs claim_button visible as well as the dialog, so the tap lands on a day
            // that can still be claimed.
            host.until("the day's bonus to claim", () -> host.dialog() instanceof DailyBonusDialog && host.find("claim_button").getVisibility() == View.VISIBLE);
            click(host, "claim_button");
            long after = waitForNewBalance(host, before);
            assertEquals("day one pays 500 chips", before + 500, after);

            // Reopened after the claim, the dialog must show txt_expire, claim_button must not be
            // visible, and the server balance must stay at after.
            click(host, "i7");
            host.until("the day's bonus claimed", () -> host.dialog() instanceof DailyBonusDialog && host.find("txt_expire").getVisibility() == View.VISIBLE);
            assertNotEquals(View.VISIBLE, host.find("claim_button").getVisibility());
            assertEquals(after, serverChips());
        }
    }

    @Test
    public void hourlyBonusPaysAndTheButtonThenCountsDownToTheNextOne() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long before = serverChips();
            // The test expects the balance to change straight from the F7 tap, with no dialog in
            // between.
            click(host, "F7");
            long after = waitForNewBalance(host, before);
            assertEquals("level one's hourly bonus is 150 chips", before + 150, after);

            // Waits until f7 shows text before tapping F7 again; the two seconds after give any
            // payment time to reach the server, so an unchanged balance shows the claim was
            // refused.
            host.until("the week's days", () -> ((TextView) host.find("f7")).getText().length() > 0);
            click(host, "F7");
            host.waitFor(2000);
            assertEquals("no claim before the hour is up", after, serverChips());
        }
    }

    @Test
    public void theHourlyCountdownGoesOnFromTheTimeLeftWhenThePlayerComesBackToTheLobby() throws Exception {
        // The app's static server-time sample is saved here and put back in the finally block,
        // because the test replaces it for every test sharing the process.
        android.util.Pair serverClock = CommonApplication.serverTimeSample;
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            // the time server's answer, as the app keeps it: server time then moves on with the device's clock
            SntpClient answer = new SntpClient();
            // An answer taken now, with responseTicks from elapsedRealtime, makes server time
            // track the device clock, including the ten minutes ShadowSystemClock adds later.
            answer.ntpTime = System.currentTimeMillis();
            answer.responseTicks = SystemClock.elapsedRealtime();
            CommonApplication.serverTimeSample = new android.util.Pair(answer, answer.responseTicks);
            long before = serverChips();
            click(host, "F7");
            waitForNewBalance(host, before);
            host.until("the countdown to the next bonus", () -> ((TextView) host.find("f7")).getText().length() > 0);
            // Asks the server directly for hourly_bonus_next_global_time, the deadline the f7
            // countdown counts down to.
            long next = new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, true, null, false, true).call().first.first.hourly_bonus_next_global_time;

            SettingsTest.openSettings(host); // the player leaves the lobby for ten minutes
            // Robolectric's clock moves ten minutes without a real wait; with the server stopped,
            // the lobby gets no new profile and has to count on from what it kept.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
            stubs.Servers.platform().stop(); // and comes back while the platform can't be reached, so no new profile resets the countdown
            try {
                host.command("back");
                host.until("back in the lobby", () -> host.current() instanceof MainMenuActivity);
                host.waitFor(1500);
            } finally {
                stubs.Servers.platform().start(); // the same stand-in, its players kept
            }
            // Seconds left by server time, for example a deadline one hour after the claim, less
            // the 10 minutes advanced, gives about 3000; the countdown shown may differ by at most
            // 2 seconds.
            long left = (next - CommonApplication.getServerTimeMillis()) / 1000;
            assertTrue("about 50 minutes left (" + left + " s), shown " + ((TextView) host.find("f7")).getText(), Math.abs(secondsShown(host) - left) <= 2);
        } finally {
            CommonApplication.serverTimeSample = serverClock;
        }
    }

    /** The hourly bonus button's countdown (f7, "mm:ss" or "hh:mm:ss") in seconds. */
    private static long secondsShown(AppHost host) {
        long seconds = 0;
        // Each colon-separated part multiplies the total so far by 60 before it is added: "49:58"
        // gives 49*60+58 = 2998, and "1:02:03" gives (1*60+2)*60+3 = 3723.
        for (String part : ((TextView) host.find("f7")).getText().toString().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }

    @Test
    public void luckyWheelFreeSpinCostsNoDiamondsAndASuperSpinCostsItsDiamonds() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            // Diamonds come from a fresh GetProfileRequest each time, not from the cached main
            // response.
            long diamonds = serverDiamonds();
            spinTheWheel(host, "luckyWheelFreeBtn");
            assertEquals("a free spin costs no diamonds", diamonds, serverDiamonds());
            spinTheWheel(host, "luckyWheelSuperBtn");
            // The two spins together may cost 5 diamonds at most, all of them the super spin's.
            assertEquals("a super spin costs its diamonds, free spins or not", diamonds - 5, serverDiamonds());
        }
    }

    /** Opens the wheel by the lobby balloon's button, spins once, and waits back in the lobby for what the spin paid. */
    private static void spinTheWheel(AppHost host, String button) throws Exception {
        long before = serverChips();
        // h7 is tapped first so that the wheel button named by the caller can be clicked.
        click(host, "h7");
        click(host, button);
        host.until("the wheel", () -> host.current() instanceof LuckyWheelActivity);
        click(host, "spinButton");
        // The server's chips move once the spin is paid; the eight seconds after give the wheel
        // time to finish before back, and the last wait checks that the lobby took in the
        // winnings.
        host.until("the wheel's chips", () -> serverChips() != before);
        host.waitFor(8000);
        host.command("back");
        host.until("back in the lobby", () -> host.current() instanceof MainMenuActivity);
        waitForNewBalance(host, before);
    }

    @Test
    public void scratchCardPaysWhatItShows() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long before = serverChips();
            click(host, "W6");
            host.until("the scratch card", () -> host.current() instanceof ScratchActivity);
            long won = 0;
            // The server must already hold the sum of every dealt card's amount_won as soon as
            // ScratchActivity is current, before any card is scratched.
            for (ScratchResponse card : CommonApplication.getInstance().getScratchesResponse().scratchesResponse) {
                won += card.amount_won;
            }
            assertEquals("each card dealt pays what it shows", before + won, serverChips());
            click(host, "scratchCloseButton");
            host.until("the scratch card's chips", () -> host.current() instanceof MainMenuActivity && CommonApplication.getInstance().getMainResponse().chips == serverChips()
                    && chipsShown(host).equals(FormatMoney.formatAbbreviated(serverChips())));
        }
    }

    @Test
    public void piggyBankShowsTheBankedChipsAndItsPurchaseEndsUnpaid() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            long uid = CommonApplication.getInstance().getMainResponse().general_uid;
            // A round reported for this player before the dialog opens; the piggy bank must then
            // show 1200 in abbreviated form.
            stubs.Servers.platform().roundPlayed(uid, 12000, 0, 7, new Integer[0]);
            long before = serverChips();
            click(host, "piggy_bank_top_btn");
            host.until("the piggy bank", () -> host.dialog() instanceof PiggyBankDialog);
            assertEquals(FormatMoney.formatAbbreviated(1200), ((TextView) host.find("piggy_bank_chips")).getText().toString());
            click(host, "piggy_bank_buy");
            host.waitFor(3000);
            // Three seconds after the buy tap the server balance must be unchanged, as the
            // purchase ends unpaid.
            assertEquals("the store answers unpaid", before, serverChips());
        }
    }

    @Test
    public void theFifthHourlyClaimInARowIsAMegaBonusOfChipsThenAScratchCardThenAWheelSpin() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            MainMenuActivity lobby = (MainMenuActivity) host.current();
            String code = CommonApplication.getInstance().getMainResponse().access_code;
            // Four hours are made due and claimed through ClaimHourlyBonusRequest, then a fifth is
            // made due but left for the lobby's F7; getProfileDetailsOnDismiss refreshes the lobby
            // so d7 can read "MEGA\nBONUS".
            for (int hour = 0; hour < 4; hour++) { // four hours in a row, each claimed as it comes
                stubs.Servers.platform().hourlyBonusDue(code);
                new ClaimHourlyBonusRequest(code).call();
            }
            stubs.Servers.platform().hourlyBonusDue(code);
            lobby.getProfileDetailsOnDismiss();
            host.until("the mega bonus day", () -> "MEGA\nBONUS".equals(((TextView) host.find("d7")).getText().toString())
                    && CommonApplication.getInstance().getMainResponse().chips == serverChips());
            long before = serverChips();
            click(host, "F7");
            host.until("the mega bonus", () -> host.dialog() instanceof MegaBonusDialog);
            // Five hourly bonuses of 150 chips make 750 chips, added to the server balance by the
            // time the dialog shows.
            assertEquals("the mega bonus is five hourly bonuses", before + 5 * 150, serverChips());
            click(host, "mega_bonus_next");
            waitForNewBalance(host, before);

            // the next row's mega bonus is a scratch card, the one after a free wheel spin that opens the wheel
            for (int hour = 0; hour < 9; hour++) {
                // Nine more claims plus one left due make two more rows of five, so the next F7
                // tap meets the wheel spin, checked in the app's cached profile and on the server.
                stubs.Servers.platform().hourlyBonusDue(code);
                new ClaimHourlyBonusRequest(code).call();
            }
            stubs.Servers.platform().hourlyBonusDue(code);
            lobby.getProfileDetailsOnDismiss();
            host.until("the mega bonus day", () -> "MEGA\nBONUS".equals(((TextView) host.find("d7")).getText().toString()));
            int spins = CommonApplication.getInstance().getMainResponse().lucky_wheel_balance;
            click(host, "F7");
            host.until("the mega bonus", () -> host.dialog() instanceof MegaBonusDialog);
            click(host, "mega_bonus_next");
            host.until("the wheel", () -> host.current() instanceof LuckyWheelActivity);
            assertEquals(spins + 1, CommonApplication.getInstance().getMainResponse().lucky_wheel_balance);
            assertEquals(spins + 1, new GetProfileRequest(code, true, null, false, true).call().first.first.lucky_wheel_balance);
        }
    }

    @Test
    public void videoRewardChestPaysDiamondsAfterItsAdAndNoneComesBeforeItsTime() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            MainMenuActivity lobby = (MainMenuActivity) host.current();
            ViewGroup panel = (ViewGroup) host.find("videoRewardPanel");
            host.until("the video chest", () -> panel.getChildCount() > 0);
            long diamonds = serverDiamonds();
            host.waitFor(1000);
            // The first tap on the chest plays its ad and the second claims it; performClick must
            // report a listener both times.
            assertTrue("play", panel.getChildAt(0).performClick());
            host.waitFor(1500);
            assertTrue("claim", panel.getChildAt(0).performClick());
            host.until("the chest's diamonds shown", () -> serverDiamonds() != diamonds && diamondsShown(host).equals(FormatMoney.formatAbbreviated(serverDiamonds())));
            assertEquals("a level one chest holds two diamonds", diamonds + 2, serverDiamonds());

            // Run by hand right after a claim, the check must leave the panel empty and the
            // diamonds unchanged.
            lobby.new VideoRewardCheckRunnable().run(); // the check timer's next look
            host.waitFor(1000);
            assertEquals("no chest before its time", 0, panel.getChildCount());
            assertEquals(diamonds + 2, serverDiamonds());
        }
    }

    @Test
    public void mysteryBoxOpensTheStreaksNextBoxOnlyWhenTheStoreIsPaidAndTheLastAddsTheMysteryBonus() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            MainMenuActivity lobby = (MainMenuActivity) host.current();
            // a pack the store was paid for, registered as the billing client hands it on: the streak starts
            lobby.new RegisterPurchasesTask(List.of(paidPurchase("chips_1"))).run();
            host.until("the mystery box button", () -> host.find("text_top_get_btn").getVisibility() == View.VISIBLE);
            long before = serverChips();
            click(host, "text_top_get_btn");
            host.until("the mystery box", () -> host.dialog() instanceof MysteryBoxDialog);
            // A paid mystery_box order is registered before the tap, so the store answers paid for
            // this box.
            paidPurchase("mystery_box");
            click(host, "mystery_box_1");
            long after = waitForNewBalance(host, before);
            // 49900 * 11 / 10 is 54890, and with the first box's 1000 the balance rises by 55890.
            assertEquals("the box's pack and the first box's chips", before + 49900 * 11 / 10 + 1000, after);

            host.until("the boxes to open", () -> host.dialog() instanceof MysteryBoxDialog && host.find("mystery_box_2").hasOnClickListeners());
            // No paid order is registered for box 2 this time, so the tap must leave the balance
            // at after.
            click(host, "mystery_box_2");
            host.waitFor(3000);
            assertEquals("the store answers unpaid", after, serverChips());

            for (int box = 2; box <= 4; box++) { // paid on to the last box, which reveals the mystery bonus
                String next = "mystery_box_" + box;
                host.until("the next box to open", () -> host.dialog() instanceof MysteryBoxDialog && host.find(next).hasOnClickListeners());
                long was = serverChips();
                paidPurchase("mystery_box");
                click(host, next);
                waitForNewBalance(host, was);
            }
            // 3 * 49900 * 11 / 10 is 164670, and 4000 + 9000 + 16000 + 25000 is 54000, so the
            // server must end 218670 above after.
            assertEquals(after + 3 * 49900 * 11 / 10 + 4000 + 9000 + 16000 + 25000, serverChips());
        }
    }

    @Test
    public void theLastMysteryBoxOpensAndRevealsTheMysteryBonusWithSoundEffectsOff() throws Exception {
        try (AppHost host = lobbyAfterTheDailyPopup()) {
            MainMenuActivity lobby = (MainMenuActivity) host.current();
            CommonApplication.getInstance().putBooleanPreferenceByRes(R.string.pref_sfx, false); // as the settings' sound effects box stores it
            // a pack and the streak's first three boxes, paid and registered as the billing client hands them on
            lobby.new RegisterPurchasesTask(List.of(paidPurchase("chips_1"), paidPurchase("mystery_box"), paidPurchase("mystery_box"), paidPurchase("mystery_box"))).run();
            host.until("the mystery box button", () -> host.find("text_top_get_btn").getVisibility() == View.VISIBLE);
            click(host, "text_top_get_btn");
            host.until("the last box to open", () -> host.dialog() instanceof MysteryBoxDialog && host.find("mystery_box_4").hasOnClickListeners());
            paidPurchase("mystery_box");
            click(host, "mystery_box_4");
            // ends_in_text gone and reward_text reading a plus sign and 25000 with thousands
            // separators mark the last box as opened.
            host.until("the last box opened, its mystery bonus shown", () -> host.find("ends_in_text").getVisibility() == View.GONE
                    && ((TextView) host.find("reward_text")).getText().toString().equals("+" + FormatMoney.addThousandsSeparators(25000)));
        }
    }

    /** A purchase of this product the store stand-in reports owned and the platform stand-in was paid for: the test's own call. */
    private static Purchase paidPurchase(String sku) throws Exception {
        // System.nanoTime gives each call an order id of its own, so setPaid and addTestPurchase
        // never get a repeated order.
        String order = "GPA.rewards-" + System.nanoTime();
        stubs.Servers.platform().setPaid(order);
        // The purchase JSON carries the order id, the product and a token built from the order id;
        // the same order was marked paid on the server just above.
        Purchase purchase = new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-"
                + order + "\",\"purchaseState\":0,\"purchaseTime\":1}", "signature");
        BillingClient.addTestPurchase(purchase);
        return purchase;
    }

    private static String diamondsShown(AppHost host) {
        return ((TextView) host.current().findViewById(R.id.diamonds_bank_txt)).getText().toString();
    }

    private static long serverDiamonds() {
        // A live profile request on every call, since the test compares the server's diamonds, not
        // the cached main response.
        return new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, true, null, false, true).call().first.first.diamonds;
    }
}
