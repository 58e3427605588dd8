package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BetPosition;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.ButtonChip;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;
import com.brisaro.roulette.views.FrenchBetsWheelView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * A whole round at the table against the game-server stand-in, from the lobby's Play button: the
 * table opens as a watcher, a tap on a free seat and the buy-in seat the player, chips go on a
 * straight number, a dozen and a French bet (one larger than the balance is refused), Spin ends the
 * betting, and the drawn number, the balance the stand-in paid and the history show; leaving
 * returns to the lobby. At an American table, opened from a link to a friend's table, a round that
 * lands on 00 (37) shows its result the same way.
 */
public class RouletteRoundTest extends AtTheTable {

    @BeforeClass
    public static void startServers() throws Exception {
        // 600000 ms keeps the result on screen for ten minutes, far longer than the checks take.
        AtTheTable.startServers(600000L);
    }

    @Test
    public void playSitBetSpinGetPaidAndLeave() throws Exception {
        try (AppHost h = new AppHost(new File("target/roulette-round-test"))) {
            host = h;
            // The slider at 0.2 keeps the buy-in below the biggest chip, so the refusal checked
            // later can happen.
            RouletteActivity table = AtTheTable.sit(host, 0.2f); // the slider a fifth of the way: a buy-in below the biggest chip
            final int mySeat = table.rouletteView.getRouletteScene().getPlayerSeat();
            long buyIn = table.buyInDialog.getMinBuyIn();
            RouletteScene scene = table.rouletteView.getRouletteScene();
            long stack = scene.getPlayerBalance();
            assertTrue(stack >= buyIn);

            // a straight number (17), the first dozen, and Voisins du zero from the French-bets wheel
            long chip = scene.getControlChipsBetValue();
            // The square for 17 is found through POSITIONS_ON_WHEEL_EU, and square 151 is the
            // first dozen.
            touch(AllPrecomputations.BETTING_SQUARES[FrenchBetsTools.POSITIONS_ON_WHEEL_EU[17]]);
            touch(AllPrecomputations.BETTING_SQUARES[151]);
            // Up to five taps a second apart, until the French-bets wheel shows.
            for (int i = 0; i < 5 && table.frenchBetParent.getVisibility() != View.VISIBLE; i++) {
                touch(scene.getFrenchBetsButton().rectangle);
                host.waitFor(1000);
            }
            until("the French-bets wheel opens", () -> table.frenchBetParent.getVisibility() == View.VISIBLE);
            FrenchBetsWheelView wheel = (FrenchBetsWheelView) table.frenchBetParent.getChildAt(0);
            // A single ACTION_UP at this point places the Voisins bet; no ACTION_DOWN is sent
            // first.
            MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 3, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 3, 0);
            wheel.onTouchEvent(up);
            // One chip each on the number and the dozen, plus 9 for Voisins: with a chip of 100,
            // 1100 leaves the balance.
            long bet = chip * (2 + 9);
            until("the chips are on the table", () -> scene.getPlayerBalance() == stack - bet);

            // the biggest chip, more than what is left, is refused
            ButtonChip biggest = scene.getControlChipButtons()[3];
            // Chip button 3 is the biggest; tapping it makes it the chip to bet.
            touch(AllPrecomputations.CONTROL_CHIPS_POSITIONS[3]);
            assertEquals(biggest.value, scene.getControlChipsBetValue());
            long balance = scene.getPlayerBalance();
            assertTrue(biggest.value > balance);
            touch(AllPrecomputations.BETTING_SQUARES[156]);
            // A bet on square 156 above the balance must leave the balance unchanged and show the
            // not-enough-chips toast, read after 100 ms.
            assertEquals(balance, scene.getPlayerBalance());
            host.waitFor(100);
            assertEquals(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), AtTheTable.text(ShadowToast.getLatestToast().getView()));

            touch(scene.getSpinButton().rectangle);
            until("the wheel turns", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_START);
            BetPosition placed = scene.lastGameState.bets[mySeat];
            long staked = 0;
            for (Long v : placed.value) {
                staked += v;
            }
            assertEquals(11 * chip, staked); // the stand-in has the chips the table shows
            assertEquals(balance, scene.lastGameState.balance[mySeat]);
            until("the round ends", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_END);
            GameStateKnownByPlayer end = scene.lastGameState;
            int number = end.winningNumber;
            assertEquals(balance + stubs.gameserver.Bets.payout(false, placed.position, placed.value, number), end.balance[mySeat]);
            until("the seat shows the new balance", () -> scene.getPlayerBalance() == end.balance[mySeat]);
            // Slot 6 of the history is where the test expects the newest number.
            assertEquals(number, scene.getHistoryPanel().getPreviousNumbers().numberHistory[6]);
            host.png();

            host.command("back");
            table.leaveTableDialog.primaryButton.performClick();
            // Up to 300 waits of 100 ms, 30 seconds in all, for the lobby to come back.
            for (int i = 0; i < 300 && !(host.current() instanceof MainMenuActivity); i++) {
                host.waitFor(100);
            }
            assertTrue("leaving returns to the lobby", host.current() instanceof MainMenuActivity && table.isFinishing());
        }
    }

    @Test
    public void atAnAmericanTable_aRoundLandingOnDoubleZeroShowsItsResult() throws Exception {
        try (AppHost h = new AppHost(new File("target/roulette-round-test"))) {
            host = h;
            stubs.gameserver.Table american = null;
            // Picks the American table with the smallest small bet; if there is none, american
            // stays null and the next line fails.
            for (stubs.gameserver.Table t : stubs.Servers.game().tables()) {
                if (t.american && (american == null || t.smallBet < american.smallBet)) {
                    american = t;
                }
            }
            american.winningNumberToCome = 37; // the wheel lands on 00
            // a link to a friend's table (a push's or a message's) brings the lobby, which opens that table
            host.link("roulette://open?promo=" + Popup.ONLINE_FRIENDS.getId() + "&promoExtra=" + american.id);
            ShadowChoreographer.setPaused(false); // the table's seats and chips take taps only with frames running freely
            RouletteActivity table = AtTheTable.takeASeat(host, 0.2f);
            assertEquals(american.id, table.tableId);
            assertEquals(GameRouletteType.AMERICAN, table.rouletteType);
            final int mySeat = table.rouletteView.getRouletteScene().getPlayerSeat();
            RouletteScene scene = table.rouletteView.getRouletteScene();
            long stack = scene.getPlayerBalance();

            // a chip on the first dozen, then Spin
            long chip = scene.getControlChipsBetValue();
            touch(AllPrecomputations.BETTING_SQUARES[151]);
            until("the chip is on the table", () -> scene.getPlayerBalance() == stack - chip);
            long balance = scene.getPlayerBalance();
            touch(scene.getSpinButton().rectangle);
            until("the wheel turns", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_START);
            // The drawn number is already in the state when the wheel starts turning, before the
            // round ends.
            assertEquals(37, scene.lastGameState.winningNumber);
            BetPosition placed = scene.lastGameState.bets[mySeat];

            until("the round ends", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_END);
            GameStateKnownByPlayer end = scene.lastGameState;
            assertEquals(37, end.winningNumber);
            // The payout is computed with the American flag set, for number 37.
            assertEquals(balance + stubs.gameserver.Bets.payout(true, placed.position, placed.value, 37), end.balance[mySeat]);
            until("the seat shows the new balance", () -> scene.getPlayerBalance() == end.balance[mySeat]);
            assertEquals("the history shows 00", 37, scene.getHistoryPanel().getPreviousNumbers().numberHistory[6]);
            host.png();
        }
    }
}
