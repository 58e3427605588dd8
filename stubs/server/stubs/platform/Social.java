/*
 * Part of the platform REST stand-in (not the product's platform): the social side. Friends,
 * friend requests, favorites, online friends (players seated at a game-server table), player
 * profiles with statistics, rankings and leaderboards, private messages, chip gifts between
 * friends, blocking, reports and Facebook invitations / posts.
 */
package stubs.platform;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Json;
import stubs.gameserver.GameServer;
import stubs.gameserver.Table;

final class Social {

    static final long GIFT_INTERVAL = Rewards.DAY, GIFT_VALUE = 500;
    static final int ACTION_IS_NOT_ALLOWED = 103, NO_EXISTING_FRIENDSHIP = 109;

    private Social() {
    }

    static void register(PlatformServer s) {
        State st = s.state;
        s.route(r -> Accounts.withUser(r, u -> {
            List<State.User> list = new ArrayList<>();
            String kind = r.at(1);
            if (kind.equals("friends") || kind.equals("favorites")) {
                if ("1".equals(r.param("me"))) {
                    list.add(u);
                }
                list.addAll(users(st, kind.equals("friends") ? u.friends : u.favorites));
            } else if (kind.equals("friend_requests")) {
                list.addAll(r.at(2).equals("in") ? users(st, u.requestsIn) : st.all(o -> o.requestsIn.contains(u.id)));
            } else if (kind.equals("online_friends_and_favorites")) {
                list.addAll(online(s, u));
            } else { // hall_of_fame: everybody by chips, a page at a time (index: the page, from 1)
                list = st.all(o -> true);
                list.sort(Comparator.comparingLong((State.User o) -> -o.chips));
                int from = (int) Math.min(list.size(), Math.max(0, r.number("index", 1) - 1) * r.number("batch", 50));
                list = new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + r.number("batch", 50))));
            }
            Map<String, Object> ranking = Json.obj("code", PlatformServer.SUCCESS, "total_rankings", list.size(),
                    "generalUserProfilesResponse", Json.list(list, o -> profile(s, u, o)));
            if (kind.equals("online_friends_and_favorites")) {
                ranking.put("onlineFriends", Json.list(list, o -> Json.obj("onlineUserResponse", Accounts.light(o),
                        "onlineUserInfoResponse", where(s, o))));
            }
            return ranking;
        }), "roulette_ranking");
        s.route(r -> Accounts.withUser(r, u -> { // roulette/general_user_profile_statistics/{uid}
            State.User other = st.users.get(Long.parseLong(r.at(2)));
            if (other == null) {
                return PlatformServer.code(PlatformServer.NOT_FOUND);
            }
            if (other != u) {
                String friend = r.param("add_remove_friend_action"), favorite = r.param("add_remove_favorite_action");
                if ("1".equals(friend)) {
                    befriend(u, other);
                } else if ("2".equals(friend)) {
                    u.friends.remove(other.id);
                    other.friends.remove(u.id);
                    other.requestsIn.remove(u.id);
                }
                if ("1".equals(favorite)) {
                    u.favorites.add(other.id);
                } else if ("2".equals(favorite)) {
                    u.favorites.remove(other.id);
                }
            }
            return profile(s, u, other);
        }), "roulette/general_user_profile_statistics");
        s.route(r -> Accounts.withUser(r, u -> {
            State.User other = st.users.get(Long.parseLong(r.at(2)));
            if (other == null || !u.requestsIn.remove(other.id)) {
                return PlatformServer.code(NO_EXISTING_FRIENDSHIP);
            }
            if (r.at(1).equals("accept_friend_request")) {
                u.friends.add(other.id);
                other.friends.add(u.id);
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "general/accept_friend_request", "general/reject_friend_request");
        s.route(r -> Accounts.withUser(r, u -> {
            List<Object> threads = new ArrayList<>();
            for (State.MessageThread t : mine(st, u)) {
                threads.add(thread(st, u, t, t.messages.size() - 1));
            }
            int from = (int) Math.min(threads.size(), r.number("index", r.number("offset", 0)));
            return Json.obj("code", PlatformServer.SUCCESS, "privateMessageThreadsResponse",
                    threads.subList(from, (int) Math.min(threads.size(), from + r.number("batch", 50))));
        }), "general/inbox");
        s.route(r -> Accounts.withUser(r, u -> { // inbox_thread/{id} reads a thread, delete_thread/{id} hides it
            State.MessageThread t = st.threads.get(Long.parseLong(r.at(2)));
            if (t == null || (t.a != u.id && t.b != u.id)) {
                return PlatformServer.code(ACTION_IS_NOT_ALLOWED);
            }
            if (r.at(1).equals("delete_thread")) {
                t.deletedBy.add(u.id);
                return Json.obj("code", PlatformServer.SUCCESS, "thread_id", t.id, "new_private_messages", unread(st, u));
            }
            t.unreadBy.remove(u.id);
            return thread(st, u, t, 0);
        }), "general/inbox_thread", "general/delete_thread");
        s.route(r -> Accounts.withUser(r, u -> { // send_message/{thread id or user id}
            long id = r.param("thread_id") != null ? r.number("thread_id", 0) : Long.parseLong(r.at(2));
            State.MessageThread t = st.threads.get(id);
            State.User to = t != null && (t.a == u.id || t.b == u.id) ? st.users.get(t.other(u.id)) : st.users.get(id);
            String text = r.param("message");
            if (to == null || text == null) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            if (to.blocked.contains(u.id)) {
                return PlatformServer.code(ACTION_IS_NOT_ALLOWED);
            }
            t = send(st, u, to, text);
            return thread(st, u, t, 0);
        }), "general/send_message");
        s.route(r -> Accounts.withUser(r, u -> {
            String text = r.param("message");
            for (State.User to : users(st, ids(r.param("friends_guids")))) {
                send(st, u, to, text);
            }
            return PlatformServer.code(text == null ? PlatformServer.MISSING_FIELDS : PlatformServer.SUCCESS);
        }), "general/send_message_friends");
        s.route(r -> Accounts.withUser(r, u -> {
            long id = Long.parseLong(r.at(2));
            for (State.MessageThread t : mine(st, u)) {
                t.messages.removeIf(m -> m.id == id && (m.from == u.id || m.to == u.id));
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "general/delete_message");
        s.route(r -> Accounts.withUser(r, u -> {
            List<State.User> list = users(st, u.friends);
            if (u.fbToken != null) { // Facebook friends: the other players who came through Facebook
                list.addAll(st.all(o -> o != u && o.type == State.FACEBOOK && !u.friends.contains(o.id)));
            }
            long now = System.currentTimeMillis();
            return Json.obj("code", PlatformServer.SUCCESS, "friendsResponse", Json.list(list, o -> Json.obj("id", o.id,
                    "name", o.displayName(), "f_uid", o.fbToken == null ? null : "fb" + o.id,
                    "user_type", o.type == State.FACEBOOK ? "IS_FACEBOOK" : o.type == State.GUEST ? "IS_GUEST" : "IS_ABZORBA",
                    "millis_to_resend_gift", Math.max(0, u.giftSentAt.getOrDefault(o.id, 0L) + GIFT_INTERVAL - now))));
        }), "general/social_gift_friends", "facebook/friends");
        s.route(r -> Accounts.withUser(r, u -> {
            long now = System.currentTimeMillis();
            List<State.SocialGift> gifts = new ArrayList<>();
            for (State.SocialGift g : st.socialGifts) {
                if (g.to == u.id) {
                    gifts.add(g);
                }
            }
            return Json.obj("code", PlatformServer.SUCCESS, "socialGiftsResponse", Json.list(gifts, g -> Json.obj(
                    "id", g.id, "from_general_uid", g.from, "social_gift_value", g.value,
                    "from_name", st.users.get(g.from).displayName(), "date_to_collect", Instant.ofEpochMilli(g.readyAt).toString(),
                    "is_ready_to_collect", now >= g.readyAt ? 1 : 0)));
        }), "general/social_gifts");
        s.route(r -> Accounts.withUser(r, u -> {
            Set<Long> ids = ids(r.paramLike("gift"));
            long now = System.currentTimeMillis();
            st.socialGifts.removeIf(g -> {
                boolean take = g.to == u.id && ids.contains(g.id) && now >= g.readyAt;
                u.chips += take ? g.value : 0;
                return take;
            });
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "general/social_gifts_collect");
        s.route(r -> Accounts.withUser(r, u -> {
            long now = System.currentTimeMillis();
            for (State.User to : users(st, ids(r.param("friends_guids")))) {
                if (to != u && now >= u.giftSentAt.getOrDefault(to.id, 0L) + GIFT_INTERVAL) {
                    u.giftSentAt.put(to.id, now);
                    st.socialGifts.add(new State.SocialGift(st.nextId(), u.id, to.id, GIFT_VALUE, now));
                }
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "general/social_gifts_send");
        s.route(r -> Accounts.withUser(r, u -> {
            long other = r.number("to_guid", 0);
            switch (r.at(1)) {
                case "set":
                    u.blocked.add(other);
                    break;
                case "unset":
                    u.blocked.remove(other);
                    break;
                default: // check: SUCCESS when blocked
                    return PlatformServer.code(u.blocked.contains(other) ? PlatformServer.SUCCESS : PlatformServer.NOT_FOUND);
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "blockUser");
        s.route(r -> Accounts.withUser(r, u -> {
            List<State.User> list = st.all(o -> true);
            list.sort(Comparator.comparingLong((State.User o) -> -o.weeklyPoints));
            if (r.at(1).equals("getTopTrophyWinners")) { // leaderboard/getTopTrophyWinners/{game}/{code}/{offset}/{count}
                int from = Math.min(list.size(), Integer.parseInt(r.at(4)));
                List<Object> entries = new ArrayList<>();
                for (int i = from; i < Math.min(list.size(), from + Integer.parseInt(r.at(5))); i++) {
                    entries.add(Json.obj("guid", list.get(i).id, "rank", i + 1, "name", list.get(i).displayName(),
                            "goldTrophies", 0, "silverTrophies", 0, "bronzeTrophies", 0));
                }
                return entries;
            }
            int from = (int) Math.min(list.size(), r.number("offset", r.number("index", 0)));
            List<Object> entries = new ArrayList<>();
            for (int i = from; i < Math.min(list.size(), from + r.number("batch", 50)); i++) {
                entries.add(Json.obj("generalUserLightResponse", Accounts.light(list.get(i)),
                        "points", list.get(i).weeklyPoints, "rank", i + 1));
            }
            long weekEnds = (System.currentTimeMillis() / (7 * Rewards.DAY) + 1) * 7 * Rewards.DAY;
            return Json.obj("code", PlatformServer.SUCCESS, "entries", entries,
                    "prizes", List.of(Json.obj("chips", 100000, "diamonds", 50), Json.obj("chips", 50000, "diamonds", 20),
                            Json.obj("chips", 20000, "diamonds", 10)),
                    "currentLeaderboardEnds", weekEnds, "userRank", list.indexOf(u) + 1);
        }), "leaderboard");
        s.route(r -> Accounts.withUser(r, u -> { // a report names a known player and gives a reason
            String reason = r.param("reason");
            if (reason == null || reason.trim().isEmpty()) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            return PlatformServer.code(st.users.containsKey(r.number("user_id", 0)) ? PlatformServer.SUCCESS : PlatformServer.NOT_FOUND);
        }), "general/report_user");
        s.route(r -> Accounts.withUser(r, u -> PlatformServer.code(PlatformServer.SUCCESS)),
                "general/report_chat", "facebook/invite", "facebook/publish");
        s.route(r -> Accounts.withUser(r, u -> PlatformServer.code(r.param("email") == null
                ? PlatformServer.MISSING_FIELDS : PlatformServer.SUCCESS)), "general/vip_send_email");
    }

    static int unread(State st, State.User u) {
        int n = 0;
        for (State.MessageThread t : mine(st, u)) {
            n += t.unreadBy.contains(u.id) ? 1 : 0;
        }
        return n;
    }

    static int giftsWaiting(State st, State.User u) {
        int n = 0;
        for (State.SocialGift g : st.socialGifts) {
            n += g.to == u.id ? 1 : 0;
        }
        return n;
    }

    private static void befriend(State.User u, State.User other) {
        if (u.requestsIn.remove(other.id)) { // they asked first
            u.friends.add(other.id);
            other.friends.add(u.id);
        } else if (!u.friends.contains(other.id)) {
            other.requestsIn.add(u.id);
        }
    }

    private static List<State.User> users(State st, Set<Long> ids) {
        List<State.User> list = new ArrayList<>();
        for (Long id : ids) {
            if (st.users.containsKey(id)) {
                list.add(st.users.get(id));
            }
        }
        return list;
    }

    private static Set<Long> ids(String text) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String part : (text == null ? "" : text).split("[^0-9]+")) {
            if (!part.isEmpty()) {
                ids.add(Long.parseLong(part));
            }
        }
        return ids;
    }

    private static List<State.User> online(PlatformServer s, State.User u) {
        Set<Long> ids = new LinkedHashSet<>(u.friends);
        ids.addAll(u.favorites);
        List<State.User> list = users(s.state, ids);
        list.removeIf(o -> s.game.tableOf(o.id) == null);
        return list;
    }

    /** Where a player sits (OnlineUserInfoResponse), or null. */
    private static Map<String, Object> where(PlatformServer s, State.User o) {
        Table table = s.game.tableOf(o.id);
        return table == null ? null : Json.obj("game_server_id", GameServer.ID, "gameMode", "NORMAL",
                "table_id", table.id, "smallBet", table.smallBet, "bigBet", table.bigBet);
    }

    /** GeneralUserProfileResponse of another player as the caller sees it, with statistics. */
    static Map<String, Object> profile(PlatformServer s, State.User me, State.User o) {
        boolean self = me == o;
        String friendship = self ? "MYSELF" : me.friends.contains(o.id) ? "FRIENDS"
                : o.requestsIn.contains(me.id) || me.requestsIn.contains(o.id) ? "FRIEND_REQUEST_PEDDING" : "NO_FRIENDS";
        List<State.User> byChips = s.state.all(x -> true);
        byChips.sort(Comparator.comparingLong((State.User x) -> -x.chips));
        String[] numbers = new String[36]; // numbers 1 to 36, as the app reads them
        for (int n = 1; n <= 36; n++) {
            numbers[n - 1] = String.valueOf(o.numbersPlayed[n]);
        }
        Map<String, Object> european = Json.obj("roundsPlayed", o.hands, "roundsWon", o.handsWon,
                "roundsLost", o.hands - o.handsWon, "totalAmountBetted", o.totalBet, "totalAmountWon", o.totalWon,
                "totalAmountLost", Math.max(0, o.totalBet - o.totalWon), "timesNumbersPlayed", numbers,
                "timesRedPlayed", o.redPlayed, "timesBlackPlayed", o.blackPlayed, "timesOddPlayed", o.oddPlayed,
                "timesEvenPlayed", o.evenPlayed, "timesZeroPlayed", o.numbersPlayed[0]);
        return Json.obj("code", PlatformServer.SUCCESS, "generalUserLightResponse", Accounts.light(o),
                "friendship_status", friendship,
                "favorite_status", self ? "MYSELF" : me.favorites.contains(o.id) ? "FAVORITE" : "NO_FAVORITE",
                "blocked", me.blocked.contains(o.id) ? 1 : 0, "loyaltyLevel", Rewards.loyaltyLevel(o),
                "palsUserApps", List.of(), "goldTrophies", 0, "silverTrophies", 0, "bronzeTrophies", 0,
                "leaderboardPosition", 0, "hallOfFamePosition", byChips.indexOf(o) + 1,
                "onlineUserInfoResponse", where(s, o),
                "statisticsResponse", Json.obj("chips", o.chips, "level", o.level,
                        "statisticsEuropeanResponse", european));
    }

    private static List<State.MessageThread> mine(State st, State.User u) {
        List<State.MessageThread> list = new ArrayList<>();
        for (State.MessageThread t : st.threads.values()) {
            if ((t.a == u.id || t.b == u.id) && !t.deletedBy.contains(u.id)) {
                list.add(t);
            }
        }
        return list;
    }

    private static State.MessageThread send(State st, State.User from, State.User to, String text) {
        State.MessageThread thread = null;
        for (State.MessageThread t : st.threads.values()) {
            if ((t.a == from.id && t.b == to.id) || (t.a == to.id && t.b == from.id)) {
                thread = t;
            }
        }
        if (thread == null) {
            thread = new State.MessageThread(st.nextId(), from.id, to.id);
            st.threads.put(thread.id, thread);
        }
        thread.messages.add(new State.Message(st.nextId(), from.id, to.id, text));
        thread.unreadBy.add(to.id);
        thread.deletedBy.clear();
        return thread;
    }

    /** PrivateMessageThreadResponse: the other player and the messages from index on. */
    private static Map<String, Object> thread(State st, State.User me, State.MessageThread t, int from) {
        List<State.Message> messages = t.messages.subList(Math.max(0, Math.min(from, t.messages.size())), t.messages.size());
        return Json.obj("code", PlatformServer.SUCCESS, "thread_id", t.id, "new_private_messages", unread(st, me),
                "generalUserLightResponse", Accounts.light(st.users.get(t.other(me.id))),
                "privateMessagesResponse", Json.list(messages, m -> Json.obj("id", m.id, "from_general_uid", m.from,
                        "to_general_uid", m.to, "message", m.text, "date_reg", m.date)));
    }
}
