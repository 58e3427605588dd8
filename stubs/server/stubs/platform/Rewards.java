/*
 * Part of the platform REST stand-in (not the product's platform): the lobby rewards. Hourly
 * bonus (every fifth claim in a row is a mega bonus), daily bonus (seven growing days), lucky
 * wheel, scratch cards, video rewards, piggy bank, purchase streak (mystery box), VIP loyalty
 * levels, coupons and offers; and what a played round adds (level, piggy bank, statistics).
 */
package stubs.platform;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.Json;

final class Rewards {

    static final long HOUR = 3600_000L, DAY = 24 * HOUR, WHEEL_SPIN_DIAMONDS = 5;
    static final int NOT_ELIGIBLE = 103, NOT_ENOUGH_DIAMONDS = 203, NO_ITEMS = 101, USER_NOT_ELIGIBLE_FOR_DAILY_BONUS = 106,
            INVALID_PROMO_CODE = 103, USED_PROMO_CODE = 105;
    private static final long[] WHEEL = {500, 1000, 250, 5000, 750, 2500, 100, 10000};
    private static final long[] LOYALTY_POINTS = {0, 100, 500, 2000, 10000};
    private static final String[] LOYALTY_NAMES = {"Bronze", "Silver", "Gold", "Platinum", "Diamond"};
    private static final Map<String, long[]> COUPONS = Map.of("WELCOME", new long[]{2500, 0}, "SPARKLE", new long[]{0, 10});
    private static final Random RANDOM = new SecureRandom();
    static final String MYSTERY_BOX = "mystery_box";
    private static final int STREAK_BOXES = 4;
    private static final long MYSTERY_BONUS = 25_000;

    private Rewards() {
    }

    static void register(PlatformServer s) {
        s.route(r -> Accounts.withUser(r, u -> {
            long now = System.currentTimeMillis();
            if (now < u.hourlyNext) {
                return Json.obj("code", NOT_ELIGIBLE, "hourly_bonus_next_global_time", u.hourlyNext,
                        "hourly_bonus_row_claims", u.hourlyRow);
            }
            u.hourlyRow = now - u.hourlyNext < HOUR ? u.hourlyRow % 5 + 1 : 1; // claimed again within the hour
            // the fifth in a row is the mega bonus, whose prize goes round: chips, a scratch card, a wheel spin
            int mega = u.hourlyRow == 5 ? 1 + u.megaBonuses++ % 3 : 0;
            long value = mega > 1 ? 0 : (100 + 50L * u.level) * (mega == 1 ? 5 : 1) * (100 + 5 * loyaltyLevel(u)) / 100;
            u.chips += value;
            u.scratches += mega == 2 ? 1 : 0;
            u.luckySpins += mega == 3 ? 1 : 0;
            u.hourlyNext = now + HOUR;
            return Json.obj("code", PlatformServer.SUCCESS, "hourly_bonus_value", value, "hourly_mega_bonus_type", mega,
                    "hourly_bonus_next_global_time", u.hourlyNext, "hourly_bonus_row_claims", u.hourlyRow);
        }), "bonus/claim_hourly");
        s.route(r -> Accounts.withUser(r, u -> {
            List<Object> days = new ArrayList<>();
            long total = 0;
            for (int day = 1; day <= 7; day++) {
                days.add(Json.obj("chips", dailyChips(day), "diamonds", dailyDiamonds(day)));
                total += dailyChips(day);
            }
            int level = loyaltyLevel(u);
            return Json.obj("code", PlatformServer.SUCCESS, "canBeCollected", System.currentTimeMillis() >= u.dailyNext,
                    "currentDay", currentDay(u), "bonusPerDay", days, "currentLoyaltyLevel", loyalty(level),
                    "nextLoyaltyLevel", loyalty(Math.min(level + 1, LOYALTY_POINTS.length - 1)),
                    "levelBoostPercent", 5 * level, "isPals", false, "maxInstalledGames", 0, "maxInstalledGamesPercent", 0,
                    "installedGamesPercent", 0, "totalRewards", total);
        }), "bonus/daily_claim_status");
        s.route(r -> Accounts.withUser(r, u -> {
            long now = System.currentTimeMillis();
            if (now < u.dailyNext) {
                return PlatformServer.code(USER_NOT_ELIGIBLE_FOR_DAILY_BONUS);
            }
            int day = currentDay(u);
            u.chips += dailyChips(day) * (100 + 5 * loyaltyLevel(u)) / 100;
            u.diamonds += dailyDiamonds(day);
            u.dailyDay = day;
            u.dailyNext = now + DAY;
            u.luckySpins++; // and a free wheel spin and a scratch card with it
            u.scratches++;
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "bonus/claim_daily", "bonus/claim_daily_new");
        s.route(r -> Json.obj("code", PlatformServer.SUCCESS, "maxAmount", WHEEL[7], "maxFreeSpinAmount", WHEEL[7]),
                "lucky_wheel/winning_points");
        s.route(r -> Accounts.withUser(r, u -> {
            long charged = 0;
            if (u.luckySpins > 0 && !"true".equals(r.param("forceNormalSpins"))) {
                u.luckySpins--;
            } else if (u.diamonds < WHEEL_SPIN_DIAMONDS) {
                return PlatformServer.code(NOT_ENOUGH_DIAMONDS);
            } else {
                charged = WHEEL_SPIN_DIAMONDS;
                u.diamonds -= charged;
            }
            int id = RANDOM.nextInt(WHEEL.length);
            u.chips += WHEEL[id];
            return Json.obj("code", PlatformServer.SUCCESS, "has_free_spins", u.luckySpins,
                    "cost_for_spinning", WHEEL_SPIN_DIAMONDS, "charged_amount", charged,
                    "luckyWheelWinningPointResponse", Json.obj("id", id, "description", WHEEL[id] + " chips"));
        }), "lucky_wheel/spin");
        s.route(r -> Accounts.withUser(r, u -> { // one card a ticket; its prize is paid as it is dealt
            List<Object> cards = new ArrayList<>();
            long[] amounts = {100, 250, 500, 1000, 2500};
            for (; u.scratches > 0; u.scratches--) {
                int pick = RANDOM.nextInt(amounts.length);
                boolean win = RANDOM.nextInt(3) > 0; // three equal cells win; otherwise no amount shows three times
                List<Object> cells = new ArrayList<>();
                for (int i = 0; win && i < 3; i++) {
                    cells.add(Json.obj("amount", amounts[pick], "description", String.valueOf(amounts[pick])));
                }
                for (int i = 0; cells.size() < 9; i++) {
                    long amount = amounts[(pick + (win ? 1 : 0) + i / 2) % amounts.length];
                    cells.add(Json.obj("amount", amount, "description", String.valueOf(amount)));
                }
                java.util.Collections.shuffle(cells, RANDOM);
                long won = win ? amounts[pick] : 0;
                u.chips += won;
                cards.add(Json.obj("amount_won", won, "amount_almost_won", win ? 0 : amounts[pick], "scratchWinningPointsResponse", cells));
            }
            return Json.obj("code", PlatformServer.SUCCESS, "scratchesResponse", cards);
        }), "bonus/scratches");
        s.route(r -> Accounts.withUser(r, u -> { // popup_items/rewards/... and popup_items/claim/{game}/{code}/{id}
            long now = System.currentTimeMillis();
            if (now < u.videoNext) { // no chest to show or claim before its time
                return PlatformServer.code(NO_ITEMS);
            }
            if (r.at(1).equals("claim")) {
                u.diamonds += videoReward(u); // the lobby's chest flies its reward to the diamonds
                u.videoNext = now + HOUR / 2;
            }
            return Json.obj("code", PlatformServer.SUCCESS, "popupItemType", "CHIPS_DIAMONDS",
                    "category", u.level < 10 ? "LOW" : "HIGH", "virtualGoodType", "DIAMONDS", "rewardAmount", videoReward(u),
                    "scheduleId", u.videoNext, "expiresInMillis", DAY, "pendingClaims", 0,
                    "minutesUntilNextClaim", (int) Math.max(0, (u.videoNext - now) / 60_000));
        }), "popup_items");
        s.route(r -> Accounts.withUser(r, Rewards::piggyBank), "piggyBank");
        s.route(r -> Accounts.withUser(r, u -> {
            if (System.currentTimeMillis() > u.streakExpires) {
                u.streakStep = 0;
            }
            List<Object> steps = new ArrayList<>();
            for (int step = 1; step <= STREAK_BOXES; step++) {
                steps.add(Json.obj("amount", streakChips(step)));
            }
            Map<String, Object> pricePoint = mysteryBox();
            // the box to open next, 1 to 4; 5 once all four are open
            return Json.obj("currentStep", u.streakStep + 1, "expirationTimestamp", u.streakExpires, "steps", steps,
                    "googleCheckoutPricePointResponse", pricePoint, "amazonCheckoutPricePointResponse", pricePoint);
        }), "purchaseStreak");
        s.route(r -> Accounts.withUser(r, u -> {
            int level = loyaltyLevel(u);
            long from = LOYALTY_POINTS[level];
            long to = level + 1 < LOYALTY_POINTS.length ? LOYALTY_POINTS[level + 1] : from;
            List<Object> levels = new ArrayList<>();
            for (int i = 0; i < LOYALTY_POINTS.length; i++) {
                levels.add(loyalty(i));
            }
            return Json.obj("code", PlatformServer.SUCCESS, "loyaltyLevel", level, "points", u.loyaltyPoints,
                    "loyaltyLevelCompletionPercentage", to == from ? 100 : (int) (100 * (u.loyaltyPoints - from) / (to - from)),
                    "loyaltyLevelsDetails", levels);
        }), "loyalty/status");
        s.route(r -> Accounts.withUser(r, u -> {
            String coupon = r.param("coupon");
            long[] prize = coupon == null ? null : COUPONS.get(coupon.trim().toUpperCase());
            if (prize == null) {
                return PlatformServer.code(INVALID_PROMO_CODE);
            }
            if (!u.coupons.add(coupon.trim().toUpperCase())) {
                return PlatformServer.code(USED_PROMO_CODE);
            }
            u.chips += prize[0];
            u.diamonds += prize[1];
            return Json.obj("code", PlatformServer.SUCCESS, "wonChips", prize[0], "wonDiamonds", prize[1],
                    "numberOfTickets", 0, "tournamentTypeId", 0);
        }), "general/coupon");
        // offers are completed on an offer wall this machine has none of: nothing to credit
        s.route(r -> Json.obj("code", PlatformServer.SUCCESS, "quantity", 0), "tapjoy");
    }

    /** The purchase streak's own pack, bought from its boxes: a chips pack with the bonus the fourth box reveals. */
    static Map<String, Object> mysteryBox() {
        Map<String, Object> pricePoint = Store.pricePoint(Store.CHIPS, 1);
        pricePoint.put("mixed_price_point_id", MYSTERY_BOX);
        pricePoint.put("description", "Mystery box");
        pricePoint.put("mysteryBonus", MYSTERY_BONUS);
        return pricePoint;
    }

    /**
     * A paid purchase: the mystery box's opens the streak's next box (its chips, and the mystery
     * bonus with the fourth); any purchase starts a streak of a day when none runs.
     */
    static void purchased(State.User u, String sku) {
        long now = System.currentTimeMillis();
        if (now > u.streakExpires) {
            u.streakStep = 0;
            u.streakExpires = now + DAY;
        } else if (sku.equals(MYSTERY_BOX) && u.streakStep < STREAK_BOXES) {
            u.streakStep++;
            u.chips += streakChips(u.streakStep) + (u.streakStep == STREAK_BOXES ? MYSTERY_BONUS : 0);
        }
    }

    private static long streakChips(int step) {
        return 1000L * step * step;
    }

    static int loyaltyLevel(State.User u) {
        int level = 0;
        while (level + 1 < LOYALTY_POINTS.length && u.loyaltyPoints >= LOYALTY_POINTS[level + 1]) {
            level++;
        }
        return level;
    }

    static Map<String, Object> loyalty(int level) {
        Map<String, Object> pricePoint = Store.pricePoint(Store.CHIPS, 2);
        return Json.obj("id", level, "name", LOYALTY_NAMES[level], "pointsNeeded", LOYALTY_POINTS[level],
                "pointsToUnlockVIPRepresentative", LOYALTY_POINTS[3], "minPoints", LOYALTY_POINTS[level],
                "maxPoints", level + 1 < LOYALTY_POINTS.length ? LOYALTY_POINTS[level + 1] - 1 : LOYALTY_POINTS[level],
                "dailyBonusBoostPercentage", 5 * level, "hourlyBonusBoostPercentage", 5 * level,
                "hourlyBonusIntervalInHours", 1, "storeChipsBonusPercentage", 10 * level,
                "googleCheckoutPricePointResponse", pricePoint, "amazonCheckoutPricePointResponse", pricePoint);
    }

    static Map<String, Object> piggyBank(State.User u) {
        Map<String, Object> pricePoint = Store.pricePoint(Store.PIGGY, 0);
        return Json.obj("currentAmountOfChips", u.piggyChips, "price", pricePoint.get("price"),
                "resetTimestamp", u.registered + 7 * DAY, "maxHands", 100, "handsPlayed", Math.min(u.hands, 100),
                "googleCheckoutPricePointResponse", pricePoint, "amazonCheckoutPricePointResponse", pricePoint);
    }

    /** A round played at a table: statistics, experience towards the next level, the piggy bank. */
    static void roundPlayed(State.User u, long bet, long won, int number, Integer[] positions) {
        u.hands++;
        u.handsWon += won > 0 ? 1 : 0;
        u.totalBet += bet;
        u.totalWon += won;
        u.biggestWin = Math.max(u.biggestWin, won);
        u.weeklyPoints += Math.max(0, won - bet);
        for (int p : positions) {
            int[] covered = stubs.gameserver.Bets.covered(false, p);
            if (covered.length == 1 && covered[0] <= 36) {
                u.numbersPlayed[covered[0]]++;
            }
            u.evenPlayed += p == 155 ? 1 : 0; // the even chances' positions: 155 even, 156 red, 157 black, 158 odd
            u.redPlayed += p == 156 ? 1 : 0;
            u.blackPlayed += p == 157 ? 1 : 0;
            u.oddPlayed += p == 158 ? 1 : 0;
        }
        u.piggyChips += bet / 10;
        u.progress += 10;
        if (u.progress >= 100) {
            u.progress -= 100;
            u.level++;
        }
    }

    private static int currentDay(State.User u) {
        long now = System.currentTimeMillis();
        return u.dailyNext == 0 || now > u.dailyNext + DAY || u.dailyDay >= 7 ? 1 : u.dailyDay + 1;
    }

    private static long dailyChips(int day) {
        return 500L * day;
    }

    private static long dailyDiamonds(int day) {
        return day == 7 ? 5 : 0;
    }

    private static long videoReward(State.User u) {
        return 2 + u.level / 5;
    }
}
