package com.brisaro.roulette;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Another player at a table of the game server: an account of the platform, seated by its own socket
 * speaking the game server's protocol (a JSON line a message), as a second device would be.
 */
final class OtherPlayer implements AutoCloseable {
    final String accessCode;
    final long id;
    private final Socket socket;
    /**
     * The reader thread fills this and next() drains it; the queue has no bound.
     */
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    /** Connects to the game server at address:port and sits at the table. */
    OtherPlayer(String accessCode, long id, String address, int port, long tableId) throws Exception {
        this.accessCode = accessCode;
        this.id = id;
        socket = new Socket(address, port);
        // Reads until the socket closes; the exception that ends the loop is swallowed.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    received.add(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception closed) {
                // the player left
            }
        });
        // Daemon, so a player that was never closed does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        JsonObject join = new JsonObject();
        join.addProperty("clientId", id);
        join.addProperty("accessToken", accessCode);
        join.addProperty("tableId", tableId);
        send("JOIN_TABLE", join);
    }

    void send(String type, JsonObject payload) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        // The payload goes inside the envelope as a JSON string, not a nested object; next()
        // parses it back.
        message.addProperty("payload", payload.toString());
        // One newline-terminated UTF-8 line per message.
        socket.getOutputStream().write((message + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Says a line in the table's chat. */
    void say(String text) throws Exception {
        JsonObject chat = new JsonObject();
        chat.addProperty("message", text);
        send("CHAT_MESSAGE", chat);
    }

    /** The payload of the next message of this type within 10 s of the app's running, or null. */
    JsonObject next(String type, AppHost host) throws Exception {
        // 100 × 100 ms of app time = 10 s; messages of other types taken off the queue meanwhile
        // are dropped.
        for (int i = 0; i < 100; i++) {
            for (JsonObject m; (m = received.poll()) != null; ) {
                if (m.get("type").getAsString().equals(type)) {
                    return JsonParser.parseString(m.get("payload").getAsString()).getAsJsonObject();
                }
            }
            host.waitFor(100);
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        // Leaves the table before closing; closing the socket then ends the reader thread.
        send("LEAVE_TABLE", new JsonObject());
        socket.close();
    }
}
