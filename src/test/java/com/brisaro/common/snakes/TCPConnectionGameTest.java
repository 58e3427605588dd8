/*
 * Drives TCPConnection directly against the snakes server started by Servers. The listener pushes
 * every status and every server response into one blocking queue, and next takes them in arrival
 * order, advancing the main looper while the queue is empty. The test reads room updates, sends
 * RollDie whenever the turn is its own and stops at Finished to check the positions and prize;
 * then it stops the servers and expects RECONNECTING and finally DISCONNECTED. A guest login
 * supplies the token to authenticate with and the user id the room messages name.
 */
package com.brisaro.common.snakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.snakes.connection.AbstractConnection;
import com.brisaro.common.snakes.connection.TCPConnection;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.Servers;

/**
 * The snakes game's connection (TCPConnection, the protocol messages) against the game-server
 * stand-in: authenticate, roll on each own turn until someone reaches square 28, then a lost
 * server: reconnect attempts, and DISCONNECTED once the reconnect window has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCPConnectionGameTest {

    /**
     * Statuses and responses share one queue so their order relative to each other is kept.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private TCPConnection connection;

    @Before
    public void startServers() throws Exception {
        for (String server : new String[]{"platform.server", "game.server", "snakes.server", "snakes.art.server"}) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                System.setProperty(server, "127.0.0.1:" + free.getLocalPort());
            }
        }
        System.setProperty("snakes.opponentWaitMs", "100");
        System.setProperty("snakes.houseDelayMs", "100");
        Constants.UDID = "snakes connection";
        Servers.start();
        // A fresh connection for each test, which the teardown disconnects.
        connection = new TCPConnection(3000, 1000, 100);
        connection.setListener(new AbstractConnection.ConnectionListener() {
            @Override
            public void onResponse(Server.ServerResponseHolder response) {
                events.add(response);
            }

            @Override
            public void onStatus(AbstractConnection.Status status) {
                events.add(status);
            }
        });
    }

    @After
    public void stopServers() {
        connection.disconnect();
        Servers.stop();
    }

    /** The next event; the main looper's clock (SystemClock) moves on meanwhile. */
    private Object next() throws InterruptedException {
        // Up to 300 polls of 100 ms, about 30 seconds; each empty poll also moves the main looper
        // on 100 ms, so delayed work posted to it can run.
        for (int i = 0; i < 300; i++) {
            Object event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no event");
    }

    @Test
    public void aGameIsPlayedToAWinnerAndALostServerEndsInDisconnected() throws Exception {
        LoginResponse login = new GuestLoginRequest().call().first;
        String me = String.valueOf(login.guid);
        connection.connect("127.0.0.1", Servers.port("snakes.server", 18482));
        // Connecting reports INITIALISING first, then CONNECTED.
        assertEquals(AbstractConnection.Status.INITIALISING, next());
        assertEquals(AbstractConnection.Status.CONNECTED, next());
        // Authenticate carries the login's access code, 500 diamonds and the Roulette game.
        connection.sendMessage(Client.MessageHolder.newBuilder().setType(Client.MessageType.Authenticate)
                .setData(Client.AuthenticateMessage.newBuilder().setAuthToken(login.access_code).setDiamonds(500)
                        .setGame(Client.Game.Roulette).build().toByteString()).build());

        Server.RoomDataMessage room;
        do {
            // Every event in this loop must be a response, since a status would fail the cast; its
            // data is read as a RoomDataMessage.
            room = Server.RoomDataMessage.parseFrom(((Server.ServerResponseHolder) next()).getData());
            if (room.getState() == Server.RoomState.Waiting) {
                // While the room is waiting, only this player is in it.
                assertEquals(1, room.getPlayersCount());
                continue;
            }
            // Turn ids are strings, so the guid is compared as text.
            if (room.getState() == Server.RoomState.Playing && room.getTurnUserId().equals(me)) {
                connection.sendMessage(Client.MessageHolder.newBuilder().setType(Client.MessageType.RollDie).build());
            }
        } while (room.getState() != Server.RoomState.Finished);
        // The room holds two players here, so the loser's index is 1 - winner.
        int winner = room.getPlayers(0).getUserId().equals(room.getWinnerId()) ? 0 : 1;
        assertEquals(28, room.getPlayers(winner).getPosition());
        assertTrue(room.getPlayers(1 - winner).getPosition() < 28);
        // For a game joined with 500 diamonds the test expects a prize of 1000.
        assertEquals(1000, room.getPrize());

        Servers.stop();
        Object event;
        // Responses still queued or still arriving are skipped; the first status after the stop
        // must be RECONNECTING.
        do {
            event = next();
        } while (event instanceof Server.ServerResponseHolder);
        assertEquals(AbstractConnection.Status.RECONNECTING, event);
        // Any further statuses are skipped until DISCONNECTED comes.
        do {
            event = next();
        } while (event != AbstractConnection.Status.DISCONNECTED);
        assertEquals(AbstractConnection.Status.DISCONNECTED, connection.getStatus());
    }
}
