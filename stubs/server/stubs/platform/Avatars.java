/*
 * Part of the platform REST stand-in (not the product's platform): avatars. The accessory
 * catalogue, each user's purchased accessories and saved avatar, buy-and-save (for diamonds),
 * the realistic avatars (bought for diamonds and worn), and the placeholder pictures: an accessory
 * is a plain SVG square in its own colour, a user's picture shows the realistic avatar worn, or a
 * band in the colour of each saved accessory.
 */
package stubs.platform;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import stubs.Json;

final class Avatars {

    static final int ALREADY_PURCHASED = 204;
    private static final String[] TYPES = {"Body", "Hair", "Hat", "Glasses"};
    /** The body of each race (white, latin, black, asian), male then female: the ids the builder equips. */
    private static final long[][] BODIES = {{1, 44, 45, 49}, {9, 46, 47, 48}};
    private static final int[] PRICES = {0, 5, 15};

    private Avatars() {
    }

    static void register(PlatformServer s) {
        s.route(r -> {
            switch (r.at(1)) {
                case "list":
                    return catalogue();
                case "purchased":
                    return Accounts.withUser(r, u -> Json.obj("code", PlatformServer.SUCCESS,
                            "accessoriesPurchasedResponse", owned(u)));
                case "saved": // a list only for the sex the avatar was saved in
                    return Accounts.withUser(r, u -> Json.obj("code", PlatformServer.SUCCESS,
                            "maleAccessoriesSavedResponse", u.savedMale.isEmpty() ? null : u.savedMale,
                            "femaleAccessoriesSavedResponse", u.savedFemale.isEmpty() ? null : u.savedFemale));
                case "buy_and_save":
                    return Accounts.withUser(r, u -> buyAndSave(r, u));
                case "image": // the picture text of one accessory: a plain SVG shape
                    return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\"><rect x=\"10\" y=\"10\""
                            + " width=\"80\" height=\"80\" fill=\"#" + String.format("%06x", colour(r.at(2))) + "\"/></svg>";
                default: // avatar_set_preview/...
                    return PlatformServer.image(String.join("/", r.path), r);
            }
        }, "accessories");
        s.route(r -> Accounts.withUser(r, u -> {
            if (r.at(1).equals("purchase")) { // realisticAvatar/purchase/{game}/{code}/{id}: buys it if needed and wears it
                int id = Integer.parseInt(r.at(4));
                if (id < 1 || id > 6) {
                    return Json.toJson(PlatformServer.code(PlatformServer.NOT_FOUND));
                }
                boolean had = u.realisticAvatars.contains(id);
                if (!had && u.diamonds < 10L * id) {
                    return Json.toJson(Json.obj("code", Store.NOT_ENOUGH_DIAMONDS, "diamonds", u.diamonds));
                }
                if (!had) {
                    u.diamonds -= 10L * id;
                    u.realisticAvatars.add(id);
                }
                u.realisticAvatar = id;
                u.picVersion++;
                return Json.toJson(Json.obj("code", had ? ALREADY_PURCHASED : PlatformServer.SUCCESS, "diamonds", u.diamonds));
            }
            List<Object> avatars = new ArrayList<>();
            for (int id = 1; id <= 6; id++) {
                avatars.add(Json.obj("id", id, "diamondsPrice", 10 * id, "purchased", u.realisticAvatars.contains(id),
                        "url", realisticUrl(s, id) + "?size=" + r.number("size", 128)));
            }
            return avatars;
        }), "realisticAvatar");
    }

    private static String realisticUrl(PlatformServer s, int id) {
        return s.base() + "/images/realistic/" + id + ".png";
    }

    /** A user's picture: the realistic avatar worn, else a band per saved accessory over the user's own colour. */
    static byte[] picture(PlatformServer s, State.User u, String key, PlatformServer.Request r) throws IOException {
        if (u != null && u.realisticAvatar > 0) {
            return PlatformServer.image(realisticUrl(s, u.realisticAvatar).replaceFirst("^http://[^/]+", ""), r);
        }
        Set<Long> saved = new LinkedHashSet<>();
        if (u != null) {
            saved.addAll(u.savedMale);
            saved.addAll(u.savedFemale);
        }
        if (saved.isEmpty()) {
            return PlatformServer.image("avatar/" + key, r);
        }
        int size = (int) Math.max(16, Math.min(512, r.number("size", 64)));
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(PlatformServer.image("avatar/" + key, r)));
        int band = size / (saved.size() + 1), y = band / 2;
        for (long id : saved) {
            for (int row = y; row < y + band * 2 / 3 && row < size; row++) {
                for (int x = size / 6; x < size * 5 / 6; x++) {
                    image.setRGB(x, row, 0xff000000 | colour(String.valueOf(id)));
                }
            }
            y += band;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static int colour(String accessoryId) {
        return (int) (accessoryId.hashCode() * 2654435761L & 0xffffff);
    }

    // ---- the catalogue: types 1..4 (male) and 11..14 (female); the body type holds one free body per race,
    // the others accessory ids type * 100 + 1..3, the first free and the default

    private static Map<String, Object> catalogue() {
        List<Object> male = new ArrayList<>(), female = new ArrayList<>();
        for (int sex = 0; sex < 2; sex++) {
            String sexName = sex == 0 ? "MALE" : "FEMALE";
            for (int t = 0; t < TYPES.length; t++) {
                long typeId = sex * 10 + t + 1;
                List<Object> accessories = new ArrayList<>();
                for (int k = 1; k <= (t == 0 ? BODIES[sex].length : PRICES.length); k++) {
                    long id = t == 0 ? BODIES[sex][k - 1] : typeId * 100 + k;
                    accessories.add(Json.obj("id", id, "accessory_type_id", typeId, "name", TYPES[t] + " " + k,
                            "price", price(id), "version", 1, "z_order", t, "is_default", k == 1 ? 1 : 0,
                            "accessory_sex", sexName, "accessory_set_ids", k == 2 || t == 0 && k == 1 ? List.of((long) sex + 1) : List.of()));
                }
                (sex == 0 ? male : female).add(Json.obj("id", typeId, "name", TYPES[t], "accessoriesResponse", accessories,
                        "non_removable_male", t == 0 ? 1 : 0, "non_removable_female", t == 0 ? 1 : 0,
                        "exclude_male_accessory_type_ids", "", "exclude_female_accessory_type_ids", ""));
            }
        }
        return Json.obj("code", PlatformServer.SUCCESS, "maleAccessoryTypesResponse", male,
                "femaleAccessoryTypesResponse", female, "accessorySetsResponse", List.of(
                        Json.obj("id", 1L, "name", "Gentleman", "accessory_sex", "MALE", "sum", 4),
                        Json.obj("id", 2L, "name", "Lady", "accessory_sex", "FEMALE", "sum", 4)));
    }

    /** What an accessory costs in diamonds: bodies and the first of each type are free. */
    private static int price(long id) {
        return id < 100 ? 0 : PRICES[(int) (id % 100) - 1];
    }

    private static Set<Long> owned(State.User u) {
        Set<Long> owned = new LinkedHashSet<>(u.accessories);
        for (long[] bodies : BODIES) {
            for (long id : bodies) {
                owned.add(id);
            }
        }
        for (long type : new long[]{2, 3, 4, 12, 13, 14}) {
            owned.add(type * 100 + 1);
        }
        return owned;
    }

    private static Set<Long> ids(String list) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : (list == null ? "" : list).split("[^0-9]+")) {
            if (!id.isEmpty()) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    /**
     * Buys, for diamonds, what the player lacks of the selected and owned ids; when owned ids come,
     * the avatar is saved as wearing both (the builder sends the cart and all it wears, the avatars
     * dialog a set and the part of it owned); without them it is only a purchase.
     */
    private static Object buyAndSave(PlatformServer.Request r, State.User u) {
        Set<Long> wanted = ids(r.param("selected_ids"));
        Set<Long> worn = r.param("owned_ids") == null ? null : ids(r.param("owned_ids"));
        if (worn != null) {
            wanted.addAll(worn);
        }
        long cost = 0;
        for (long id : wanted) {
            if (id >= 100 && id % 100 > PRICES.length) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            cost += owned(u).contains(id) ? 0 : price(id);
        }
        if (cost > u.diamonds) {
            return PlatformServer.code(Store.NOT_ENOUGH_DIAMONDS);
        }
        u.diamonds -= cost;
        u.accessories.addAll(wanted);
        if (worn != null) {
            u.savedMale.clear();
            u.savedFemale.clear();
            for (long id : wanted) {
                boolean female = id < 100 ? id == 9 || id >= 46 && id <= 48 : id / 100 > 10;
                (female ? u.savedFemale : u.savedMale).add(id);
            }
            u.realisticAvatar = 0;
            u.picVersion++;
        }
        return PlatformServer.code(PlatformServer.SUCCESS);
    }
}
