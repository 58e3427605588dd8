/*
 * Exercises the lobby's social dialogs on a host that runs the app beside the local platform and
 * game servers. Other players are created straight through the platform's API by call, which each
 * test also uses to set up state, such as messages, friend requests, gifts and rounds played, and
 * to read back what the server stored after the screen acted. Most steps go through click, which
 * clears the click timestamp and pauses 1.5 seconds, and await, which polls until the expected
 * dialog is on top. lobby returns the session's MainResponse, whose general_uid and access_code
 * address this player in the raw calls. Tests share one working directory, so players and threads
 * from earlier tests may still be there, and some lookups allow for that.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.UserName;
import com.brisaro.common.platform.responses.PrivateMessageResponse;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.common.adapters.LeaderboardAdapter;
import com.brisaro.common.adapters.LeaderboardTrophiesAdapter;
import com.brisaro.common.dialogs.RegistrationDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.roulette.views.StatisticsSpecificView;
import android.widget.CheckBox;
import android.widget.Spinner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The lobby's social jobs against the platform stand-in, with a second player made by a guest login
 * from another device: private messages, friend requests, gifts, leaderboards and profiles.
 */
public class SocialTest extends OnTheHost {

    /**
     * Sends a form-encoded body to a platform path and returns its JSON answer.
     */
    private static JsonObject call(String path, String form) throws Exception {
        return AppHost.platformCall(path, form);
    }

    /** A second player: a guest login from another device, new for each test. */
    private static JsonObject bob() throws Exception {
        // System.nanoTime makes every device id differ, so each call creates a fresh guest. The
        // answer carries the access_code and guid that later calls use.
        return call("account/guest_login", "udid=bob-" + System.nanoTime());
    }

    /** A second player who asks this one to be friends (the profile's add-friend action). */
    private static JsonObject bobAsksToBeFriends(MainResponse me) throws Exception {
        JsonObject bobLogin = bob();
        // The request is sent with the second player's access code against this player's uid, so
        // it goes from them to this player. The login is returned so the test can go on acting as
        // them.
        call("roulette/general_user_profile_statistics/" + me.general_uid, "access_code=" + bobLogin.get("access_code").getAsString() + "&add_remove_friend_action=1");
        return bobLogin;
    }

    /** Launches the app to the lobby and waits for its profile. */
    private static MainResponse lobby(AppHost host) throws Exception {
        host.lobby();
        // A fixed pause gives the lobby's first requests time to bring up their popups before the
        // check below.
        host.waitFor(3000);
        if (host.dialog() instanceof DailyBonusDialog) { // a new player's first lobby pops up the day's bonus
            // Dismissed so that the dialogs the test opens later are the ones on top.
            host.dialog().dismiss();
            host.waitFor(100);
        }
        return CommonApplication.getInstance().getMainResponse();
    }

    /** Waits until a dialog of this type is on top. */
    private static <T extends Dialog> T await(AppHost host, Class<T> type) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, and stops as soon as a dialog of the
        // type is on top.
        for (int i = 0; i < 100 && !type.isInstance(host.dialog()); i++) {
            host.waitFor(100);
        }
        // Lists every dialog Robolectric recorded as shown, with its class, whether it still
        // shows, and its owner, so a failed wait reports what was there instead.
        StringBuilder shown = new StringBuilder();
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            shown.append(d.getClass().getName()).append(d.isShowing()).append(d.getOwnerActivity()).append(' ');
        }
        assertTrue("on top: " + host.dialog() + " shown " + shown, type.isInstance(host.dialog()));
        return type.cast(host.dialog());
    }

    private static String click(AppHost host, String idName) throws Exception {
        // Cleared before every click, so no click is skipped for following too soon after the last
        // one.
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        String said = host.command("click " + idName);
        // The fixed pause after every click covers short work. Longer steps still wait with their
        // own until.
        host.waitFor(1500);
        return said;
    }

    /** The bottom panel's friends frame opens the social balloon; then one of its entries, the inbox or the friends. */
    private static String fromTheSocialBalloon(AppHost host, String entry) throws Exception {
        click(host, "j7");
        return click(host, entry);
    }

    @Test
    public void aMessageFromAnotherPlayerShowsInTheInboxAndTheReplyReachesThemButAnEmptyOneIsRefused() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            // Only the access code is kept, because every later call as the second player needs
            // just that.
            String bob = bob().get("access_code").getAsString();
            // The plus signs are form-encoded spaces, so the stored text is "Hi from Bob", as
            // checked below.
            call("general/send_message/" + me.general_uid, "access_code=" + bob + "&message=Hi+from+Bob");

            assertEquals("clicked openInbox", fromTheSocialBalloon(host, "openInbox"));
            InboxDialog inbox = await(host, InboxDialog.class);
            // A fresh player has exactly one thread: the one just sent.
            assertEquals(1, inbox.threadsAdapter.getCount());
            ListView threads = inbox.findViewById(R.id.threads_list);
            // getView builds a new row that is not attached to the list. Clicking its j8 child
            // runs the row's listener, and the wait below shows it opened the thread.
            inbox.threadsAdapter.getView(0, null, threads).findViewById(R.id.j8).performClick();
            host.until("the first message", () -> inbox.messagesAdapter.getCount() == 1);
            assertEquals(1, inbox.messagesAdapter.getCount());
            assertEquals("Hi from Bob", ((PrivateMessageResponse) inbox.messagesAdapter.getItem(0)).message);

            // The host's type command puts the text after the id into reply_input.
            host.command("type reply_input Hi Bob");
            click(host, "send_button");
            host.until("the answer", () -> inbox.messagesAdapter.getCount() == 2);
            assertEquals(2, inbox.messagesAdapter.getCount());
            // Reads the second player's inbox, where the last message of the first thread must be
            // the reply.
            JsonArray bobs = call("general/inbox", "access_code=" + bob).getAsJsonArray("privateMessageThreadsResponse");
            JsonArray last = bobs.get(0).getAsJsonObject().getAsJsonArray("privateMessagesResponse");
            assertEquals("Hi Bob", last.get(last.size() - 1).getAsJsonObject().get("message").getAsString());

            // an empty reply: the platform refuses it, nothing is added on either side
            host.command("type reply_input ");
            click(host, "send_button");
            host.waitFor(1500);
            // Neither side gains a message: the dialog still has two, and the thread read by
            // getCurrentThreadId on the server has two.
            assertEquals(2, inbox.messagesAdapter.getCount());
            JsonObject thread = call("general/inbox_thread/" + inbox.getCurrentThreadId(), "access_code=" + bob);
            assertEquals(2, thread.getAsJsonArray("privateMessagesResponse").size());
        }
    }

    @Test
    public void anAcceptedFriendRequestMakesBothPlayersFriends() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            JsonObject bobLogin = bobAsksToBeFriends(me);
            String bob = bobLogin.get("access_code").getAsString();

            assertEquals("clicked openFriends", fromTheSocialBalloon(host, "openFriends"));
            FriendsDialog friends = await(host, FriendsDialog.class);
            // The only row is the pending request.
            assertEquals(1, friends.adapter.getCount());
            ListView list = friends.findViewById(R.id.users_list);
            friends.adapter.getView(0, null, list).findViewById(R.id.accept_button).performClick();
            // The count stays 1 while requestsCount drops to 0, so the same player now stands as a
            // friend instead of a request.
            host.until("the request accepted", () -> friends.adapter.getCount() == 1 && friends.adapter.requestsCount == 0);

            // The server's friends list for the second player holds exactly this player.
            JsonArray bobsFriends = call("roulette_ranking/friends", "access_code=" + bob).getAsJsonArray("generalUserProfilesResponse");
            assertEquals(1, bobsFriends.size());
            assertEquals(me.general_uid, bobsFriends.get(0).getAsJsonObject().getAsJsonObject("generalUserLightResponse").get("id").getAsLong());
            // and on this side the dialog, read again, lists Bob as a friend
            assertEquals(1, friends.adapter.getCount());
            // The row is matched to the second player by the guid from their login.
            assertEquals(bobLogin.get("guid").getAsLong(), friends.adapter.getItem(0).generalUserLightResponse.id);
        }
    }

    @Test
    public void aCollectedGiftFromAFriendAddsItsValueToTheBalance() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            JsonObject bobLogin = bobAsksToBeFriends(me);
            String bob = bobLogin.get("access_code").getAsString();
            // The request is accepted straight through the API, leaving the gifts dialog as the
            // only part the screen plays.
            call("general/accept_friend_request/" + bobLogin.get("guid").getAsLong(), "access_code=" + me.access_code);
            call("general/social_gifts_send", "access_code=" + bob + "&friends_guids=" + me.general_uid);
            // The snapshot is taken before the dialog opens, so the expected balance is fixed. For
            // example, 10000 chips before means 10500 after.
            long before = me.chips;

            // After the m7 click, the test expects the gifts dialog.
            assertEquals("clicked m7", click(host, "m7"));
            SocialGiftsDialog gifts = await(host, SocialGiftsDialog.class);
            // Exactly one gift waits to be collected.
            assertEquals(1, gifts.collectAdapter.getCount());
            click(host, "collect_all_button");
            // The session's chip count must grow by exactly 500 once the gifts are collected.
            host.until("the gift's chips", () -> CommonApplication.getInstance().getMainResponse().chips == before + 500);

            assertEquals(before + 500, CommonApplication.getInstance().getMainResponse().chips);
            // The server has no gift left for this player after collecting.
            assertEquals(0, call("general/social_gifts", "access_code=" + me.access_code).getAsJsonArray("socialGiftsResponse").size());
        }
    }

    @Test
    public void aHallOfFameRowOpensThatPlayersProfileWhereTheyAreFollowedAndBlocked() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            long bobId = bob().get("guid").getAsLong();

            assertEquals("clicked k7", click(host, "k7"));
            LeaderboardsDialog board = await(host, LeaderboardsDialog.class);
            click(host, "tv_tab_hall_of_fame");
            ListView list = board.findViewById(R.id.listview_simple);
            // At least two rows are needed: this player and the new one.
            host.until("the hall of fame", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
            // Hall of fame positions start at 1 on the first page.
            assertEquals(1, ((GeneralUserProfileResponse) list.getAdapter().getItem(0)).hallOfFamePosition); // the first page starts at the top
            int bobsRow = 0;
            // The rows are scanned for the new player's id, because earlier tests' players share
            // the board.
            while (((GeneralUserProfileResponse) list.getAdapter().getItem(bobsRow)).generalUserLightResponse.id != bobId) {
                bobsRow++;
            }
            // As with the inbox, a new row view is built and clicked directly, which opens that
            // player's profile.
            list.getAdapter().getView(bobsRow, null, list).performClick();
            UserProfileDialog profile = await(host, UserProfileDialog.class);
            // The dialog can show before its data, so the wait requires the response to belong to
            // the new player.
            host.until("Bob's profile", () -> profile.profileResponse != null && profile.profileResponse.generalUserLightResponse.id == bobId);
            assertEquals(bobId, profile.profileResponse.generalUserLightResponse.id);

            click(host, "profile_follow_button");
            // Following turns the player into a favourite, and muting sets blockedState to 1.
            host.until("Bob a favourite", () -> profile.profileResponse.favorite_status == FavoriteStatus.FAVORITE);
            click(host, "profile_mute_button");
            host.until("Bob blocked", () -> profile.blockedState == 1);
            JsonArray favorites = call("roulette_ranking/favorites", "access_code=" + me.access_code).getAsJsonArray("generalUserProfilesResponse");
            assertEquals(1, favorites.size());
            // The server shows one favourite, and the block check answers with code 200.
            assertEquals(200, call("blockUser/check", "access_code=" + me.access_code + "&to_guid=" + bobId).get("code").getAsInt());
        }
    }

    @Test
    public void aFriendSeatedAtATableShowsInTheLobbysOnlineFriendsPanel() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"));
             Socket bobsGame = new Socket("127.0.0.1", stubs.Servers.game().port)) {
            MainResponse me = lobby(host);
            JsonObject bobLogin = bobAsksToBeFriends(me);
            String bob = bobLogin.get("access_code").getAsString();
            long bobId = bobLogin.get("guid").getAsLong();
            // The friendship is made through the API, so the lobby has a friend to show.
            call("general/accept_friend_request/" + bobId, "access_code=" + me.access_code);
            // The join message is a JSON object whose payload is the join object as a string. It
            // names the first of the game server's tables and ends with a newline.
            JsonObject join = new JsonObject();
            join.addProperty("clientId", bobId);
            join.addProperty("accessToken", bob);
            join.addProperty("tableId", stubs.Servers.game().tables().iterator().next().id);
            JsonObject message = new JsonObject();
            message.addProperty("type", "JOIN_TABLE");
            message.addProperty("payload", join.toString());
            bobsGame.getOutputStream().write((message + "\n").getBytes(StandardCharsets.UTF_8));
            // Polls up to 50 times at 100 ms until the game server places the second player at a
            // table.
            for (int i = 0; i < 50 && stubs.Servers.game().tableOf(bobId) == null; i++) {
                host.waitFor(100);
            }

            ((MainMenuActivity) host.current()).handleOnlineFriends();
            // handleOnlineFriends is called directly rather than waiting for the lobby to refresh.
            // The wait needs the rows view to exist and hold at least one child.
            host.until("the online friends", () -> host.current().findViewById(R.id.online_friends_rows) != null
                    && ((LinearLayout) host.current().findViewById(R.id.online_friends_rows)).getChildCount() > 0);
            LinearLayout rows = host.current().findViewById(R.id.online_friends_rows);
            assertEquals(1, rows.getChildCount());
            String bobsName = call("roulette/general_user_profile_statistics/" + bobId, "access_code=" + bob)
                    .getAsJsonObject("generalUserLightResponse").get("inapp_name").getAsString();
            // The single row shows the second player's in-app name as the server reports it.
            assertEquals(bobsName, ((TextView) rows.getChildAt(0)).getText().toString());
        }
    }

    /** The profile's edit button, a new name and submit, the terms accepted where the dialog asks. */
    private static void rename(AppHost host, String name) throws Exception {
        click(host, "profile_edit_button");
        RegistrationDialog edit = await(host, RegistrationDialog.class);
        ((DialogEditText) edit.findViewById(R.id.nameEditText)).setText(name);
        // The box is clicked only when it is unchecked, because performClick toggles it and would
        // otherwise uncheck accepted terms.
        CheckBox terms = edit.findViewById(R.id.termsCheckBox);
        if (!terms.isChecked()) {
            terms.performClick();
        }
        // submitButton sends the new name through the shared click, so the 1.5-second pause
        // follows.
        click(host, "submitButton");
    }

    /** The inbox row of the thread with this player, or -1. */
    private static int rowOf(InboxDialog inbox, long playerId) {
        // A linear scan over the inbox threads. It returns -1 when no thread belongs to the
        // player.
        for (int i = 0; i < inbox.threadsAdapter.getCount(); i++) {
            if (inbox.threadsAdapter.getItem(i).generalUserLightResponse.id == playerId) {
                return i;
            }
        }
        return -1;
    }

    /** The value shown in one row of the profile's statistics view. */
    private static String stat(View item) {
        // Reads the value TextView inside one statistics row.
        return ((TextView) item.findViewById(R.id.statistics_item_value)).getText().toString();
    }

    @Test
    public void theOwnProfileShowsThePlayedRoundsAndTakesANewNameButNotAOneLetterOne() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            // A round is recorded on the server for this player before the profile opens, so there
            // are statistics to compare.
            stubs.Servers.platform().roundPlayed(me.general_uid, 300, 1000, 17, new Integer[0]);
            // The expected values are the server's own European statistics, read before the
            // profile opens.
            JsonObject mine = call("roulette/general_user_profile_statistics/" + me.general_uid, "access_code=" + me.access_code)
                    .getAsJsonObject("statisticsResponse").getAsJsonObject("statisticsEuropeanResponse");

            // userInfoPanel opens the player's own profile dialog.
            assertEquals("clicked userInfoPanel", click(host, "userInfoPanel"));
            UserProfileDialog profile = await(host, UserProfileDialog.class);
            host.until("the own profile", () -> profile.profileResponse != null);
            StatisticsSpecificView statistics = (StatisticsSpecificView) profile.statisticsView;
            assertEquals(mine.get("roundsPlayed").getAsString(), stat(statistics.roundsPlayedItem));
            // Amounts are compared after formatAbbreviated, as the view shows them, while the
            // round count is compared as plain text.
            assertEquals(FormatMoney.formatAbbreviated(mine.get("totalAmountBetted").getAsLong()), stat(statistics.totalBettedItem));
            assertEquals(FormatMoney.formatAbbreviated(mine.get("totalAmountWon").getAsLong()), stat(statistics.totalWonItem));

            rename(host, "Alicia");
            // The name shown in the profile dialog must change to the new one.
            host.until("the new name", () -> "Alicia".equals(profile.nameText.getText().toString()));
            assertEquals("Alicia", profile.nameText.getText().toString());

            // one letter: the platform refuses the name and says why
            rename(host, "A");
            // A one-letter name is answered by a MessageDialog, and the server keeps the earlier
            // name.
            host.until("the refusal", () -> host.dialog() instanceof unnamed.MessageDialog);
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof unnamed.MessageDialog);
            assertEquals("Alicia", call("roulette/general_user_profile_statistics/" + me.general_uid, "access_code=" + me.access_code)
                    .getAsJsonObject("generalUserLightResponse").get("inapp_name").getAsString());
        }
    }

    @Test
    public void aFriendsProfileSendsThemAMessageReportsThemAndDropsThemFromTheFavorites() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            JsonObject bobLogin = bobAsksToBeFriends(me);
            String bob = bobLogin.get("access_code").getAsString();
            long bobId = bobLogin.get("guid").getAsLong();
            call("general/accept_friend_request/" + bobId, "access_code=" + me.access_code);
            // The second player is made a favourite through the API first, so the follow button
            // starts out as unfollow.
            call("roulette/general_user_profile_statistics/" + bobId, "access_code=" + me.access_code + "&add_remove_favorite_action=1");

            fromTheSocialBalloon(host, "openFriends");
            FriendsDialog friends = await(host, FriendsDialog.class);
            // The friends list holds only this friend, so row 0 opens their profile.
            friends.adapter.getView(0, null, friends.findViewById(R.id.users_list)).performClick();
            UserProfileDialog profile = await(host, UserProfileDialog.class);
            host.until("Bob's profile", () -> profile.profileResponse != null && profile.profileResponse.generalUserLightResponse.id == bobId);

            click(host, "profile_follow_button");
            host.until("Bob no favourite", () -> profile.profileResponse.favorite_status == FavoriteStatus.NO_FAVORITE);
            // After unfollowing, the server lists no favourites.
            assertEquals(0, call("roulette_ranking/favorites", "access_code=" + me.access_code).getAsJsonArray("generalUserProfilesResponse").size());

            click(host, "profile_report_tab");
            click(host, "profile_report_button");
            ReportUserDialog report = await(host, ReportUserDialog.class);
            ((Spinner) report.findViewById(R.id.ma)).setSelection(1); // the last reason: typed in
            ((android.widget.EditText) report.findViewById(R.id.la)).setText("spams the table");
            // Spinner position 1 and text in la are set before na is clicked, and the wait below
            // expects the "Report sent" toast.
            click(host, "na");
            host.until("the report sent", () -> "Report sent".equals(AppHost.toast()));
            assertEquals("Report sent", AppHost.toast());

            // The message button sits on the profile, so the dialog is shown again before it is
            // clicked.
            profile.show();
            click(host, "profile_message_button");
            SendPrivateMessageDialog message = await(host, SendPrivateMessageDialog.class);
            ((DialogEditText) message.findViewById(R.id.E2)).setText("Good game");
            // After the j5 click, the second player's newest message in their first thread must
            // read "Good game".
            click(host, "j5");
            host.waitFor(1500);
            JsonArray bobsThreads = call("general/inbox", "access_code=" + bob).getAsJsonArray("privateMessageThreadsResponse");
            JsonArray messages = bobsThreads.get(0).getAsJsonObject().getAsJsonArray("privateMessagesResponse");
            assertEquals("Good game", messages.get(messages.size() - 1).getAsJsonObject().get("message").getAsString());
        }
    }

    @Test
    public void aLongPressDeletesAMessageAndTheThreadButtonDeletesTheThreadForThisPlayerOnly() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            JsonObject bobLogin = bob();
            String bob = bobLogin.get("access_code").getAsString();
            long bobId = bobLogin.get("guid").getAsLong();
            // Two messages, so that deleting one leaves one to check.
            call("general/send_message/" + me.general_uid, "access_code=" + bob + "&message=First");
            call("general/send_message/" + me.general_uid, "access_code=" + bob + "&message=Second");

            fromTheSocialBalloon(host, "openInbox");
            InboxDialog inbox = await(host, InboxDialog.class);
            host.until("Bob's thread", () -> rowOf(inbox, bobId) >= 0); // threads of earlier tests' players may stand too
            // The second player's own row is opened, found by id, because other threads may stand
            // above it.
            inbox.threadsAdapter.getView(rowOf(inbox, bobId), null, inbox.findViewById(R.id.threads_list)).findViewById(R.id.j8).performClick();
            host.until("the thread's two messages", () -> inbox.messagesAdapter.getCount() == 2);
            assertEquals(2, inbox.messagesAdapter.getCount());
            ListView messages = inbox.findViewById(R.id.messages_list);
            // The adapter's order is not assumed. first is the index of "First", which is 1 if the
            // list shows the newest message first.
            int first = ((PrivateMessageResponse) inbox.messagesAdapter.getItem(0)).message.equals("First") ? 0 : 1;
            // The long-press listener is called directly, with no view and id 0, for that
            // position.
            messages.getOnItemLongClickListener().onItemLongClick(messages, null, first, 0);
            host.until("one message left", () -> inbox.messagesAdapter.getCount() == 1);
            assertEquals("Second", ((PrivateMessageResponse) inbox.messagesAdapter.getItem(0)).message);

            click(host, "delete_thread_button");
            // The wait needs the threads page back in view and the second player's thread gone
            // from it.
            host.until("the thread gone", () -> inbox.threadsPage.getVisibility() == View.VISIBLE && rowOf(inbox, bobId) < 0);
            assertEquals(-1, rowOf(inbox, bobId));
            JsonArray bobs = call("general/inbox", "access_code=" + bob).getAsJsonArray("privateMessageThreadsResponse");
            // For the second player, the thread is still there and holds one message.
            assertEquals(1, bobs.size());
            assertEquals(1, bobs.get(0).getAsJsonObject().getAsJsonArray("privateMessagesResponse").size());
        }
    }

    @Test
    public void aRejectedRequestLeavesNoFriendshipAndTheFavoritesTabListsTheFollowedPlayers() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            String bob = bobAsksToBeFriends(me).get("access_code").getAsString();
            // Another fresh guest, made only to be followed, so the favourites tab has someone to
            // list.
            long carolId = bob().get("guid").getAsLong();
            call("roulette/general_user_profile_statistics/" + carolId, "access_code=" + me.access_code + "&add_remove_favorite_action=1");

            fromTheSocialBalloon(host, "openFriends");
            FriendsDialog friends = await(host, FriendsDialog.class);
            // Exactly one pending request, from the second player.
            assertEquals(1, friends.adapter.requestsCount);
            friends.adapter.getView(0, null, friends.findViewById(R.id.users_list)).findViewById(R.id.reject_button).performClick();
            host.until("the request rejected", () -> friends.adapter.requestsCount == 0);
            // After the reject, nothing is listed, and the server holds neither a friendship nor
            // an outgoing request for the second player.
            assertEquals(0, friends.adapter.getCount());
            assertEquals(0, call("roulette_ranking/friends", "access_code=" + bob).getAsJsonArray("generalUserProfilesResponse").size());
            assertEquals(0, call("roulette_ranking/friend_requests/out", "access_code=" + bob).getAsJsonArray("generalUserProfilesResponse").size());

            click(host, "favorites_tab");
            // On the favourites tab, the only row is the followed third player.
            host.until("the favourites tab", () -> friends.getSelectedTab() == FriendsDialog.TABS.FAVORITES && friends.adapter.getCount() == 1);
            assertEquals(carolId, friends.adapter.getItem(0).generalUserLightResponse.id);
        }
    }

    @Test
    public void theWeeklyTabRanksPlayersByTheirWeeksWinningsAndTheTrophiesTabListsThemToo() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            lobby(host);
            long bobId = bob().get("guid").getAsLong();
            // The new player's round gives them the week's top winnings.
            stubs.Servers.platform().roundPlayed(bobId, 1000, 1000000, 0, new Integer[0]);

            click(host, "k7");
            LeaderboardsDialog board = await(host, LeaderboardsDialog.class);
            click(host, "tv_tab_weekly_series");
            ListView weekly = board.findViewById(R.id.listview_sticky);
            // The weekly board uses the sticky list and a LeaderboardAdapter, and the wait needs
            // at least two rows.
            host.until("the weekly board", () -> weekly.getAdapter() instanceof LeaderboardAdapter && weekly.getAdapter().getCount() >= 2);
            LeaderboardEntry top = (LeaderboardEntry) weekly.getAdapter().getItem(0);
            assertEquals(bobId, top.generalUserLightResponse.id);
            // The expected 999000 equals the third argument of roundPlayed less the second,
            // 1000000 - 1000.
            assertEquals(999000, top.points);

            click(host, "tv_tab_trophies");
            ListView trophies = board.findViewById(R.id.listview_simple);
            host.until("the trophies board", () -> trophies.getAdapter() instanceof LeaderboardTrophiesAdapter && trophies.getAdapter().getCount() >= 2);
            // On the trophies tab, the same player comes first by guid.
            assertEquals(bobId, ((LeaderboardTrophiesAdapter) trophies.getAdapter()).getItem(0).guid);
        }
    }

    @Test
    public void theWeeklyTabsStickyRowShowsThePlayersOwnRankWhenTheyAreNinthOfALongerBoard() throws Exception {
        try (AppHost host = new AppHost(new File("target/social-test"))) {
            MainResponse me = lobby(host);
            for (int i = 0; i < 11; i++) { // eleven other players, eight of them won more this week
                long other = bob().get("guid").getAsLong();
                // Eight players get 20_000_000 and three get 0. With this player's 10_000_000
                // below, the player falls between them: zero-based row 8, shown rank "9".
                stubs.Servers.platform().roundPlayed(other, 1000, i < 8 ? 20_000_000 : 0, 0, new Integer[0]);
            }
            stubs.Servers.platform().roundPlayed(me.general_uid, 1000, 10_000_000, 0, new Integer[0]);

            click(host, "k7");
            LeaderboardsDialog board = await(host, LeaderboardsDialog.class);
            click(host, "tv_tab_weekly_series");
            ListView weekly = board.findViewById(R.id.listview_sticky);
            // More than eleven rows: the eleven others, this player, and anyone left from earlier
            // tests.
            host.until("the weekly board", () -> weekly.getAdapter() instanceof LeaderboardAdapter && weekly.getAdapter().getCount() > 11);
            LeaderboardEntry mine = (LeaderboardEntry) weekly.getAdapter().getItem(8);
            assertEquals(me.general_uid, mine.generalUserLightResponse.id);
            FrameLayout footer = board.findViewById(R.id.container_sticky_bottom);
            View sticky = footer.getChildAt(footer.getChildCount() - 1); // the row the sticky footer shows for this board
            // The sticky row shows the player's display name from UserName.getDisplayName and the
            // rank "9".
            assertEquals(UserName.getDisplayName(mine.generalUserLightResponse), ((TextView) sticky.findViewById(R.id.sticky_player_name)).getText().toString());
            assertEquals("9", ((TextView) sticky.findViewById(R.id.sticky_player_rank)).getText().toString());

            board.cancel(); // a touch outside closes it, without its close button; opened again, its tabs still work
            click(host, "k7");
            click(host, "tv_tab_trophies");
            // The check runs on the same board instance as before, so opening the board again
            // reuses that dialog and its trophies tab loads its adapter again.
            host.until("the trophies board", () -> board.isShowing() && board.<ListView>findViewById(R.id.listview_simple).getAdapter() instanceof LeaderboardTrophiesAdapter);
        }
    }
}
