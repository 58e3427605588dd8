/*
 * Stand-in for the snakes and ladders game server (a game's server, not rebuilt): TCP on
 * 127.0.0.1, length-delimited com.brisaro.gs.snake.protocol messages. It seats two players per
 * room and buy-in (a house player takes the second seat when nobody comes within
 * "snakes.opponentWaitMs"), rolls the die for the player on turn, walks the pawn (at most to square
 * 28), takes the board's snakes and ladders (those of the client's scenario data), rolls for a
 * player whose turn runs out, and declares whoever reaches square 28 the winner. A player who
 * reconnects with rejoin set gets its room back.
 */
package stubs.snakes;

import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class SnakesServer {

    public static final int LAST_SQUARE = 28;
    /** Snakes (down) and ladders (up): the square a walk ends on, and where the pawn goes from it. */
    public static final Map<Integer, Integer> JUMPS = Map.of(21, 7, 25, 17, 13, 4, 14, 27, 3, 18, 20, 24, 6, 10);
    /** The house player: a numeric id like a user's (the app reads ids as numbers), that no user has. */
    static final String HOUSE_ID = "0";
    static final long TURN_MS = 15000;

    final class Player {
        final String userId, name;
        Room room;
        Socket socket;
        int position, dieValue;
        long score;

        Player(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    final class Room {
        final int diamonds;
        final List<Player> players = new ArrayList<>();
        Server.RoomState state = Server.RoomState.Waiting;
        int turn, moves;
        long deadline;
        String winnerId = "";

        Room(int diamonds) {
            this.diamonds = diamonds;
        }
    }

    public final int port;
    private final Function<String, String[]> players;
    private final Random random = new Random();
    private final Map<String, Room> rooms = new HashMap<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "snakes-stand-in-timer");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket serverSocket;
    private final Set<Socket> sockets = new HashSet<>();

    /** @param players an access code's {user id, name}, or null when it is nobody's */
    public SnakesServer(int port, Function<String, String[]> players) {
        this.port = port;
        this.players = players;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Stops listening and drops every client connection, as a lost server would. */
    public void stop() {
        close(serverSocket);
        synchronized (sockets) {
            sockets.forEach(SnakesServer::close);
        }
        timers.shutdownNow();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "snakes-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        Player player = null;
        synchronized (sockets) {
            sockets.add(socket);
        }
        try (InputStream in = socket.getInputStream()) {
            Client.MessageHolder holder;
            while ((holder = Client.MessageHolder.parseDelimitedFrom(in)) != null) {
                if (holder.getType() == Client.MessageType.Authenticate) {
                    player = authenticate(socket, Client.AuthenticateMessage.parseFrom(holder.getData()));
                } else if (player != null && holder.getType() == Client.MessageType.RollDie) {
                    roll(player);
                } else if (player != null && holder.getType() == Client.MessageType.EmojiC) {
                    emoji(player, holder.getData());
                }
            }
        } catch (IOException ignored) {
        } finally {
            close(socket);
        }
    }

    private synchronized Player authenticate(Socket socket, Client.AuthenticateMessage auth) {
        String[] user = players.apply(auth.getAuthToken());
        if (user == null) {
            error(socket, Server.ErrorData.ErrorType.AUTHENTICATION_FAILED);
            return null;
        }
        Room room = rooms.get(user[0]);
        if (room != null && room.state != Server.RoomState.Finished && auth.getRejoin()) {
            Player player = find(room, user[0]);
            player.socket = socket;
            send(room);
            return player;
        }
        if (auth.getRejoin()) {
            error(socket, Server.ErrorData.ErrorType.RESUME_FAILED);
            return null;
        }
        room = null;
        for (Room r : rooms.values()) {
            if (r.state == Server.RoomState.Waiting && r.diamonds == auth.getDiamonds() && find(r, user[0]) == null) {
                room = r;
            }
        }
        if (room == null) {
            room = new Room(auth.getDiamonds());
            Room waiting = room;
            timers.schedule(() -> seatHouse(waiting), Long.getLong("snakes.opponentWaitMs", 3000), TimeUnit.MILLISECONDS);
        }
        Player player = new Player(user[0], user[1]);
        player.room = room;
        player.socket = socket;
        room.players.add(player);
        rooms.put(user[0], room);
        if (room.players.size() == 2) {
            begin(room);
        } else {
            send(room);
        }
        return player;
    }

    private synchronized void seatHouse(Room room) {
        if (room.state == Server.RoomState.Waiting && room.players.size() == 1) {
            Player house = new Player(HOUSE_ID, "House");
            house.room = room;
            room.players.add(house);
            begin(room);
        }
    }

    private void begin(Room room) {
        room.state = Server.RoomState.Playing;
        room.turn = 0;
        nextTurn(room);
    }

    /** Rolls for the player on turn; a roll out of turn is ignored. */
    private synchronized void roll(Player player) {
        Room room = player.room;
        if (room.state != Server.RoomState.Playing || room.players.get(room.turn) != player) {
            return;
        }
        for (Player p : room.players) {
            p.dieValue = 0;
        }
        player.dieValue = random.nextInt(6) + 1;
        int walked = Math.min(player.position + player.dieValue, LAST_SQUARE);
        player.position = JUMPS.getOrDefault(walked, walked);
        room.moves++;
        if (player.position == LAST_SQUARE) {
            room.state = Server.RoomState.Finished;
            room.winnerId = player.userId;
            room.deadline = 0;
            for (Player p : room.players) {
                p.score = p == player ? 2L * room.diamonds : -room.diamonds;
                rooms.remove(p.userId, room);
            }
            send(room);
            return;
        }
        room.turn = 1 - room.turn;
        nextTurn(room);
    }

    /** Starts the turn of room.turn: tells the players, and rolls when the house is on or time runs out. */
    private void nextTurn(Room room) {
        room.deadline = System.currentTimeMillis() + TURN_MS;
        send(room);
        Player player = room.players.get(room.turn);
        int moves = room.moves;
        long delay = player.userId.equals(HOUSE_ID) ? Long.getLong("snakes.houseDelayMs", 7000) : TURN_MS;
        timers.schedule(() -> {
            synchronized (this) {
                if (room.moves == moves) {
                    roll(player);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private synchronized void emoji(Player player, ByteString data) {
        Room room = player.room;
        if (room != null) {
            Server.EmojiMessage emoji = Server.EmojiMessage.newBuilder().setUserId(player.userId).setData(data).build();
            broadcast(room, Server.ServerResponseHolder.newBuilder().setType(Server.ServerMessageType.EmojiS)
                    .setData(emoji.toByteString()).build());
        }
    }

    private static Player find(Room room, String userId) {
        for (Player p : room.players) {
            if (p.userId.equals(userId)) {
                return p;
            }
        }
        return null;
    }

    private void send(Room room) {
        Server.RoomDataMessage.Builder data = Server.RoomDataMessage.newBuilder().setState(room.state)
                .setTurnUserId(room.players.get(room.turn).userId).setTurnDeadline(room.deadline)
                .setWinnerId(room.winnerId).setPrize(2L * room.diamonds);
        for (Player p : room.players) {
            data.addPlayers(Server.PlayerData.newBuilder().setUserId(p.userId).setName(p.name).setScore(p.score)
                    .setDieValue(p.dieValue).setPosition(p.position));
        }
        broadcast(room, Server.ServerResponseHolder.newBuilder().setType(Server.ServerMessageType.RoomData)
                .setData(data.build().toByteString()).build());
    }

    private void broadcast(Room room, Server.ServerResponseHolder message) {
        for (Player p : room.players) {
            write(p.socket, message);
        }
    }

    private void error(Socket socket, Server.ErrorData.ErrorType type) {
        write(socket, Server.ServerResponseHolder.newBuilder()
                .setError(Server.ErrorData.newBuilder().setType(type)).build());
        close(socket);
    }

    private static void write(Socket socket, Server.ServerResponseHolder message) {
        if (socket == null) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                message.writeDelimitedTo(out);
                out.flush();
            }
        } catch (IOException e) {
            close(socket);
        }
    }

    private static void close(java.io.Closeable socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
