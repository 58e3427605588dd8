package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BetPosition;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The bet rules the table holds itself, pressed on the table as a player would: the single-bet
 * limit of a position (a new chip and one stacked on another), undo of a stacked and of a whole
 * chip, clear, and rebet of the previous round's layout (undone at once, then placed again); what
 * the game-server stand-in receives at the spin is what the table shows.
 */
public class TableBetRulesTest extends AtTheTable {

    @BeforeClass
    public static void startServers() throws Exception {
        AtTheTable.startServers(3000L); // the next round opens soon after the payout
    }

    private RouletteScene scene;

    /** Taps a chip button, then the position, and waits for the balance it should leave. */
    private void bet(int chip, int position, long balanceAfter) throws Exception {
        touch(AllPrecomputations.CONTROL_CHIPS_POSITIONS[chip]);
        // Tapping the position before the selection lands would place the previously selected chip
        // and break the balance count.
        until("chip " + chip + " selected", () -> scene.getControlChipsBetValue() == scene.getControlChipButtons()[chip].value);
        touch(AllPrecomputations.BETTING_SQUARES[position]);
        until("balance " + balanceAfter + " after a chip on " + position, () -> scene.getPlayerBalance() == balanceAfter);
    }

    /** Taps a chip that the table must refuse with this message; the balance stays. */
    private void refused(int chip, int position, String message) throws Exception {
        // Read before the taps, so the check at the end shows the refused chip was never charged.
        long balance = scene.getPlayerBalance();
        // Both refusals carry the same message, so without blanking the reused toast's text the
        // wait below would pass on the previous refusal.
        if (ShadowToast.getLatestToast() != null) {
            clear(ShadowToast.getLatestToast().getView()); // the app's one toast is shown again with the new text
        }
        touch(AllPrecomputations.CONTROL_CHIPS_POSITIONS[chip]);
        touch(AllPrecomputations.BETTING_SQUARES[position]);
        until("the refusal shows", () -> ShadowToast.getLatestToast() != null && AtTheTable.text(ShadowToast.getLatestToast().getView()).equals(message));
        assertEquals(balance, scene.getPlayerBalance());
    }

    /**
     * Blanks every TextView in the tree, depth first; other views are left as they are.
     */
    private static void clear(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setText("");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            clear(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Spins, and returns the layout the stand-in holds for the seat once the wheel turns. */
    private Map<Integer, Long> spin(int seat) throws Exception {
        touch(scene.getSpinButton().rectangle);
        until("the wheel turns", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_START);
        BetPosition placed = scene.lastGameState.bets[seat];
        Map<Integer, Long> layout = new TreeMap<>();
        // A seat with no bet, or a bet with no positions, gives an empty layout.
        for (int i = 0; placed != null && placed.position != null && i < placed.position.length; i++) {
            // A position repeated in the arrays keeps only its last value.
            layout.put(placed.position[i], placed.value[i]);
        }
        return layout;
    }

    @Test
    public void limitsUndoClearAndRebet() throws Exception {
        try (AppHost h = new AppHost(new File("target/table-bet-rules-test"))) {
            host = h;
            RouletteActivity table = AtTheTable.sit(host, 1);
            int seat = table.rouletteView.getRouletteScene().getPlayerSeat();
            scene = table.rouletteView.getRouletteScene();
            long stack = scene.getPlayerBalance();
            long bigBet = scene.getGameConfiguration().bigBet;
            long[] chip = new long[4];
            for (int i = 0; i < 4; i++) {
                chip[i] = scene.getControlChipButtons()[i].value;
            }
            int straight = FrenchBetsTools.POSITIONS_ON_WHEEL_EU[17], other = FrenchBetsTools.POSITIONS_ON_WHEEL_EU[5], dozen = 151;
            // The cap is the position's multiplier times the table's big bet; a multiplier of 2
            // with a big bet of 500 gives 1000.
            long straightCap = AllPrecomputations.BETTING_MAX_EUROPEAN[straight] * bigBet;
            // The bigger chip alone passes the cap, and the stack covers the capped stack plus
            // that chip, so every refusal below comes from the limit and not from the balance.
            assertTrue(chip[2] > straightCap && straightCap + chip[2] <= stack);

            // the single-bet limit: chips stack on a number up to its cap, one more is refused, and
            // so is a chip above the cap on a free number
            String limit = CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + FormatMoney.formatAbbreviated(bigBet);
            // Integer division: a cap of 1000 with 300 chips fits 3 of them (900), and a fourth
            // would make 1200.
            long fit = straightCap / chip[1];
            for (int i = 1; i <= fit; i++) {
                bet(1, straight, stack - i * chip[1]);
            }
            // One more chip always passes the cap, since (fit + 1) chips exceed it by the division
            // above.
            refused(1, straight, limit);
            refused(2, other, limit);
            // This balance also proves that neither refused chip was charged.
            bet(0, dozen, stack - fit * chip[1] - chip[0]);

            // undo takes off the last chip whole, then the last increment of the stacked one; clear
            // gives back the rest
            touch(AllPrecomputations.BUTTON_UNDO_POSITION);
            // The first undo takes off the dozen chip whole.
            until("undo of the dozen", () -> scene.getPlayerBalance() == stack - fit * chip[1]);
            touch(AllPrecomputations.BUTTON_UNDO_POSITION);
            // The second undo takes only one chip off the stacked number, not the whole stack.
            until("undo of a stacked chip", () -> scene.getPlayerBalance() == stack - (fit - 1) * chip[1]);
            touch(AllPrecomputations.BUTTON_CLEAR_POSITION);
            until("clear", () -> scene.getPlayerBalance() == stack);

            // One chip on each position: the layout the next round's rebet must repeat.
            bet(1, straight, stack - chip[1]);
            bet(0, dozen, stack - chip[1] - chip[0]);
            Map<Integer, Long> first = spin(seat);
            assertEquals(Map.of(straight, chip[1], dozen, chip[0]), first);

            // the next round: rebet places the same layout, undo right after gives it all back, and
            // rebet works again
            until("the next round opens", () -> scene.lastGameState.bettingRound == BettingRound.BETTING && scene.getBettingRound() == BettingRound.BETTING
                    && scene.getPlayerBalance() == scene.lastGameState.balance[seat]);
            // Read once the payout has reached the seat, so the rebet is measured from it.
            long balance = scene.getPlayerBalance();
            touch(AllPrecomputations.BUTTON_REPLAY_POSITION);
            until("rebet", () -> scene.getPlayerBalance() == balance - chip[1] - chip[0]);
            // One undo right after a rebet gives back both chips: the rebet counts as a single
            // step.
            touch(AllPrecomputations.BUTTON_UNDO_POSITION);
            until("undo of the rebet", () -> scene.getPlayerBalance() == balance);
            touch(AllPrecomputations.BUTTON_REPLAY_POSITION);
            until("rebet again", () -> scene.getPlayerBalance() == balance - chip[1] - chip[0]);
            // The second spin must send exactly the first round's layout.
            assertEquals(first, spin(seat));
        }
    }
}
