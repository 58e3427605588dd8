/*
 * Runs SnakesActivity against local servers started by Servers: each server address property gets
 * a free loopback port, a guest login supplies the profile the activity reads from
 * CommonApplication, and the buy-in options travel as JSON in the intent. await drives
 * Robolectric's main looper while real time passes for the sockets, so both UI work and network
 * replies make progress. buyIn waits for the art files and for the view to enable movement; then
 * one test plays to a winner and the other stops the servers mid-game.
 */
package com.brisaro.common.snakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetSnakesBuyInOptionsRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

/**
 * The snakes mini-game as its host starts it: the buy-in options from the platform stand-in as the
 * intent's extra, the art zip downloaded and unpacked, a game against the game-server stand-in
 * played to a winner, and a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakesGameTest {

    @Before
    public void startServers() throws Exception {
        // A port taken by opening and closing a ServerSocket on port 0 is free at that moment, and
        // Servers.start reads these properties.
        for (String server : new String[]{"platform.server", "game.server", "snakes.server", "snakes.art.server"}) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                System.setProperty(server, "127.0.0.1:" + free.getLocalPort());
            }
        }
        // These two delays are set low so that a whole game fits within the await limits.
        System.setProperty("snakes.opponentWaitMs", "100");
        System.setProperty("snakes.houseDelayMs", "200");
        Constants.UDID = "snakes device";
        Servers.start();
    }

    @After
    public void stopServers() {
        Servers.stop();
    }

    /** Logs in as a guest, asks for the buy-ins and starts SnakesActivity with them, as the lobby would. */
    private SnakesActivity startAsHost() {
        // The login's access code and guid are copied into a MainResponse, which the activity
        // finds through CommonApplication.
        LoginResponse login = new GuestLoginRequest().call().first;
        MainResponse profile = new MainResponse();
        profile.access_code = login.access_code;
        profile.general_uid = login.guid;
        CommonApplication.getInstance().setMainResponse(profile);
        SnakesBuyInsResponse options = new GetSnakesBuyInOptionsRequest().call().first;
        Intent intent = new Intent(CommonApplication.getInstance(), SnakesActivity.class)
                .putExtra("SnakesBuyInOptionsResponse", CommonApplication.getGson().toJson(options));
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(SnakesActivity.class, intent).setup().get();
    }

    /** Runs the main looper a second at a time (real time for the sockets) until the condition holds. */
    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Ten rounds per second of allowance, so 30 gives 300 rounds; each round moves the looper
        // clock on a second and sleeps 100 ms of real time, letting delayed UI work run faster
        // than the clock.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        // Checked once more after the loop, so running out of rounds fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private SnakesGameView buyIn(SnakesActivity activity) throws InterruptedException {
        // Waits until R.id.Ec is visible, then checks that the unpacked art is in the activity's
        // drawable and raw folders before clicking it.
        await(() -> activity.findViewById(R.id.Ec).getVisibility() == View.VISIBLE, 30);
        assertTrue(new File(activity.drawablePath, "snakes_ladders_dice_dark_6.png").isFile());
        assertTrue(new File(activity.rawPath, "snake_bg_music.ogg").isFile());
        activity.findViewById(R.id.Ec).performClick();
        SnakesGameView game = activity.gameView;
        await(() -> game.movementEnabled, 30);
        return game;
    }

    @Test
    public void aGameIsPlayedToAWinner() throws Exception {
        SnakesActivity activity = startAsHost();
        SnakesGameView game = buyIn(activity);
        await(() -> {
            // Clicks only while a roll is pending and the button is fully opaque, so no click
            // lands on the dimmed button.
            if (game.rollPending && game.rollButton.getAlpha() == 1) {
                game.rollButton.performClick();
            }
            return activity.winnerView.isShowing();
        }, 300);
        // The finished game has one player on square 28.
        assertEquals(28, Math.max(game.ownPosition, game.rivalPosition));
        assertTrue(game.gameFinished);
        String result = ((TextView) activity.findViewById(R.id.snakes_winner_text)).getText().toString();
        // The winner text must name 1000 if this player reached 28, and 500 otherwise.
        assertTrue(result, result.contains(String.valueOf(game.ownPosition == 28 ? 1000 : 500)));
    }

    @Test
    public void aLostConnectionShowsTheGamesMessage() throws Exception {
        SnakesActivity activity = startAsHost();
        SnakesGameView game = buyIn(activity);
        // Stopping the servers mid-game must take the view to its reconnecting text and then to
        // the "Disconnected" toast.
        Servers.stop();
        await(() -> game.reconnectingText.getText().toString().startsWith("Reconnecting"), 30);
        // The toast's view may be a layout, so text gathers the text of every TextView inside it.
        await(() -> ShadowToast.getLatestToast() != null && text(ShadowToast.getLatestToast().getView()).contains("Disconnected"), 60);
        // The roll button stays at 0.45 alpha, the dimmed state the played game waits out.
        assertEquals(0.45f, game.rollButton.getAlpha(), 0.001f);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // For a view that is not a ViewGroup the loop stops at once, so such a view contributes
        // "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
