/*
 * Plays one round at a seat with two chips, then reads the player's statistics from the profile
 * that a tap on the player's own seat opens. The round's win is derived from the final seat
 * balance, so the statistics must match what the table paid. It then buys the history panel's
 * instant offer and checks the platform's chip count is unchanged, and checks that the buy button
 * shows an offer dialog for the offline instant offer. A second test opens the rules from the
 * settings' support tab and checks the web view loaded the European rules asset.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;
import com.brisaro.roulette.views.StatisticsSpecificView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstantOfferDialog;

/**
 * What the table shows beside the game: the player's statistics from a seat tap (computed by the
 * platform stand-in from the rounds played), the history panel's offer (its purchase ends unpaid
 * through the billing stand-in), the buy button's offline chips offer, and the rules the settings open.
 */
public class TableRulesAndStatisticsTest extends AtTheTable {

    @BeforeClass
    public static void startServers() throws Exception {
        AtTheTable.startServers(600000L);
    }

    /**
     * Keeps the last showing dialog of the type on each poll, so a newer instance wins over an
     * older one still open; found is an array so the lambda can write to it.
     */
    private <T extends Dialog> T showing(Class<T> type) throws Exception {
        Dialog[] found = new Dialog[1];
        until(type.getSimpleName() + " shows", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = type.isInstance(d) && d.isShowing() ? d : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static String row(View item) {
        return ((TextView) item.findViewById(R.id.statistics_item_value)).getText().toString();
    }

    /**
     * A new GetProfileRequest asks the platform, so the count is the server's and not the app's
     * cached one.
     */
    private static long chipsOnThePlatform() {
        String code = CommonApplication.getInstance().getMainResponse().access_code;
        return new com.brisaro.common.platform.requests.GetProfileRequest(code, true, null, false, true).call().first.first.chips;
    }

    @Test
    public void aRoundShowsInThePlayersStatisticsAndTheTableSellsChipsUnpaid() throws Exception {
        try (AppHost h = new AppHost(new File("target/table-rules-test"))) {
            host = h;
            RouletteActivity table = AtTheTable.sit(host, 0);
            int seat = table.rouletteView.getRouletteScene().getPlayerSeat();
            RouletteScene scene = table.rouletteView.getRouletteScene();
            long stack = scene.getPlayerBalance(), chip = scene.getControlChipsBetValue();
            // With no chip button touched, the current chip value goes on the straight number and
            // then on 156.
            touch(AllPrecomputations.BETTING_SQUARES[FrenchBetsTools.POSITIONS_ON_WHEEL_EU[17]]);
            touch(AllPrecomputations.BETTING_SQUARES[156]); // red
            until("two chips on the table", () -> scene.getPlayerBalance() == stack - 2 * chip);
            touch(scene.getSpinButton().rectangle);
            until("the round ends", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_END);
            // Counts returned stakes too: a 1000 stack, two 10 chips (980 left) and a final 1020
            // give 40.
            long won = scene.lastGameState.balance[seat] - (stack - 2 * chip);

            // the player's own seat opens the profile with the statistics of the round just played
            until("the seat shows the payout", () -> scene.getPlayerBalance() == scene.lastGameState.balance[seat]);
            // Waiting for the payout first ensures the round has settled before the seat is
            // tapped; summary is set once the statistics arrive.
            touch(AllPrecomputations.SEAT_RECT[seat]);
            until("the profile with statistics", () -> table.userProfileDialog != null && table.userProfileDialog.isShowing()
                    && ((StatisticsSpecificView) table.userProfileDialog.statisticsView).summary != null);
            StatisticsSpecificView statistics = (StatisticsSpecificView) table.userProfileDialog.statisticsView;
            assertEquals("1", row(statistics.roundsPlayedItem));
            // roundsWon is 1 only if the round returned anything; the total bet is the two chips.
            assertEquals(won > 0 ? "1" : "0", row(statistics.roundsWonItem));
            assertEquals(FormatMoney.formatAbbreviated(2 * chip), row(statistics.totalBettedItem));
            assertEquals(FormatMoney.formatAbbreviated(won), row(statistics.totalWonItem));
            assertEquals("1 / 0", row(statistics.colorCountItem));
            assertEquals("17", row(statistics.favoriteNumberItem));
            // Dismissed so the history panel touch below reaches the table.
            table.userProfileDialog.dismiss();

            // the history panel offers the stand-in's instant chips offer; buying it stays unpaid
            long chips = chipsOnThePlatform();
            // Read before the touches so the buy button's offer can be matched by its price point
            // id later.
            CheckoutPricePointResponse offer = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
            touch(AllPrecomputations.HISTORY_PANEL_RECT);
            InstantOfferDialog instant = showing(InstantOfferDialog.class);
            assertTrue(instant.yesButton.performClick());
            host.waitFor(1000);
            // After the yes click and a one-second wait, the platform's chips must be unchanged.
            assertEquals(chips, chipsOnThePlatform());

            // the buy button: the offline chips offer
            touch(scene.getBuyButton().rectangle);
            until("the buy button offers the offline offer", () -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Matched by mixed_price_point_id, so any shown OfferDialog for that offline
                    // offer passes.
                    if (d instanceof OfferDialog && ((OfferDialog) d).getItemToBuy().mixed_price_point_id.equals(offer.mixed_price_point_id)) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void settingsSupportShowsTheRules() throws Exception {
        try (AppHost h = new AppHost(new File("target/table-rules-test"))) {
            host = h;
            AtTheTable.lobby(host);
            host.command("click top_settings_btn");
            assertEquals("clicked socialSettings", host.command("click socialSettings"));
            until("the settings open", () -> host.current() instanceof com.brisaro.roulette.activities.SettingsActivity);
            assertEquals("clicked support_tab", host.command("click support_tab"));
            assertEquals("clicked contact_support_button", host.command("click contact_support_button"));
            // The support tab's contact button leads to the rules dialog, whose web view must have
            // loaded the European rules asset.
            GameRulesDialog rules = showing(GameRulesDialog.class);
            assertEquals("file:///android_asset/European_Rules.html", org.robolectric.Shadows.shadowOf(rules.webView).getLastLoadedUrl());
        }
    }
}
