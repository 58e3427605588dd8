/*
 * Stand-in entry point, not the product's code: starts and stops the two server stand-ins on
 * 127.0.0.1, the platform REST server (stubs.platform, address from system property
 * "platform.server") and the roulette game server (stubs.gameserver, property "game.server"); also
 * the snakes game server and its art zip (stubs.snakes, "snakes.server", "snakes.art.server").
 */
package stubs;

import stubs.gameserver.GameServer;
import stubs.platform.PlatformServer;

public final class Servers {

    private static PlatformServer platform;
    private static GameServer game;

    private Servers() {
    }

    /** Starts both stand-ins; a second call while they run does nothing. */
    public static synchronized void start() throws Exception {
        if (game == null) {
            game = new GameServer(port("game.server", 18481));
            game.start();
        }
        if (platform == null) {
            platform = new PlatformServer(port("platform.server", 18480), game);
            platform.start();
        }
        startSnakes();
    }

    public static synchronized void stop() {
        stopSnakes();
        if (platform != null) {
            platform.stop();
            platform = null;
        }
        if (game != null) {
            game.stop();
            game = null;
        }
    }

    public static synchronized PlatformServer platform() {
        return platform;
    }

    public static synchronized GameServer game() {
        return game;
    }

    /** The port of a "host:port" setting; the stand-ins always listen on 127.0.0.1. */
    public static int port(String property, int defaultPort) {
        String value = System.getProperty(property, "127.0.0.1:" + defaultPort);
        return Integer.parseInt(value.substring(value.lastIndexOf(':') + 1).replaceAll("/.*", ""));
    }

    private static stubs.snakes.SnakesServer snakes;
    private static stubs.snakes.ArtServer snakesArt;

    /** The snakes game server (property "snakes.server") and its art zip ("snakes.art.server"). */
    public static synchronized void startSnakes() throws Exception {
        if (snakes == null) {
            snakes = new stubs.snakes.SnakesServer(port("snakes.server", 18482), stubs.platform.Snakes.players(platform));
            snakes.start();
            snakesArt = new stubs.snakes.ArtServer(port("snakes.art.server", 18483));
            snakesArt.start();
        }
    }

    private static void stopSnakes() {
        if (snakes != null) {
            snakes.stop();
            snakesArt.stop();
            snakes = null;
        }
    }

    public static synchronized stubs.snakes.SnakesServer snakes() {
        return snakes;
    }
}
