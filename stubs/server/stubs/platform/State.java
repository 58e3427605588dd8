/*
 * Part of the platform REST stand-in (not the product's platform): everything it knows, in
 * memory: the users with their balances, bonuses, friends and purchases, private messages and
 * social gifts.
 */
package stubs.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class State {

    static final int FACEBOOK = 0, GUEST = 1, ABZORBA = 2; // user_type_int: UserType IS_FACEBOOK, IS_GUEST, IS_ABZORBA

    static final class User {
        final long id;
        final String accessCode = UUID.randomUUID().toString().replace("-", "");
        final long registered = System.currentTimeMillis();
        String udid, username, password, email, fbToken, name;
        int type;
        long chips = 5000, diamonds = 20;
        int level = 1, progress;
        int avatarId, picVersion, hideVipLevel, unsubscribed;
        int realisticAvatar; // the realistic avatar worn, 0: the saved accessories
        long loyaltyPoints;
        long hourlyNext, dailyNext, videoNext, streakExpires;
        int streakStep;
        int hourlyRow, dailyDay, megaBonuses;
        int luckySpins = 1, scratches = 1;
        long lastLogin = System.currentTimeMillis();
        boolean acceptedGtc, acceptedProfiling, pushOn = true, online;
        Long terminationOn;
        long piggyChips;
        long bannedUntil; // the profile answers BANNED_USER until then
        int hands, handsWon;
        long totalBet, totalWon, biggestWin, weeklyPoints;
        final int[] numbersPlayed = new int[37]; // rounds with a straight-up bet on each number
        int redPlayed, blackPlayed, oddPlayed, evenPlayed; // rounds with a bet on each even chance
        final Set<Long> friends = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(),
                requestsIn = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final Set<Long> accessories = new LinkedHashSet<>(), savedMale = new LinkedHashSet<>(),
                savedFemale = new LinkedHashSet<>(), strategies = new LinkedHashSet<>();
        final Set<Integer> realisticAvatars = new LinkedHashSet<>();
        final Set<String> coupons = new LinkedHashSet<>();
        final Map<Long, Long> giftSentAt = new LinkedHashMap<>();
        final List<Map<String, Object>> purchases = new ArrayList<>();

        User(long id) {
            this.id = id;
        }

        String displayName() {
            return name != null ? name : username != null ? username : "Player " + id;
        }
    }

    static final class Message {
        final long id, from, to, date = System.currentTimeMillis();
        final String text;

        Message(long id, long from, long to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    static final class MessageThread {
        final long id, a, b;
        final List<Message> messages = new ArrayList<>();
        final Set<Long> unreadBy = new LinkedHashSet<>(), deletedBy = new LinkedHashSet<>();

        MessageThread(long id, long a, long b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }

        long other(long me) {
            return me == a ? b : a;
        }
    }

    static final class SocialGift {
        final long id, from, to, value, readyAt;

        SocialGift(long id, long from, long to, long value, long readyAt) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.value = value;
            this.readyAt = readyAt;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, MessageThread> threads = new LinkedHashMap<>();
    final List<SocialGift> socialGifts = new ArrayList<>();
    private long nextId = 1000;
    int season = 1 + java.time.LocalDate.now().getMonthValue() % 12 / 3; // the season the platform runs: 1 winter .. 4 autumn, 0 none
    int latestVersion, requiredVersion; // app version codes: below latest an update is offered, below required it is required

    synchronized long nextId() {
        return ++nextId;
    }

    synchronized User newUser(int type, String udid) {
        User user = new User(nextId());
        user.type = type;
        user.udid = udid;
        users.put(user.id, user);
        return user;
    }

    synchronized User byAccessCode(String accessCode) {
        for (User user : users.values()) {
            if (user.accessCode.equals(accessCode)) {
                return user;
            }
        }
        return null;
    }

    synchronized User find(java.util.function.Predicate<User> test) {
        for (User user : users.values()) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    synchronized List<User> all(java.util.function.Predicate<User> test) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (test.test(user)) {
                list.add(user);
            }
        }
        return list;
    }
}
