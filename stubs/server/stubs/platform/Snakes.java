/*
 * Part of the platform REST stand-in (not the product's platform): the snakes mini-game's
 * resource. snakes/buyInOptions/{access code}/{game} names the snakes game-server stand-in
 * (stubs.snakes, 127.0.0.1) and the buy-ins; players() tells that server who an access code is.
 */
package stubs.platform;

import java.util.List;
import java.util.function.Function;

import stubs.Json;
import stubs.Servers;

public final class Snakes {

    /** The buy-ins in diamonds, smallest first (the app logs them as 500, 1000 and 2000). */
    static final int[] BUY_INS = {500, 1000, 2000};

    private Snakes() {
    }

    static void register(PlatformServer s) {
        s.route(r -> Accounts.withUser(r, u -> Json.obj("code", PlatformServer.SUCCESS,
                "gameServerHost", "127.0.0.1", "gameServerPort", Servers.port("snakes.server", 18482),
                "buyInOptions", List.of(Json.obj("diamonds", BUY_INS[0]), Json.obj("diamonds", BUY_INS[1]),
                        Json.obj("diamonds", BUY_INS[2])))), "snakes/buyInOptions");
    }

    /** For the snakes server: an access code's {user id, display name}, or null for no user. */
    public static Function<String, String[]> players(PlatformServer s) {
        return accessCode -> {
            synchronized (s.state) {
                State.User user = s.state.byAccessCode(accessCode);
                return user == null ? null : new String[]{String.valueOf(user.id), user.displayName()};
            }
        };
    }
}
