/*
 * Stand-in for the game's REST platform (a game's server, not rebuilt): an HTTP server on
 * 127.0.0.1 that answers the app's requests under [/platform][/rest]/<resource>/<action>/... (and
 * images under .../images/...), computing each answer from the request and its in-memory State.
 * Application errors come as HTTP 200 with the JSON "code", as the app expects; images as
 * plain solid PNGs. The areas: Accounts (login, profile), Rewards (bonuses), Social, Store
 * (price points, gifts, avatars), Roulette (tables, strategies) and Seasons (the seasonal theme).
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import stubs.Json;
import stubs.gameserver.GameServer;

public final class PlatformServer implements GameServer.Accounts {

    static final int SUCCESS = 200, MISSING_FIELDS = 201, NOT_FOUND = 101, AUTHENTICATION_FAILED = 102;

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer that sends the client elsewhere (HTTP 302), e.g. a photo URL with redirect=true. */
    static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    /** One request: the path segments after "rest/" (or "images/"), the GET and POST parameters. */
    final class Request {
        final String method;
        final String[] path;
        final Map<String, String> params;

        Request(String method, String[] path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        String param(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        /** The first parameter whose key holds one of the fragments (for keys the app may name either way). */
        String paramLike(String... fragments) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                for (String fragment : fragments) {
                    if (entry.getKey().toLowerCase().contains(fragment) && !entry.getKey().equals("access_code")) {
                        return entry.getValue();
                    }
                }
            }
            return null;
        }

        /** A yes/no parameter: 1 or true. */
        boolean flag(String... fragments) {
            String value = paramLike(fragments);
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }

        long number(String key, long defaultValue) {
            String value = param(key);
            return value == null ? defaultValue : Long.parseLong(value.trim());
        }

        /** The path segment at index, "" when absent. */
        String at(int index) {
            return index < path.length ? path[index] : "";
        }

        /** The caller: by the access_code parameter, else by an access code in the path. */
        State.User user() {
            State.User user = param("access_code") == null ? null : state.byAccessCode(param("access_code"));
            for (int i = 0; user == null && i < path.length; i++) {
                user = state.byAccessCode(path[i]);
            }
            return user;
        }
    }

    final int port;
    final GameServer game;
    final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public PlatformServer(int port, GameServer game) {
        this.port = port;
        this.game = game;
        Accounts.register(this);
        Rewards.register(this);
        Social.register(this);
        Store.register(this);
        Avatars.register(this);
        Roulette.register(this);
        Snakes.register(this);
        Seasons.register(this);
        game.setAccounts(this);
    }

    /** Routes "resource/action" (the first two path segments) or "resource" to a handler. */
    void route(Handler handler, String... keys) {
        for (String key : keys) {
            routes.put(key, handler);
        }
    }

    /** The base URL of this server, for the links and picture URLs it hands out. */
    String base() {
        return "http://127.0.0.1:" + port + "/platform";
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            int rest = rawPath.indexOf("/rest/");
            int images = rest >= 0 ? -1 : rawPath.indexOf("/images/");
            String[] path = (rest >= 0 ? rawPath.substring(rest + 6) : images >= 0 ? rawPath.substring(images + 8)
                    : rawPath.replaceFirst("^/(platform/)?", "")).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            }
            Request request = new Request(exchange.getRequestMethod(), path, params);
            Handler handler = images >= 0 ? (r -> image(rawPath, r)) : routes.get(request.at(0) + "/" + request.at(1));
            if (handler == null) {
                handler = routes.get(request.at(0));
            }
            if (handler == null) {
                System.err.println("platform stand-in: nothing answers " + exchange.getRequestMethod() + " " + rawPath);
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (state) {
                answer = handler.handle(request);
            }
            if (answer instanceof byte[]) {
                reply(exchange, 200, new String((byte[]) answer, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF") ? "audio/wav" : "image/png", (byte[]) answer);
            } else if (answer instanceof Redirect) {
                exchange.getResponseHeaders().set("Location", ((Redirect) answer).location);
                reply(exchange, 302, "text/plain", new byte[0]);
            } else if (answer instanceof String) {
                reply(exchange, 200, "text/plain; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json; charset=UTF-8", Json.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A placeholder picture: one solid colour, its hue taken from the path, its size from "size" or 64. */
    static byte[] image(String path, Request request) throws IOException {
        int size = (int) Math.max(16, Math.min(512, request.number("size", 64)));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int rgb = Color.HSBtoRGB((path.replaceAll("[0-9a-f]{32}", "").hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** An answer with just a code. */
    static Map<String, Object> code(int code) {
        return Json.obj("code", code);
    }

    /** The app store's side of a purchase: it answers unpaid unless a test's own call marks the order paid. */
    public void setPaid(String orderId) {
        Store.PAID.add(orderId);
    }

    /** Bans the user with this access code for ms from now (0 lifts the ban): the profile then answers BANNED_USER. */
    public void ban(String accessCode, long ms) {
        synchronized (state) {
            state.byAccessCode(accessCode).bannedUntil = System.currentTimeMillis() + ms;
        }
    }

    /** Moves the stored hourly bonus time of this access code's user to now, as if the hour had passed (the claims in a row go on). */
    public void hourlyBonusDue(String accessCode) {
        synchronized (state) {
            state.byAccessCode(accessCode).hourlyNext = System.currentTimeMillis();
        }
    }

    /** The app version codes the platform knows: the profile offers an update below latest and requires one below required. */
    public void setAppVersions(int latest, int required) {
        state.latestVersion = latest;
        state.requiredVersion = required;
    }

    /** The season the platform runs from now (0: none), as the profile then names it. */
    public void setSeason(int season) {
        state.season = season;
    }

    // ---- what the game server asks

    @Override
    public String nameOf(long userId, String accessCode) {
        synchronized (state) {
            State.User user = state.users.get(userId);
            return user != null && user.accessCode.equals(accessCode) ? user.displayName() : null;
        }
    }

    @Override
    public long chipsOf(long userId) {
        synchronized (state) {
            State.User user = state.users.get(userId);
            return user == null ? 0 : user.chips;
        }
    }

    @Override
    public void addChips(long userId, long amount) {
        synchronized (state) {
            State.User user = state.users.get(userId);
            if (user != null) {
                user.chips += amount;
            }
        }
    }

    @Override
    public void roundPlayed(long userId, long bet, long won, int number, Integer[] positions) {
        synchronized (state) {
            State.User user = state.users.get(userId);
            if (user != null) {
                Rewards.roundPlayed(user, bet, won, number, positions);
            }
        }
    }
}
