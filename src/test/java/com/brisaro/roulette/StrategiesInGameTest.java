package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.dialogs.ExploreStrategiesInGameDialog;
import com.brisaro.roulette.engine.structures.BetPosition;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.StrategiesTextOnTable;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.responses.TableResponse_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The strategies at the table, from the lobby's Play button against the stand-ins, in one sitting
 * (a seat left behind would hold the next table's round): the table's strategies button opens the
 * list with a preview picture, a locked strategy is bought with diamonds and a second purchase of
 * it is refused; the bought strategy played replaces the chip on the table, the game server gets
 * its bets and pays them in the round. And, at a table of its own, the strategies reopened after the exit
 * of a strategy's info: the list takes taps again, and an info shows its title and description.
 */
public class StrategiesInGameTest extends AtTheTable {

    @BeforeClass
    public static void startServers() throws Exception {
        AtTheTable.startServers(600000L);
    }

    private ExploreStrategiesInGameDialog openStrategies(RouletteActivity table) throws Exception {
        RouletteScene scene = table.rouletteView.getRouletteScene();
        for (int i = 0; i < 5 && !(host.dialog() instanceof ExploreStrategiesInGameDialog); i++) {
            touch(scene.getStrategiesButton().rectangle);
            host.waitFor(1000);
        }
        until("the strategies dialog", () -> host.dialog() instanceof ExploreStrategiesInGameDialog);
        return (ExploreStrategiesInGameDialog) host.dialog();
    }

    /** The strategies closed and the player's seat left, till the game server has it free. */
    private void leaveTheSeat(ExploreStrategiesInGameDialog dialog, RouletteActivity table) throws Exception {
        dialog.dismiss();
        long me = CommonApplication.getInstance().getMainResponse().general_uid;
        table.leaveTable();
        until("the seat is free", () -> stubs.Servers.game().tableOf(me) == null);
    }

    private static int row(ExploreStrategiesInGameDialog dialog, int locked) {
        int row = 0;
        while (dialog.adapter.getItem(row).locked != locked) {
            row++;
        }
        return row;
    }

    /**
     * From the lobby's tables, the cheapest one, a seat there: Play seats a new player at a dearer table (the dearest
     * they buy into comfortably), whose round the other sitting of this class needs for itself.
     */
    private RouletteActivity sitAtTheCheapestTable() throws Exception {
        return sitAtTheCheapestTable(0);
    }

    /** The same, at the cheapest table from this small bet up: one that no other sitting of this class takes. */
    private RouletteActivity sitAtTheCheapestTable(long from) throws Exception {
        MainMenuActivity lobby = lobby(host);
        View tables = lobby.exploreTablesButton;
        host.command("touch mm_game_buttons " + (tables.getLeft() + tables.getWidth() / 2f) + " " + (tables.getTop() + tables.getHeight() / 2f));
        until("the tables", () -> lobby.exploreTablesDialog != null && lobby.exploreTablesDialog.isShowing());
        ListView list = lobby.exploreTablesDialog.findViewById(R.id.tables_ListView);
        int cheapest = -1;
        for (int i = 0; i < list.getCount(); i++) {
            long smallBet = ((TableResponse_2) list.getItemAtPosition(i)).smallBet;
            if (smallBet >= from && (cheapest < 0 || smallBet < ((TableResponse_2) list.getItemAtPosition(cheapest)).smallBet)) {
                cheapest = i;
            }
        }
        assertEquals("chose " + cheapest + " in tables_ListView", host.command("choose tables_ListView " + cheapest));
        return takeASeat(host, 1);
    }

    @Test
    public void reopenedAfterAnInfoWasShown_theStrategiesListTakesTapsAndAnInfoShowsItsTitleAndDescription() throws Exception {
        try (AppHost h = new AppHost(new File("target/strategies-in-game-reopened-test"))) {
            host = h;
            RouletteActivity table = sitAtTheCheapestTable();
            ExploreStrategiesInGameDialog dialog = openStrategies(table);
            ListView list = dialog.findViewById(R.id.strategiesList);
            final int row = row(dialog, 0);
            StrategyResponse strategy = dialog.adapter.getItem(row);

            // a strategy's info, then the dialog's exit with the info still open
            dialog.adapter.getView(row, null, list).findViewById(R.id.infoButton).performClick();
            until("the info", () -> dialog.titleView.getText().toString().equals(strategy.name));
            dialog.findViewById(R.id.exitButton).performClick();
            until("the strategies close", () -> !dialog.isShowing());

            // the same dialog again: its list takes taps, and an info shows its title and description
            assertTrue(openStrategies(table) == dialog);
            assertTrue("the list is enabled", list.isEnabled());
            dialog.adapter.getView(row, null, list).findViewById(R.id.infoButton).performClick();
            until("the info again", () -> dialog.titleView.getText().toString().equals(strategy.name));
            assertTrue("the title shows", dialog.titleView.isShown());
            assertEquals(strategy.description, dialog.descView.getText().toString());
            assertTrue("the description shows", dialog.descView.isShown());
            host.png();

            // the seat is left, so that the table has no seat held for the next sitting
            leaveTheSeat(dialog, table);
        }
    }

    @Test
    public void aPlayedStrategysBubbleDrawnWhileItGrowsLeavesTheCanvasUnscaledForTheNodesDrawnAfterIt() throws Exception {
        try (AppHost h = new AppHost(new File("target/strategies-in-game-bubble-test"))) {
            host = h;
            RouletteActivity table = sitAtTheCheapestTable(100);
            RouletteScene scene = table.rouletteView.getRouletteScene();
            touch(AllPrecomputations.BETTING_SQUARES[151]);
            until("the game server has the bet", () -> scene.isCanPlayStrategy());
            ExploreStrategiesInGameDialog dialog = openStrategies(table);
            ListView list = dialog.findViewById(R.id.strategiesList);
            assertTrue(dialog.adapter.getView(row(dialog, 0), null, list).findViewById(R.id.playButton).performClick());
            until("the strategy's bubble has grown", () -> {
                StrategiesTextOnTable b = ReflectionHelpers.getField(scene, "strategyTextOnTable");
                return b.getVisible() && b.getScale() > 0.99f;
            });

            // the bubble the game shows, drawn half-way through its growth
            StrategiesTextOnTable bubble = ReflectionHelpers.getField(scene, "strategyTextOnTable");
            bubble.setScale(0.5f);
            Canvas canvas = new Canvas(Bitmap.createBitmap(AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT, Bitmap.Config.ARGB_8888));
            bubble.draw(canvas);
            assertEquals("the canvas's saves after the bubble", 1, canvas.getSaveCount());
            assertTrue("the canvas's matrix after the bubble: " + canvas.getMatrix(), canvas.getMatrix().isIdentity());

            // the seat is left, so that Play, which takes the fullest table, does not seat the next sitting here
            leaveTheSeat(dialog, table);
        }
    }

    @Test
    public void atTheTableAStrategyIsPreviewedBoughtOnceOnlyAndPlayedAndTheRoundPaysItsBets() throws Exception {
        try (AppHost h = new AppHost(new File("target/strategies-in-game-test"))) {
            host = h;
            RouletteActivity table = sit(host, 1);
            ExploreStrategiesInGameDialog dialog = openStrategies(table);
            assertEquals(RouletteApplication.strategiesResponse.strategiesResponse.size(), dialog.adapter.getCount());
            ListView list = dialog.findViewById(R.id.strategiesList);

            // the preview picture of a bought one, fetched from the platform
            dialog.adapter.getView(row(dialog, 0), null, list).findViewById(R.id.infoButton).performClick();
            until("the preview picture", () -> dialog.previewImage.getDrawable() instanceof BitmapDrawable);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.strategyDescription).getVisibility());
            host.png();
            dialog.findViewById(R.id.closeButtonMiniDialog).performClick();

            long diamonds = CommonApplication.getInstance().getMainResponse().diamonds;
            final int row = row(dialog, 1);
            StrategyResponse strategy = dialog.adapter.getItem(row);
            View buy = dialog.adapter.getView(row, null, list).findViewById(R.id.buyButton);
            buy.performClick();
            until("the strategy is bought", () -> dialog.adapter.getItem(row).locked == 0 && AppHost.toast().equals("Success"));
            assertEquals(diamonds - strategy.price, CommonApplication.getInstance().getMainResponse().diamonds);
            assertEquals(View.VISIBLE, dialog.adapter.getView(row, null, list).findViewById(R.id.playButton).getVisibility());
            host.png();

            buy.performClick(); // the row as it was drawn before the purchase
            until("the second purchase is refused", () -> AppHost.toast().equals("Already purchased"));
            assertEquals(diamonds - strategy.price, CommonApplication.getInstance().getMainResponse().diamonds);
            dialog.dismiss();

            // the bought strategy played
            RouletteScene scene = table.rouletteView.getRouletteScene();
            int mySeat = scene.getPlayerSeat();
            long balance = scene.getPlayerBalance();
            // a chip on the table: the stand-in's BET answer lets a strategy be played in this round
            touch(AllPrecomputations.BETTING_SQUARES[151]);
            until("the game server has the bet", () -> scene.isCanPlayStrategy());

            assertTrue(openStrategies(table) == dialog);
            View played = dialog.adapter.getView(row, null, list);
            assertEquals(View.VISIBLE, played.findViewById(R.id.rlBetAmount).getVisibility());
            assertTrue(played.findViewById(R.id.playButton).performClick());

            // the strategy replaces the chip: its bets, each at one multiple of its units
            until("the game server has the strategy's bets", () -> {
                BetPosition p = scene.lastGameState.bets[mySeat];
                return p != null && p.position != null && p.position.length == strategy.strategyBetsResponse.size();
            });
            BetPosition placed = scene.lastGameState.bets[mySeat];
            Map<Integer, Integer> units = new HashMap<>();
            for (StrategyBetResponse b : strategy.strategyBetsResponse) {
                units.put(b.position, b.value);
            }
            long unit = placed.value[0] / units.get(placed.position[0]);
            long stake = 0;
            for (int i = 0; i < placed.position.length; i++) {
                assertEquals(unit * units.get(placed.position[i]), (long) placed.value[i]);
                stake += placed.value[i];
            }
            assertEquals(balance - stake, scene.getPlayerBalance());

            touch(scene.getSpinButton().rectangle);
            until("the round ends", () -> scene.lastGameState.bettingRound == BettingRound.ROULETTE_END);
            int number = scene.lastGameState.winningNumber;
            assertEquals(balance - stake + stubs.gameserver.Bets.payout(false, placed.position, placed.value, number),
                    scene.lastGameState.balance[mySeat]);
            until("the seat shows the new balance", () -> scene.getPlayerBalance() == scene.lastGameState.balance[mySeat]);
            host.png();
        }
    }
}
