/*
 * Part of the platform REST stand-in (not the product's platform): what is sold. Price points
 * (Google / Amazon), purchase verification, the purchases list, virtual gifts (sent at a game
 * table for diamonds), the physical store and their placeholder pictures (avatars: see Avatars).
 * The app store behind a purchase is a billing service: it answers unpaid, so a purchase is only verified when a test's own call (setPaid) marks its order.
 */
package stubs.platform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Json;

final class Store {

    static final String CHIPS = "CHIPS", DIAMONDS = "DIAMONDS", PIGGY = "PIGGY", BUNDLE = "bundle_1";
    static final int ALREADY_PROCESSED = 103, NOT_ENOUGH_DIAMONDS = 203;
    private static final float[] PRICES = {1.99f, 4.99f, 9.99f, 19.99f, 49.99f};
    private static final String[] GIFTS = {"Rose", "Cocktail", "Cigar", "Champagne", "Diamond ring", "Teddy bear"};
    /** The gifts' prices in diamonds, and their categories: five classics, and a category of one gift. */
    private static final long[] GIFT_PRICES = {1, 4, 16, 64, 256, 2};
    private static final int[] GIFT_CATEGORIES = {1, 1, 1, 1, 1, 2};
    private static final String[] CATEGORY_NAMES = {"", "Classics", "Cuddly"};

    /** Orders the store has been paid for: only a test sets them. */
    static final Set<String> PAID = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Set<String> PROCESSED = java.util.Collections.synchronizedSet(new LinkedHashSet<>());

    private Store() {
    }

    static void register(PlatformServer s) {
        State st = s.state;
        s.route(r -> Accounts.withUser(r, u -> { // price_points_list, or price_point_by_sku
            List<Object> list = new ArrayList<>();
            String sku = r.paramLike("sku", "productid", "product_id");
            for (String type : new String[]{CHIPS, DIAMONDS, PIGGY}) {
                for (int i = 0; i < (type.equals(PIGGY) ? 1 : PRICES.length); i++) {
                    Map<String, Object> point = pricePoint(type, i);
                    boolean wanted = sku != null ? sku.equals(point.get("mixed_price_point_id"))
                            : !type.equals(PIGGY) && (wantedType(r).equals("BOTH") || wantedType(r).equals(type));
                    if (wanted) {
                        list.add(point);
                    }
                }
            }
            return Json.obj("code", PlatformServer.SUCCESS, "checkoutPricePointsResponse", list,
                    "googleCheckoutPricePointsResponse", list, "amazonCheckoutPricePointsResponse", list,
                    "loyaltyLevelDetails", Rewards.loyalty(Rewards.loyaltyLevel(u)));
        }), "google_checkout/price_points_list", "amazon_checkout/price_points_list",
                "google_checkout/price_point_by_sku", "amazon_checkout/price_point_by_sku");
        s.route(r -> { // the buyer: by access code, else by the developer payload (the app puts its general_uid there)
            String payload = r.param("developerPayload");
            State.User u = r.user() != null ? r.user() : payload != null && payload.matches("[0-9]+")
                    ? st.users.get(Long.parseLong(payload)) : null;
            if (u == null) {
                return PlatformServer.code(PlatformServer.AUTHENTICATION_FAILED);
            }
            String order = r.param("orderId"), sku = r.param("productId");
            Map<String, Object> point = sku == null ? null : bySku(sku);
            if (order == null || point == null) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            if (!PAID.contains(order)) {
                return PlatformServer.code(PlatformServer.NOT_FOUND); // the store knows no such payment
            }
            if (!PROCESSED.add(order)) {
                return PlatformServer.code(ALREADY_PROCESSED);
            }
            long value = (Long) point.get("value");
            String type = (String) point.get("virtual_good_type");
            if (sku.equals(BUNDLE)) {
                Map<String, Object> bundle = bundle();
                u.chips += (Long) ((Map<?, ?>) bundle.get("chipsPricePoint")).get("value");
                u.diamonds += (Long) ((Map<?, ?>) bundle.get("diamondsPricePoint")).get("value");
                u.luckySpins += (Integer) bundle.get("luckyWheelSpins");
                u.scratches += (Integer) bundle.get("scratches");
            } else if (sku.equals("piggy_bank")) {
                u.chips += u.piggyChips;
                u.piggyChips = 0;
            } else if (type.equals(DIAMONDS)) {
                u.diamonds += value;
            } else {
                u.chips += value;
            }
            u.loyaltyPoints += Math.round((Float) point.get("price") * 10);
            Rewards.purchased(u, sku);
            u.purchases.add(Json.obj("timestamp", System.currentTimeMillis(), "virtualGoodType", type.equals(PIGGY) ? CHIPS : type,
                    "value", value, "price", point.get("price")));
            return Json.obj("code", PlatformServer.SUCCESS, "total_number_of_purchases", u.purchases.size(),
                    "purchasedGoogleCheckoutPricePoint", point);
        }, "google_checkout/purchase_state_changed", "amazon_checkout/purchase_state_changed");
        s.route(r -> Accounts.withUser(r, u -> u.purchases), "general_user/purchases");
        s.route(r -> Accounts.withUser(r, u -> {
            List<Object> items = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                items.add(Json.obj("name", "Casino item " + i, "productImageUrl", s.base() + "/images/store/" + i + ".png",
                        "url", s.base() + "/pages/store_" + i, "priceCents", 999f * i, "unlockGameLevel", 5 * i,
                        "isUnlocked", u.level >= 5 * i));
            }
            return items;
        }), "general/physicalStoreItems");
        s.route(r -> {
            if (!r.at(1).equals("list")) { // gift_image/{id}/{size}, category/... : pictures
                return PlatformServer.image(String.join("/", r.path), r);
            }
            List<Object> gifts = new ArrayList<>();
            for (int i = 0; i < GIFTS.length; i++) {
                gifts.add(Json.obj("id", i + 1, "name", GIFTS[i], "price", GIFT_PRICES[i], "category_id", GIFT_CATEGORIES[i],
                        "category_name", CATEGORY_NAMES[GIFT_CATEGORIES[i]]));
            }
            return Json.obj("code", PlatformServer.SUCCESS, "main_category_id", 1, "virtualGiftsResponse", gifts);
        }, "virtual_gifts");
        s.route(r -> Accounts.withUser(r, u -> { // roulette_virtual_gifts/send_live/{giftId}
            int gift = Integer.parseInt(r.at(2));
            List<Long> to = new ArrayList<>();
            for (String key : new String[]{"to_general_uid", "to_general_uids"}) {
                for (String id : (r.param(key) == null ? "" : r.param(key)).split("[^0-9]+")) {
                    if (!id.isEmpty()) {
                        to.add(Long.parseLong(id));
                    }
                }
            }
            if (gift < 1 || gift > GIFTS.length || to.isEmpty()) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            long cost = GIFT_PRICES[gift - 1] * to.size(); // in diamonds, as the app counts what a gift spends
            if (u.diamonds < cost) {
                return PlatformServer.code(NOT_ENOUGH_DIAMONDS);
            }
            u.diamonds -= cost;
            s.game.gift(r.number("table_id", 0), gift, u.id, to.stream().mapToLong(Long::longValue).toArray());
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "roulette_virtual_gifts");
        s.route(r -> PlatformServer.image(String.join("/", r.path), r), "general/game_icon", "resources", "seasonal",
                "vip_dialog");
        // the studio's other games: none is installed here
        s.route(r -> Accounts.withUser(r, u -> List.of()), "pals/getUserApps");
        s.route(r -> s.base() + "/pages/pals_" + r.at(2), "pals/getPalsAppsReferralUrl");
    }

    /** The studio's released games (the app leaves its own out of its list), each with its store page. */
    static List<Object> releasedApps(PlatformServer s) {
        List<Object> apps = new ArrayList<>();
        String[] games = {"Baccarat", "Poker", "Roulette", "Blackjack", "Slots"};
        for (int id = 0; id < games.length; id++) {
            apps.add(Json.obj("released_game_id", id, "released_game_sub_id", 1, "released_platform", 1,
                    "released_game_package", "com.brisaro." + games[id].toLowerCase(), "title", games[id],
                    "url", s.base() + "/pages/market_" + games[id].toLowerCase()));
        }
        return apps;
    }

    private static String wantedType(PlatformServer.Request r) {
        String type = r.param("virtual_good_type"); // the app sends VirtualGoodType's ordinal: CHIPS, DIAMONDS, BOTH, ...
        String[] types = {CHIPS, DIAMONDS, "BOTH"};
        return type == null ? "BOTH" : type.matches("[0-2]") ? types[Integer.parseInt(type)] : type.toUpperCase();
    }

    /** One price point of the catalogue; its sku (mixed_price_point_id) is what the app buys. */
    static Map<String, Object> pricePoint(String type, int index) {
        boolean piggy = type.equals(PIGGY);
        float price = piggy ? 2.99f : PRICES[index];
        long value = piggy ? 0 : type.equals(CHIPS) ? Math.round(price * 10000) * (10 + index) / 10 : Math.round(price * 10) * (10 + index) / 10;
        int id = (type.equals(CHIPS) ? 100 : type.equals(DIAMONDS) ? 200 : 300) + index;
        return Json.obj("id", id, "game_id", 3, "game_sub_id", 1, "virtual_good_type", piggy ? CHIPS : type,
                "mixed_price_point_id", piggy ? "piggy_bank" : type.toLowerCase() + "_" + (index + 1), "price_point_id", id,
                "description", piggy ? "Piggy bank" : value + " " + type.toLowerCase(), "price", price, "value", value,
                "includes_bonus_value", 0, "includes_bonus_percentage", index * 10, "bonus_months_gold_membership", 0,
                "expires_in", 0L, "price_point_type", 0, "xprice", 0f, "loyalty_points", Math.round(price * 10),
                "users_choice", index == 2 ? 1 : 0, "best_value", index == PRICES.length - 1 ? 1 : 0, "amount", value);
    }

    /** The bundle on offer (the profile's productBundleOffer): chips, diamonds, spins and scratches for one price. */
    static Map<String, Object> bundle() {
        Map<String, Object> parent = pricePoint(CHIPS, 2);
        parent.put("mixed_price_point_id", BUNDLE);
        parent.put("description", "Bundle");
        parent.put("expires_in", Rewards.DAY);
        return Json.obj("parentPricePoint", parent, "chipsPricePoint", pricePoint(CHIPS, 1),
                "diamondsPricePoint", pricePoint(DIAMONDS, 1), "luckyWheelSpins", 2, "scratches", 3);
    }

    private static Map<String, Object> bySku(String sku) {
        if (sku.equals(BUNDLE)) {
            return (Map<String, Object>) bundle().get("parentPricePoint");
        }
        for (String type : new String[]{CHIPS, DIAMONDS}) {
            for (int i = 0; i < PRICES.length; i++) {
                if (sku.equals(type.toLowerCase() + "_" + (i + 1))) {
                    return pricePoint(type, i);
                }
            }
        }
        return sku.equals("piggy_bank") ? pricePoint(PIGGY, 0) : sku.equals(Rewards.MYSTERY_BOX) ? Rewards.mysteryBox() : null;
    }
}
