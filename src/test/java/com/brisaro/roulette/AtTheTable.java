/*
 * Shared helpers for table tests, working through an AppHost's text commands. The instance helpers
 * until and touch forward to the host field, which each test must set before calling them.
 * startServers stores the round timings as system properties before it starts stubs.Servers. sit
 * taps the lobby's Play and hands over to takeASeat. takeASeat finds the first empty seat, taps it
 * until the buy-in dialog shows, sets the slider, buys in, and waits until the player holds that
 * seat with betting open.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.Seat;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

/** The steps the table's tests share: the stand-ins, the lobby, sitting down from its Play button, taps on the table. */
abstract class AtTheTable extends OnTheHost {

    /** The app of the running test. */
    AppHost host;

    void until(String what, BooleanSupplier condition) throws Exception {
        host.until(what, condition);
    }

    void touch(RectF r) throws Exception {
        touch(host, r);
    }

    /** Starts the stand-ins with the table's round timings for a test: Spin ends the betting; the result shows this long. */
    static void startServers(long resultMs) throws Exception {
        System.setProperty("game.betting.ms", "300000");
        System.setProperty("game.poll.ms", "3000"); // the table answers a poll once in three seconds
        System.setProperty("game.betting.end.ms", "3000"); // time for the last bets to arrive
        System.setProperty("game.spin.ms", "5000");
        System.setProperty("game.result.ms", String.valueOf(resultMs));
        stubs.Servers.start();
    }

    static void touch(AppHost host, RectF r) throws Exception {
        // Taps the centre of the rectangle in game_view coordinates; the host's reply must start
        // with "touched", or the test fails here.
        assertTrue(host.command("touch game_view " + r.centerX() + " " + r.centerY()).startsWith("touched"));
    }

    /** The text of a view and of all the text views in it. */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // Walks depth-first and joins texts with no separator: a group holding "A" and a group
        // with "B" and "C" yields "ABC". A view that is neither a TextView nor a group yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static MainMenuActivity lobby(AppHost host) throws Exception {
        MainMenuActivity lobby = host.lobby();
        ShadowChoreographer.setPaused(false); // the table's seats and chips take taps only with frames running freely
        host.until("Play is enabled", () -> lobby.playButton.isEnabled());
        return lobby;
    }

    /** From the lobby's Play: the first free seat, bought into with the slider at this part of its range; betting open. */
    static RouletteActivity sit(AppHost host, float slider) throws Exception {
        View play = lobby(host).playButton;
        // Play's left and top are taken within mm_game_buttons, so the tap goes to that container
        // at the button's centre.
        host.command("touch mm_game_buttons " + (play.getLeft() + play.getWidth() / 2f) + " " + (play.getTop() + play.getHeight() / 2f));
        return takeASeat(host, slider);
    }

    /** At the table that opens as a watcher: the first free seat, bought into with the slider at this part of its range; betting open. */
    static RouletteActivity takeASeat(AppHost host, float slider) throws Exception {
        host.until("the table opens", () -> host.current() instanceof RouletteActivity
                && ((RouletteActivity) host.current()).rouletteView.getRouletteScene() != null);
        RouletteActivity table = (RouletteActivity) host.current();
        RouletteScene watching = table.rouletteView.getRouletteScene();
        assertEquals("Play opens the table as a watcher", -1, watching.getPlayerSeat());
        int free = 0;
        // The table must have an empty seat; the scan stops at the first one.
        while (watching.getSeats()[free].getState() != Seat.State.EMPTY) {
            free++;
        }
        // Up to ten taps one second apart, stopping as soon as the dialog shows.
        for (int i = 0; i < 10 && !table.buyInDialog.isShowing(); i++) {
            host.waitFor(1000); // the seats answer once the render thread has wired them
            touch(host, AllPrecomputations.SEAT_RECT[free]);
        }
        host.until("the buy-in dialog", () -> table.buyInDialog.isShowing());
        SeekBar seekBar = table.buyInDialog.findViewById(R.id.vagCustomSeekbar_seekbar);
        // The slider part maps to progress by rounding: a max of 100 and slider 0.2 give progress
        // 20.
        seekBar.setProgress(Math.round(seekBar.getMax() * slider));
        assertTrue(table.buyInDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick());
        final int seat = free;
        // The test waits both for the tapped seat and for the BETTING round, so a table between
        // rounds is not taken as ready.
        host.until("seated, betting open", () -> table.rouletteView.getRouletteScene().getPlayerSeat() == seat
                && table.rouletteView.getRouletteScene().getBettingRound() == BettingRound.BETTING);
        return table;
    }
}
