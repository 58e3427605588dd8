/*
 * Stand-in for the roulette game server (a game's server, not rebuilt): TCP on 127.0.0.1, one
 * JSON message a line in the envelope {type, payload, sequence, sentTime}, the payload being a
 * JSON string. It keeps its tables in memory, seats players with a buy-in taken from their
 * platform balance, runs the rounds (Table) and sends a heartbeat to each client.
 */
package stubs.gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.Json;

public final class GameServer {

    /** The id the platform stand-in gives this server in its GameServerResponse. */
    public static final int ID = 1;

    /** What the game server asks of the platform: who a client is and its chip balance. */
    public interface Accounts {
        /** The player's display name, or null when the access code is not this player's. */
        String nameOf(long userId, String accessCode);

        long chipsOf(long userId);

        void addChips(long userId, long amount);

        /** A finished round of a seated player (the positions bet on), for the platform's statistics. */
        void roundPlayed(long userId, long bet, long won, int number, Integer[] positions);
    }

    public final int port;
    private final Map<Long, Table> tables = new ConcurrentHashMap<>();
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    volatile Accounts accounts;
    private ServerSocket serverSocket;
    private ScheduledExecutorService heartbeat;

    public GameServer(int port) {
        this.port = port;
        long id = 1;
        // (type, smallBet, bigBet): smallBet is a chip value, the buy-in range is 10x smallBet .. 10x bigBet
        long[][] eu = {{5, 50}, {20, 200}, {100, 1000}, {500, 5000}, {2000, 20000}};
        for (long[] bets : eu) {
            tables.put(id, new Table(this, id++, false, bets[0], bets[1]));
        }
        tables.put(id, new Table(this, id++, true, 10, 100));
        tables.put(id, new Table(this, id, true, 50, 500));
    }

    public void setAccounts(Accounts accounts) {
        this.accounts = accounts;
    }

    public Collection<Table> tables() {
        return new ArrayList<>(tables.values());
    }

    public Table table(long id) {
        return tables.get(id);
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "game-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "game-server-heartbeat");
            t.setDaemon(true);
            return t;
        });
        heartbeat.scheduleAtFixedRate(() -> {
            for (Connection c : connections) {
                c.send("HEARTBEAT", null);
            }
        }, 1500, 1500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        heartbeat.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close();
        }
        for (Table table : tables.values()) {
            table.stop();
        }
    }

    /** The table where the player sits, or null. */
    public Table tableOf(long userId) {
        for (Table t : tables.values()) {
            if (t.seatOf(userId) >= 0) {
                return t;
            }
        }
        return null;
    }

    /** Shows a gift sent through the platform to everyone at the table. */
    public void gift(long tableId, long giftId, long fromPlayerId, long[] toPlayerIds) {
        Table table = tables.get(tableId);
        if (table != null) {
            table.broadcast("GIFT", Json.obj("giftId", giftId, "fromPlayerId", fromPlayerId, "toPlayerIds", toPlayerIds));
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection c = new Connection(socket);
                connections.add(c);
                Thread reader = new Thread(c::read, "game-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private Table seatedElsewhere(long userId, Table here) {
        for (Table t : tables.values()) {
            if (t != here && t.seatOf(userId) >= 0) {
                return t;
            }
        }
        return null;
    }

    /** One client socket: reads its lines, writes the server's messages. */
    final class Connection {
        private final Socket socket;
        private final OutputStream out;
        private long sequence;
        long userId;
        String name;
        Table table;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String type, Object payload) {
            Map<String, Object> message = Json.obj("type", type,
                    "payload", payload == null ? null : Json.toJson(payload),
                    "sequence", ++sequence, "sentTime", System.currentTimeMillis());
            try {
                out.write((Json.toJson(message) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    try {
                        JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                        String payload = message.has("payload") ? message.get("payload").getAsString() : null;
                        handle(message.get("type").getAsString(),
                                payload == null ? new JsonObject() : JsonParser.parseString(payload).getAsJsonObject());
                    } catch (RuntimeException e) { // not a message this server knows: skip it
                        System.err.println("game-server stand-in: ignored " + line + " (" + e + ")");
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                connections.remove(this);
                close();
                if (table != null) {
                    table.disconnected(this);
                }
            }
        }

        private void handle(String type, JsonObject payload) {
            switch (type) {
                case "JOIN_TABLE":
                case "START_WATCHING_TABLE":
                    join(payload, type.equals("JOIN_TABLE"));
                    break;
                case "JOIN_CURRENT_TABLE":
                    if (table != null) {
                        table.sitIn(this, payload.get("seat").getAsInt(), payload.get("amount").getAsLong());
                    }
                    break;
                case "TABLE_UPDATE":
                case "ACTION_BET":
                    if (table != null && payload.has("amount")) {
                        table.bets(this, payload.getAsJsonObject("amount"));
                    }
                    break;
                case "SPIN":
                    if (table != null) {
                        table.spin(this);
                    }
                    break;
                case "CHAT_MESSAGE":
                    if (table != null && payload.has("message")) {
                        table.chat(this, payload.get("message").getAsString());
                    }
                    break;
                case "LEAVE_TABLE":
                    if (table != null) {
                        table.leave(this);
                        table = null;
                    }
                    send("ACK_LEAVE_TABLE", null);
                    break;
                default: // HEARTBEAT, BYE
            }
        }

        private void join(JsonObject payload, boolean sit) {
            long clientId = payload.get("clientId").getAsLong();
            String accessToken = payload.has("accessToken") ? payload.get("accessToken").getAsString() : null;
            Accounts platform = accounts;
            String playerName = platform == null ? null : platform.nameOf(clientId, accessToken);
            Table wanted = tables.get(payload.get("tableId").getAsLong());
            if (playerName == null) {
                send("AUTHENTICATION_FAILED", null);
            } else if (wanted == null) {
                send("TABLE_NOT_FOUND", null);
            } else if (seatedElsewhere(clientId, wanted) != null) {
                send("ALREADY_IN_OTHER_TABLE", null);
            } else {
                if (table != null && table != wanted) {
                    table.leave(this);
                }
                userId = clientId;
                name = playerName;
                table = wanted;
                wanted.join(this, sit);
            }
        }
    }
}
