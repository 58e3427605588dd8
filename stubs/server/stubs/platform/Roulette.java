/*
 * Part of the platform REST stand-in (not the product's platform): the roulette resources.
 * The tables of the game-server stand-in (list, and find a seat by stake and chips) and the
 * betting strategies (list, buy with diamonds, preview picture), whose gains and risk are
 * worked out from the bets they place.
 */
package stubs.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.Json;
import stubs.gameserver.Bets;
import stubs.gameserver.GameServer;
import stubs.gameserver.Table;

final class Roulette {

    static final int ALL_TABLES_ARE_FULL = 202, NOT_ENOUGH_CHIPS = 203, NOT_ENOUGH_DIAMONDS = 203,
            ALREADY_PURCHASED = 204, ITEM_NOT_FOUND = 101;
    /** name, level it unlocks at, price in diamonds, then (position, chips) pairs. */
    private static final Object[][] STRATEGIES = {
            {"Red Runner", 1, 0, new int[]{156, 1}},
            {"Two Dozens", 1, 0, new int[]{151, 1, 152, 1}},
            {"Voisins du Zero", 2, 5, new int[]{10, 2, 33, 1, 62, 1, 86, 1, 93, 1, 112, 2, 145, 1}},
            {"Orphelins", 3, 8, new int[]{6, 1, 38, 1, 73, 1, 85, 1, 141, 1}},
            {"Tiers du Cylindre", 4, 10, new int[]{37, 1, 41, 1, 69, 1, 95, 1, 122, 1, 146, 1}},
            {"Column Sweep", 5, 15, new int[]{148, 2, 149, 2, 0, 1}},
    };

    private Roulette() {
    }

    static void register(PlatformServer s) {
        s.route(r -> Accounts.withUser(r, u -> {
            List<Object> tables = new ArrayList<>();
            if (r.at(1).equals("list")) {
                for (Table t : s.game.tables()) {
                    tables.add(table(t));
                }
                return Json.obj("code", PlatformServer.SUCCESS, "tables", tables);
            }
            boolean american = r.at(3).equals("2"); // find/{gameServerId}/{0 european, 2 american}
            Table best = null;
            boolean free = false;
            for (Table t : s.game.tables()) {
                if (t.american == american && t.seatsPlaying() < 6) {
                    free = true;
                    if (10 * t.smallBet <= u.chips && (best == null || rank(t, u) > rank(best, u))) {
                        best = t;
                    }
                }
            }
            if (best == null) {
                return PlatformServer.code(free ? NOT_ENOUGH_CHIPS : ALL_TABLES_ARE_FULL);
            }
            tables.add(table(best));
            return Json.obj("code", PlatformServer.SUCCESS, "tables", tables);
        }), "roulette_tables");
        s.route(r -> {
            if (r.at(1).equals("strategies")) {
                return Accounts.withUser(r, u -> {
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < STRATEGIES.length; i++) {
                        list.add(strategy(i, u));
                    }
                    return Json.obj("code", PlatformServer.SUCCESS, "strategiesResponse", list);
                });
            }
            if (r.at(1).equals("purchase")) {
                return Accounts.withUser(r, u -> {
                    int index = (int) r.number("strategy_id", 0) - 1;
                    if (index < 0 || index >= STRATEGIES.length) {
                        return PlatformServer.code(ITEM_NOT_FOUND);
                    }
                    int price = (Integer) STRATEGIES[index][2];
                    if (price == 0 || u.strategies.contains(index + 1L)) {
                        return Json.obj("code", ALREADY_PURCHASED, "diamonds", u.diamonds);
                    }
                    if (u.diamonds < price) {
                        return Json.obj("code", NOT_ENOUGH_DIAMONDS, "diamonds", u.diamonds);
                    }
                    u.diamonds -= price;
                    u.strategies.add(index + 1L);
                    return Json.obj("code", PlatformServer.SUCCESS, "diamonds", u.diamonds);
                });
            }
            return PlatformServer.image(String.join("/", r.path), r); // {id}/preview/{size}/1
        }, "roulette_strategy");
    }

    /** The fullest table first; then one whose largest buy-in the player has, at the highest such stake. */
    private static long rank(Table t, State.User u) {
        boolean comfortable = 10 * t.bigBet <= u.chips;
        return t.seatsPlaying() * 4_000_000_000L + (comfortable ? 2_000_000_000L + t.smallBet : -t.smallBet);
    }

    private static Map<String, Object> table(Table t) {
        return Json.obj("id", t.id, "game_server_id", GameServer.ID, "gameRouletteType", t.american ? "AMERICAN" : "EUROPEAN",
                "smallBet", t.smallBet, "bigBet", t.bigBet, "seatsPlaying", t.seatsPlaying(), "seats", 6,
                "timeoutInMilliseconds", Long.getLong("game.betting.ms", 20000));
    }

    /** A strategy with its gain range over all numbers (what a spin pays back, times the stake: the list shows "2.00x") and its risk (share of losing numbers). */
    private static Map<String, Object> strategy(int index, State.User u) {
        int[] bets = (int[]) STRATEGIES[index][3];
        Integer[] positions = new Integer[bets.length / 2];
        Long[] values = new Long[positions.length];
        List<Object> betList = new ArrayList<>();
        long stake = 0;
        for (int i = 0; i < positions.length; i++) {
            positions[i] = bets[2 * i];
            values[i] = (long) bets[2 * i + 1];
            stake += values[i];
            betList.add(Json.obj("position", positions[i], "value", bets[2 * i + 1]));
        }
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        int losing = 0;
        for (int number = 0; number <= 36; number++) {
            long paid = Bets.payout(false, positions, values, number);
            min = Math.min(min, paid);
            max = Math.max(max, paid);
            losing += paid < stake ? 1 : 0;
        }
        int price = (Integer) STRATEGIES[index][2];
        return Json.obj("id", index + 1L, "name", STRATEGIES[index][0],
                "description", positions.length + " bets, " + stake + " units a spin", "min_gain", (float) min / stake,
                "max_gain", (float) max / stake, "risk", losing / 37f, "level_unlocks", STRATEGIES[index][1],
                "strategyBetsResponse", betList, "price", price,
                "locked", price > 0 && !u.strategies.contains(index + 1L) ? 1 : 0);
    }
}
