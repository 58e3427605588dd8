/*
 * Part of the roulette game-server stand-in (not the product's server): one table with six
 * seats, its watchers and its round timer: BETTING (polls the seated players' bets with
 * TABLE_UPDATE) -> BETTING_END -> ROULETTE_START with a random winning number (or the one a
 * test sets: winningNumberToCome) -> ROULETTE_END,
 * which pays the bets (Bets) and updates the balances. The phase lengths are system
 * properties, so a test can run a round in about a second: game.betting.ms (20000),
 * game.poll.ms (3000), game.betting.end.ms (1000), game.spin.ms (13000), game.result.ms
 * (default (2 + winners) x 1500 + 1000).
 */
package stubs.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Json;

public final class Table {

    static final int SEATS = 6;
    private static final long SEAT_WINNER_ANIMATION = 1500;
    private static final Random RANDOM = new SecureRandom();

    /** A seated player. */
    private static final class Seat {
        final long userId;
        final String name;
        long stack;
        String state;
        Integer[] positions = new Integer[0];
        Long[] values = new Long[0];
        boolean spin;
        GameServer.Connection connection;

        Seat(GameServer.Connection c, long stack, String state) {
            this.userId = c.userId;
            this.name = c.name;
            this.stack = stack;
            this.state = state;
            this.connection = c;
        }

        long betTotal() {
            long sum = 0;
            for (Long v : values) {
                sum += v;
            }
            return sum;
        }
    }

    private final GameServer server;
    public final long id;
    public final boolean american;
    public final long smallBet;
    public final long bigBet;
    private final Seat[] seats = new Seat[SEATS];
    private final List<GameServer.Connection> watchers = new CopyOnWriteArrayList<>();
    private final int[] history = {-1, -1, -1, -1, -1, -1, -1};
    private String round = "WAITING";
    private int winningNumber;
    /** The number the rounds to come land on, as a test sets it (37: "00" at an American table); null: a random one. */
    public volatile Integer winningNumberToCome;
    private long bettingTimeEnd;
    private long lastPoll;
    private Thread loop;
    private volatile boolean stopped;

    Table(GameServer server, long id, boolean american, long smallBet, long bigBet) {
        this.server = server;
        this.id = id;
        this.american = american;
        this.smallBet = smallBet;
        this.bigBet = bigBet;
    }

    /** Not synchronized: the platform asks while holding its own lock. */
    public int seatsPlaying() {
        int n = 0;
        for (Seat s : seats) {
            n += s == null ? 0 : 1;
        }
        return n;
    }

    /** Not synchronized either (see seatsPlaying); the table's own callers hold its lock. */
    public int seatOf(long userId) {
        for (int i = 0; i < SEATS; i++) {
            if (seats[i] != null && seats[i].userId == userId) {
                return i;
            }
        }
        return -1;
    }

    private static long ms(String property, long defaultValue) {
        return Long.getLong(property, defaultValue);
    }

    // ---- client requests

    synchronized void join(GameServer.Connection c, boolean sitAutomatically) {
        watchers.remove(c);
        watchers.add(c);
        int seat = seatOf(c.userId);
        boolean sat = false;
        if (seat >= 0) {
            seats[seat].connection = c; // back after a reconnect
        } else if (sitAutomatically) {
            long amount = Math.min(server.accounts.chipsOf(c.userId), 10 * bigBet);
            for (int i = 0; i < SEATS && amount >= 10 * smallBet; i++) {
                if (seats[i] == null) {
                    take(c, i, amount);
                    seat = i;
                    sat = true;
                    break;
                }
            }
        }
        c.send("GAME_STATE_AND_CONFIGURATION", Json.obj("state", state(c), "configuration", configuration()));
        if (sat) {
            for (GameServer.Connection other : watchers) {
                if (other != c) {
                    other.send("PLAYER_ACTION", action(other, "SIT_IN", c.userId, seat, seats[seat].stack, false));
                }
            }
        }
        startRounds();
    }

    synchronized void sitIn(GameServer.Connection c, int seat, long amount) {
        String error = seatOf(c.userId) >= 0 ? "ALREADY_SEATED"
                : seat < 0 || seat >= SEATS || amount <= 0 ? "INVALID_ARGUMENT"
                : seats[seat] != null ? "SEAT_ALREADY_TAKEN"
                : amount > server.accounts.chipsOf(c.userId) || amount < 10 * smallBet ? "NOT_ENOUGH_STAKES" : null;
        if (error != null) {
            c.send("ERROR_MESSAGE", Json.obj("errorCode", "SIT_IN_FAILED", "errorDescription", error));
            return;
        }
        take(c, seat, amount);
        broadcastAction("SIT_IN", c.userId, seat, amount, false);
        startRounds();
    }

    private void take(GameServer.Connection c, int seat, long amount) {
        server.accounts.addChips(c.userId, -amount);
        seats[seat] = new Seat(c, amount, round.equals("BETTING") || round.equals("WAITING") ? "PLAYING" : "WAITING");
    }

    synchronized void bets(GameServer.Connection c, JsonObject amount) {
        int seat = seatOf(c.userId);
        if (seat < 0 || !seats[seat].state.equals("PLAYING") || !(round.equals("BETTING") || round.equals("BETTING_END"))) {
            return;
        }
        JsonArray positions = amount.has("position") ? amount.getAsJsonArray("position") : new JsonArray();
        JsonArray values = amount.has("value") ? amount.getAsJsonArray("value") : new JsonArray();
        Integer[] p = new Integer[Math.min(positions.size(), values.size())];
        Long[] v = new Long[p.length];
        long total = 0;
        for (int i = 0; i < p.length; i++) {
            p[i] = positions.get(i).getAsInt();
            v[i] = values.get(i).getAsLong();
            total += v[i];
            if (p[i] < 0 || p[i] >= Bets.POSITIONS || v[i] <= 0) {
                total = Long.MAX_VALUE;
                break;
            }
        }
        Seat s = seats[seat];
        if (total > s.stack) {
            c.send("ERROR_MESSAGE", Json.obj("errorCode", "BET_FAILED", "errorDescription", "INVALID_ARGUMENT"));
        } else if (!Arrays.equals(p, s.positions) || !Arrays.equals(v, s.values)) {
            s.positions = p;
            s.values = v;
            broadcastAction("BET", s.userId, seat, total, false);
        }
    }

    synchronized void spin(GameServer.Connection c) {
        int seat = seatOf(c.userId);
        if (seat >= 0 && round.equals("BETTING") && !seats[seat].spin) {
            seats[seat].spin = true;
            broadcastAction("BET", c.userId, seat, seats[seat].betTotal(), false);
            notifyAll(); // betting may end early once every player is ready
        }
    }

    synchronized void chat(GameServer.Connection c, String message) {
        int seat = seatOf(c.userId);
        if (seat >= 0) {
            broadcast("CHAT_MESSAGE", Json.obj("message", message, "playerId", c.userId, "seat", seat, "playerName", c.name));
        }
    }

    synchronized void leave(GameServer.Connection c) {
        int seat = seatOf(c.userId);
        if (seat >= 0) {
            Seat s = seats[seat];
            // bets still open go back; once the wheel turns they are played
            server.accounts.addChips(s.userId, round.equals("BETTING") || round.equals("BETTING_END") || round.equals("WAITING")
                    ? s.stack : s.stack - s.betTotal());
            seats[seat] = null;
            broadcastAction("SIT_OUT", s.userId, seat, s.stack, false);
        }
        watchers.remove(c);
    }

    /** A dropped socket: the seat stays for the client's reconnect until the next round starts. */
    synchronized void disconnected(GameServer.Connection c) {
        watchers.remove(c);
        for (Seat s : seats) {
            if (s != null && s.connection == c) {
                s.connection = null;
            }
        }
    }

    void broadcast(String type, Object payload) {
        for (GameServer.Connection c : watchers) {
            c.send(type, payload);
        }
    }

    // ---- the rounds

    private void startRounds() {
        if (loop == null && seatsPlaying() > 0 && !stopped) {
            loop = new Thread(this::runRounds, "game-server-table-" + id);
            loop.setDaemon(true);
            loop.start();
        }
    }

    void stop() {
        stopped = true;
        synchronized (this) {
            notifyAll();
        }
    }

    private void runRounds() {
        try {
            while (!stopped && newRound()) {
                long pollMs = ms("game.poll.ms", 3000);
                synchronized (this) {
                    while (!stopped && System.currentTimeMillis() < bettingTimeEnd && !everyoneSpun()) {
                        poll();
                        wait(Math.max(1, Math.min(pollMs, bettingTimeEnd - System.currentTimeMillis())));
                    }
                    setRound("BETTING_END", false);
                    // the client answers a poll at most once in two seconds: one more for the last bets
                    long sincePoll = System.currentTimeMillis() - lastPoll;
                    if (sincePoll < pollMs) {
                        wait(pollMs - sincePoll);
                    }
                    poll();
                }
                pause(ms("game.betting.end.ms", 1000));
                int winners;
                synchronized (this) {
                    Integer chosen = winningNumberToCome;
                    winningNumber = chosen != null ? chosen : RANDOM.nextInt(american ? 38 : 37);
                    round = "ROULETTE_START";
                    broadcastAction("ROULETTE_START", null, -1, null, false);
                }
                pause(ms("game.spin.ms", 13000));
                synchronized (this) {
                    winners = payOut();
                    setRound("ROULETTE_END", false);
                }
                pause(ms("game.result.ms", (2 + winners) * SEAT_WINNER_ANIMATION + 1000));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            loop = null;
            setRound("WAITING", true);
            startRounds(); // someone sat down while the last round closed
        }
    }

    private void pause(long ms) throws InterruptedException {
        synchronized (this) {
            long end = System.currentTimeMillis() + ms;
            while (!stopped && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
    }

    /** Frees the seats of players who left without a word, then opens the betting; false when nobody sits. */
    private synchronized boolean newRound() {
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            if (s != null && s.connection == null) {
                server.accounts.addChips(s.userId, s.stack);
                seats[i] = null;
                broadcastAction("SIT_OUT", s.userId, i, s.stack, false);
            }
        }
        if (seatsPlaying() == 0) {
            return false;
        }
        for (Seat s : seats) {
            if (s != null) {
                s.state = "PLAYING";
                s.positions = new Integer[0];
                s.values = new Long[0];
                s.spin = false;
            }
        }
        long bettingMs = ms("game.betting.ms", 20000);
        bettingTimeEnd = System.currentTimeMillis() + bettingMs;
        setRound("BETTING", true);
        return true;
    }

    private boolean everyoneSpun() {
        for (Seat s : seats) {
            if (s != null && s.state.equals("PLAYING") && !s.spin) {
                return false;
            }
        }
        return true;
    }

    private void poll() {
        lastPoll = System.currentTimeMillis();
        for (Seat s : seats) {
            if (s != null && s.connection != null) {
                s.connection.send("TABLE_UPDATE", null);
            }
        }
    }

    /** Pays every seat on the winning number; returns how many won. */
    private int payOut() {
        int winners = 0;
        for (Seat s : seats) {
            if (s == null || !s.state.equals("PLAYING")) {
                continue;
            }
            long bet = s.betTotal();
            long won = Bets.payout(american, s.positions, s.values, winningNumber);
            s.stack += won - bet;
            s.state = won > 0 ? "WINNER" : "PLAYING";
            winners += won > 0 ? 1 : 0;
            if (bet > 0) {
                server.accounts.roundPlayed(s.userId, bet, won, winningNumber, s.positions);
            }
            s.positions = new Integer[0];
            s.values = new Long[0];
        }
        System.arraycopy(history, 1, history, 0, history.length - 1);
        history[history.length - 1] = winningNumber;
        return winners;
    }

    private void setRound(String bettingRound, boolean roundEnded) {
        round = bettingRound;
        broadcastAction("BETTING_ROUND_CHANGED", null, -1, null, roundEnded);
    }

    private void broadcastAction(String type, Long playerId, int seat, Long amount, boolean roundEnded) {
        for (GameServer.Connection c : watchers) {
            c.send("PLAYER_ACTION", action(c, type, playerId, seat, amount, roundEnded));
        }
    }

    private Map<String, Object> action(GameServer.Connection to, String type, Long playerId, int seat, Long amount, boolean roundEnded) {
        return Json.obj("state", state(to), "type", type, "playerId", playerId,
                "playerSeat", seat, "amount", amount, "roundEnded", roundEnded);
    }

    /** The table as one client sees it: seatOfPlayer is that client's seat. */
    private synchronized Map<String, Object> state(GameServer.Connection to) {
        String[] names = new String[SEATS];
        String[] states = new String[SEATS];
        long[] ids = new long[SEATS];
        Object[] bets = new Object[SEATS];
        long[] balance = new long[SEATS];
        boolean[] spin = new boolean[SEATS];
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            states[i] = s == null ? "EMPTY" : s.state;
            if (s != null) {
                names[i] = s.name;
                ids[i] = s.userId;
                bets[i] = s.positions.length == 0 ? null : Json.obj("position", s.positions, "value", s.values);
                balance[i] = s.stack - s.betTotal();
                spin[i] = s.spin;
            }
        }
        return Json.obj("bettingRound", round, "playerNames", names, "playersState", states, "seats", ids,
                "bets", bets, "balance", balance, "seatOfPlayer", seatOf(to.userId),
                "globalBettingTime", ms("game.betting.ms", 20000), "bettingTimeEnd", bettingTimeEnd,
                "winningNumber", winningNumber,
                "previousNumbers", Json.obj("numberHistory", history, "cursor", history.length - 1), "spin", spin);
    }

    private Map<String, Object> configuration() {
        long betting = ms("game.betting.ms", 20000);
        return Json.obj("smallBet", smallBet, "bigBet", bigBet, "timeOut", betting, "bettingAnimationDuration", 500L,
                "gameType", american ? "AMERICAN" : "EUROPEAN", "numberOfSeats", SEATS, "tournament", false,
                "roundedTextAnimationDuration", 1000L, "seatWinnerAnimationDuration", SEAT_WINNER_ANIMATION,
                "giftAnimationDuration", 1000L, "chatFadeInAnimationDuration", 300L,
                "chatFadeOutAnimationDuration", 300L, "chatFadeOutDelayAnimationDuration", 3000L);
    }
}
