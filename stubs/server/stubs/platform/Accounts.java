/*
 * Part of the platform REST stand-in (not the product's platform): accounts. Spy accounts,
 * guest / username / Facebook login, sign-up, password recovery, Facebook upgrade and
 * downgrade, terms, account deletion, push setting, profile edits and the profile ("main")
 * response with the game servers and the campaign a link's om_action names.
 */
package stubs.platform;

import java.util.List;
import java.util.Map;

import stubs.Json;
import stubs.gameserver.GameServer;

final class Accounts {

    // LoginResponse codes
    static final int WRONG_USERNAME = 101, WRONG_PASSWORD = 102, USERNAME_EXISTS = 103, EMAIL_EXISTS = 104,
            FACEBOOK_TOKEN_NOT_VALID = 107, FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED = 108,
            FACEBOOK_UPGRADE_ONLY_FOR_GUEST_AND_ABZORBA = 109, FACEBOOK_ACCOUNT_ALREADY_ASSOCIATED = 110;
    // GeneralResponse codes
    static final int EMAIL_DOESNT_EXIST = 104, INVALID_USER_NAME = 105;
    static final int DAILY_BONUS_POPUP = 1; // Popup.DAILY_BONUS
    /** The campaigns that a link's om_action names: the popup (Popup.OM_CAMPAIGN_ASSET) and splash the profile then answers with. */
    private static final Map<String, Map<String, Object>> CAMPAIGNS = Map.of(
            "1", Map.of("show_popup", 30, "splashButtonTitle", "Redeem", "splashAction", "REDEEM_COUPON"));
    static final int BANNED_USER = 103; // MainResponse code

    private Accounts() {
    }

    static void register(PlatformServer s) {
        State st = s.state;
        // accounts the server holds from earlier sign-ups: platform.users=udid/username/password/email
        // (e-mail) or udid/facebook access token[/email] (Facebook), separated by ';'
        for (String entry : System.getProperty("platform.users", "").split(";")) {
            String[] f = entry.split("/");
            if (f.length == 4) {
                State.User user = st.newUser(State.ABZORBA, f[0]);
                user.username = f[1];
                user.password = f[2];
                user.email = f[3];
            } else if (f.length == 2 || f.length == 3) {
                State.User user = st.newUser(State.FACEBOOK, f[0]);
                user.fbToken = f[1];
                user.email = f.length == 3 ? f[2] : null;
                user.name = "Facebook " + user.id;
            }
        }
        s.route(r -> {
            String udid = r.param("udid");
            List<State.User> mine = st.all(u -> udid != null && udid.equals(u.udid));
            return Json.obj("code", PlatformServer.SUCCESS,
                    "is_facebook", has(mine, State.FACEBOOK), "is_abzorba", has(mine, State.ABZORBA),
                    "is_guest", has(mine, State.GUEST), "is_new_user", mine.isEmpty() ? 1 : 0, "androidMigrated", false);
        }, "account/spy_accounts");
        s.route(r -> {
            String udid = r.param("udid");
            if (udid == null) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            State.User user = st.find(u -> u.type == State.GUEST && udid.equals(u.udid));
            return login(s, user != null ? user : st.newUser(State.GUEST, udid));
        }, "account/guest_login");
        s.route(r -> {
            String username = r.param("username"), password = r.param("password"), email = r.param("email");
            if (username == null || password == null || email == null) {
                return PlatformServer.code(PlatformServer.MISSING_FIELDS);
            }
            if (st.find(u -> username.equalsIgnoreCase(u.username)) != null) {
                return PlatformServer.code(USERNAME_EXISTS);
            }
            if (st.find(u -> email.equalsIgnoreCase(u.email)) != null) {
                return PlatformServer.code(EMAIL_EXISTS);
            }
            State.User user = st.newUser(State.ABZORBA, r.param("udid"));
            user.username = username;
            user.password = password;
            user.email = email;
            return login(s, user);
        }, "account/abzorba_signup");
        s.route(r -> {
            String username = r.param("username");
            State.User user = username == null ? null : st.find(u -> username.equalsIgnoreCase(u.username));
            if (user == null) {
                return PlatformServer.code(WRONG_USERNAME);
            }
            return user.password.equals(r.param("password")) ? login(s, user) : PlatformServer.code(WRONG_PASSWORD);
        }, "account/abzorba_login");
        s.route(r -> {
            String email = r.param("email");
            return PlatformServer.code(email != null && st.find(u -> email.equalsIgnoreCase(u.email)) != null
                    ? PlatformServer.SUCCESS : EMAIL_DOESNT_EXIST);
        }, "account/abzorba_recover_password");
        s.route(r -> {
            String token = r.param("access_token");
            if (token == null) { // a returning Facebook user, known by the stored access code
                State.User user = r.user();
                return user != null && user.type == State.FACEBOOK ? login(s, user)
                        : PlatformServer.code(FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED);
            }
            State.User user = st.find(u -> token.equals(u.fbToken));
            if (user == null) {
                user = st.newUser(State.FACEBOOK, r.param("udid"));
                user.fbToken = token;
                user.name = "Facebook " + user.id;
            } else if (r.param("udid") != null) {
                user.udid = r.param("udid"); // the account is now linked to the device it logged in from
            }
            return login(s, user);
        }, "account/facebook_login");
        s.route(r -> {
            String email = r.param("email");
            State.User user = email == null ? null : st.find(u -> u.type == State.FACEBOOK && email.equalsIgnoreCase(u.email));
            // an e-mail that no Facebook account holds: a code the app's e-mail login reports
            return user == null ? PlatformServer.code(WRONG_USERNAME) : login(s, user);
        }, "account/facebook_email_login");
        s.route(r -> {
            State.User user = r.user();
            String token = r.param("access_token");
            if (user == null) {
                return PlatformServer.code(PlatformServer.AUTHENTICATION_FAILED);
            }
            if (token == null) {
                return PlatformServer.code(FACEBOOK_TOKEN_NOT_VALID);
            }
            if (user.type == State.FACEBOOK) {
                return PlatformServer.code(FACEBOOK_UPGRADE_ONLY_FOR_GUEST_AND_ABZORBA);
            }
            State.User owner = st.find(u -> token.equals(u.fbToken));
            if (owner != null && owner != user) {
                if (!r.flag("merge")) {
                    return PlatformServer.code(FACEBOOK_ACCOUNT_ALREADY_ASSOCIATED);
                }
                owner.fbToken = null; // the guest account takes the Facebook login over
                owner.type = State.GUEST;
            }
            user.type = State.FACEBOOK;
            user.fbToken = token;
            user.acceptedGtc |= r.flag("terms");
            return login(s, user);
        }, "account/facebook_upgrade");
        s.route(r -> {
            State.User user = r.user();
            if (user == null || user.type != State.FACEBOOK) {
                return PlatformServer.code(PlatformServer.AUTHENTICATION_FAILED);
            }
            user.type = user.username != null ? State.ABZORBA : State.GUEST;
            user.fbToken = null;
            return login(s, user);
        }, "account/facebook_downgrade");
        s.route(r -> {
            State.User user = r.user();
            String token = r.param("access_token");
            State.User owner = token == null ? null : st.find(u -> token.equals(u.fbToken) && u != user);
            if (owner == null) {
                return PlatformServer.code(404);
            }
            return Json.obj("code", PlatformServer.SUCCESS, "id", owner.id, "fname", owner.displayName(),
                    "inapp_name", owner.displayName(), "diamonds", owner.diamonds, "loyaltyLevel", Rewards.loyaltyLevel(owner));
        }, "account/facebook_check_existing_user");
        s.route(r -> withUser(r, user -> {
            boolean accepted = r.flag("accept");
            if ("PROFILING".equalsIgnoreCase(r.paramLike("type"))) {
                user.acceptedProfiling = accepted;
            } else {
                user.acceptedGtc = accepted;
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "account/accept_gtc");
        s.route(r -> withUser(r, user -> {
            boolean cancel = r.flag("cancel");
            user.terminationOn = cancel ? null : System.currentTimeMillis() / 1000 + 24 * 3600; // when it goes, in epoch seconds: within a day
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "account/termination");
        s.route(r -> { // push registration is per device: the caller, else the device's players
            String udid = r.param("udid");
            for (State.User user : r.user() != null ? List.of(r.user()) : st.all(u -> udid != null && udid.equals(u.udid))) {
                user.pushOn = r.flag("enable", "register", "status");
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }, "android_c2dm");
        s.route(r -> withUser(r, user -> {
            if (r.at(1).equals("setEmail")) {
                user.email = r.param("email");
            } else {
                user.unsubscribed = "ON".equals(r.param("status")) ? 1 : 0;
            }
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "account/setEmail", "account/setUnsubscribeFromEmails");
        s.route(r -> withUser(r, user -> PlatformServer.code(PlatformServer.SUCCESS)), "account/reviewGame",
                "general_user/exit_game");
        s.route(r -> withUser(r, user -> {
            if ("2".equals(r.param("mode"))) {
                String name = r.param("inapp_name");
                if (name == null || name.trim().length() < 2) {
                    return PlatformServer.code(INVALID_USER_NAME);
                }
                user.name = name.trim();
            } else if (r.param("inapp_avatar_id") != null) {
                user.avatarId = (int) r.number("inapp_avatar_id", 0);
                user.picVersion++;
            }
            if (r.param("email") != null) {
                user.email = r.param("email");
            }
            user.hideVipLevel = (int) r.number("hideviplevel", user.hideVipLevel);
            return PlatformServer.code(PlatformServer.SUCCESS);
        }), "general_user/me");
        s.route(r -> {
            if (r.at(1).equals("personalized_avatar") || r.at(1).equals("photoUrl") || r.at(1).equals("avatar")) {
                State.User owner = r.at(2).matches("[0-9]+") ? s.state.users.get(Long.parseLong(r.at(2))) : null;
                return "true".equals(r.param("redirect")) // to a picture address that changes with the avatar
                        ? new PlatformServer.Redirect(s.base() + "/rest/general_user/avatar/" + r.at(2) + "/"
                                + (owner == null ? 0 : owner.picVersion) + "?size=" + r.number("size", 64))
                        : Avatars.picture(s, owner, r.at(2), r);
            }
            State.User user = r.user(); // general_user/{gameId}/access_code/{accessCode}
            return user == null ? PlatformServer.code(PlatformServer.AUTHENTICATION_FAILED) : light(user);
        }, "general_user");
        s.route(r -> withUser(r, user -> Json.obj("code", PlatformServer.SUCCESS, "chips", user.chips,
                "diamonds", user.diamonds, "feedfm_enabled", false, "feedfm_privilege", false)), "general_user/balance");
        s.route(r -> {
            State.User user = r.user();
            if (user == null) {
                return PlatformServer.code(PlatformServer.NOT_FOUND);
            }
            long banLeft = user.bannedUntil - System.currentTimeMillis();
            if (banLeft > 0) {
                return Json.obj("code", BANNED_USER, "banExpiresInMillis", banLeft);
            }
            Map<String, Object> main = main(s, user);
            long version = r.number("game_version_number", Long.MAX_VALUE);
            main.put("update_version", version < st.requiredVersion ? 2 : version < st.latestVersion ? 1 : 0);
            if (r.at(1).equals("full") && !"1".equals(r.param("not_show_popup")) && System.currentTimeMillis() >= user.dailyNext) {
                main.put("show_popup", DAILY_BONUS_POPUP); // the day's bonus waits
            }
            main.putAll(CAMPAIGNS.getOrDefault(String.valueOf(r.param("om_action")), Map.of())); // the campaign a link named, once
            return main;
        }, "roulette_details");
        s.route(r -> "<html><body><h1>" + r.at(1) + "</h1></body></html>", "pages");
    }

    interface UserAction {
        Object apply(State.User user) throws Exception;
    }

    /** Runs the action for the caller, or answers AUTHENTICATION_FAILED. */
    static Object withUser(PlatformServer.Request r, UserAction action) throws Exception {
        State.User user = r.user();
        return user == null ? PlatformServer.code(PlatformServer.AUTHENTICATION_FAILED) : action.apply(user);
    }

    private static int has(List<State.User> users, int type) {
        for (State.User u : users) {
            if (u.type == type) {
                return 1;
            }
        }
        return 0;
    }

    private static Map<String, Object> login(PlatformServer s, State.User user) {
        user.lastLogin = System.currentTimeMillis();
        String pages = s.base() + "/pages/";
        return Json.obj("code", PlatformServer.SUCCESS, "access_code", user.accessCode, "guid", user.id,
                "segmentId", 0L, "releasedAppsResponse", Store.releasedApps(s), "feedbackEmail", "support@127.0.0.1",
                "facebookPageId", "0", "facebookPageUrl", pages + "facebook", "gameMarketUrl", pages + "market",
                "moreGamesUrl", pages + "more_games", "termsUrl", pages + "terms", "privacyUrl", pages + "privacy");
    }

    /** GeneralUserLightResponse of a user. */
    static Map<String, Object> light(State.User u) {
        return Json.obj("code", PlatformServer.SUCCESS, "id", u.id, "fname", u.displayName(), "inapp_name", u.displayName(),
                "email", u.email, "diamonds", u.diamonds, "dateRegTimestamp", u.registered,
                "lastLoginTimestamp", u.lastLogin, "avatar_type_int", 0, "pushNotificationStatus", u.pushOn ? "ON" : "OFF",
                "unsubscribe_from_emails", u.unsubscribed, "accountTerminationOn", u.terminationOn);
    }

    /** The profile ("main") response, with this machine's game server. */
    static Map<String, Object> main(PlatformServer s, State.User u) {
        Map<String, Object> offer = Store.pricePoint(Store.CHIPS, 0);
        offer.put("expires_in", Rewards.HOUR); // the offline instant offer runs for an hour
        return Json.obj("code", PlatformServer.SUCCESS, "general_uid", u.id,
                "access_code", u.accessCode, "name", u.displayName(), "level", u.level, "progress", u.progress,
                "chips", u.chips, "diamonds", u.diamonds, "gold_member", 0, "loyaltyLevel", Rewards.loyaltyLevel(u),
                "user_type_int", u.type, "new_friend_requests", u.requestsIn.size(),
                "new_private_messages", Social.unread(s.state, u), "social_gifts_counter", Social.giftsWaiting(s.state, u),
                "lucky_wheel_balance", u.luckySpins, "lucky_wheel_cost_for_spinning", Rewards.WHEEL_SPIN_DIAMONDS,
                "scratch_balance", u.scratches, "hourly_bonus_next_global_time", u.hourlyNext,
                "hourly_bonus_row_claims", u.hourlyRow, "daily_bonus_next_global_time", u.dailyNext,
                "purchaseStreakExpirationTimestamp", u.streakExpires > System.currentTimeMillis() ? u.streakExpires : null,
                "acceptedGtc", u.acceptedGtc, "acceptedProfiling", u.acceptedProfiling,
                "minBuyIn", 10 * s.game.tables().stream().mapToLong(t -> t.smallBet).min().orElse(0),
                "gift_friends_interval", Social.GIFT_INTERVAL, "offline_instant_offer_interval", Rewards.HOUR,
                "offline_instant_offer_chips_google", offer,
                "piggyBank", Rewards.piggyBank(u), "productBundleOffer", Store.bundle(), "show_popup", 0, "gameServersResponse",
                List.of(Json.obj("id", GameServer.ID, "ip", "127.0.0.1", "port", s.game.port,
                        "is_default", true, "gameMode", "NORMAL")),
                "pic_version", u.picVersion, "banExpiresInMillis", 0L, "update_version", 0, "isPalsUser", false,
                "hand_meter_purchased", 0, "hand_meter_monthly_price", 0L, "hand_meter_oneoff_price", 0L,
                "seasonalResourcesResponse", Seasons.resources(s.state));
    }
}
