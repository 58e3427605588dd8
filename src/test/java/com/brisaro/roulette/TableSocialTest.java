/*
 * Drives the roulette app through the social features of a shared table, against game and platform
 * servers that the test starts itself: chat, the other player's profile, and gifts. Each test
 * begins with seatedBesideBob. Bob has already logged in as a guest in bobSits, and
 * seatedBesideBob seats the app's player on whichever of seats 0 and 1 Bob left free. It then
 * stores the activity, its scene and Bob's seat in fields that the later helpers read. Results are
 * checked on both sides: in the messages Bob's client receives through next, and in what the
 * platform answers to direct calls such as balance or inbox.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.Seat;
import com.brisaro.roulette.graphics.Speak;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.StringIds;

/**
 * At a table with two players seated, the app's player and Bob, a second client of the game-server
 * stand-in: chat with quick messages and reports, the profile a tap on Bob's seat opens, and gifts.
 */
public class TableSocialTest extends AtTheTable {

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("game.betting.ms", "600000"); // one long betting round: the table stays as it is
        stubs.Servers.start();
    }

    /**
     * Form strings are key=value pairs joined with '&', as in the blockUser/check call below; the
     * platform's reply comes back as a JSON object.
     */
    private static JsonObject call(String path, String form) throws Exception {
        return AppHost.platformCall(path, form);
    }

    /** The second player: a guest of the platform at the cheapest table. */
    private OtherPlayer bob;
    /**
     * Set only once seatedBesideBob reaches the table; leave checks it for null so that a test
     * that failed earlier does not call leaveTable.
     */
    private RouletteActivity table;
    private RouletteScene scene;
    /**
     * Bob's seat index, read from the game server's own table state; it indexes SEAT_RECT, speaks,
     * SPEAK_CLOSED_RECT and GIFT_CENTERS.
     */
    private int bobsSeat;

    @Before
    public void bobSits() throws Exception {
        // Each test gets a fresh host rooted in its own directory; leave closes it.
        host = new AppHost(new File("target/table-social-test"));
        // The nanoTime suffix gives a new udid on every run, so each test logs in a new guest.
        JsonObject login = call("account/guest_login", "udid=bob-" + System.nanoTime());
        // The access code and guid from the guest login become Bob's credentials on the local game
        // server's port.
        bob = new OtherPlayer(login.get("access_code").getAsString(), login.get("guid").getAsLong(), "127.0.0.1", stubs.Servers.game().port, 1);
    }

    /** Both leave, so that the next test's table has its seats free. */
    @After
    public void leave() throws Exception {
        // Null here means the player never sat down, so only the clients are closed.
        if (table != null) {
            table.leaveTable();
            host.waitFor(500);
        }
        bob.close();
        host.close();
    }

    private void click(String idName) throws Exception {
        // Zeroes the shared last-click timestamp before every click, so no earlier click's time
        // carries over to this one.
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        // The host answers "clicked " plus the id only when the click went through, so a missing
        // view fails right here.
        assertEquals("clicked " + idName, host.command("click " + idName));
        host.waitFor(500);
    }

    private void toast(int stringId) throws Exception {
        // The latest toast must carry exactly this string's text, so an older toast with other
        // text never satisfies the wait.
        until("the toast " + CommonApplication.getInstance().getString(stringId), () -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView()).equals(CommonApplication.getInstance().getString(stringId)));
    }

    /** Bob sits at the cheapest table, the lobby's Play brings the app's player there, who takes a free seat. */
    private MainResponse seatedBesideBob() throws Exception {
        View play = lobby(host).playButton;
        // Bob must be at a table on the game server before Play is pressed, or Play could not
        // bring the player to his table.
        until("Bob at his table", () -> stubs.Servers.game().tableOf(bob.id) != null);
        // Touches the button's centre; a button at left 100 with width 200 is touched at x 200.
        host.command("touch mm_game_buttons " + (play.getLeft() + play.getWidth() / 2f) + " " + (play.getTop() + play.getHeight() / 2f));
        until("Play opens Bob's table", () -> host.current() instanceof RouletteActivity
                && ((RouletteActivity) host.current()).rouletteView.getRouletteScene() != null);
        table = (RouletteActivity) host.current();
        bobsSeat = stubs.Servers.game().tableOf(bob.id).seatOf(bob.id);
        // The player takes seat 1 if Bob holds seat 0, and seat 0 otherwise.
        int seat = bobsSeat == 0 ? 1 : 0;
        // Up to ten taps, one second apart, stopping as soon as the buy-in dialog shows.
        for (int i = 0; i < 10 && !table.buyInDialog.isShowing(); i++) {
            host.waitFor(1000); // the seats answer once the render thread has wired them
            touch(AllPrecomputations.SEAT_RECT[seat]);
        }
        until("the buy-in dialog", () -> table.buyInDialog.isShowing());
        // performClick returns true only when the button had a click listener to run.
        assertTrue(table.buyInDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick());
        // Both seats must show on the scene: the player's own index and Bob's seat no longer
        // EMPTY.
        until("the player sits beside Bob", () -> table.rouletteView.getRouletteScene().getPlayerSeat() == seat
                && table.rouletteView.getRouletteScene().getSeats()[bobsSeat].getState() != Seat.State.EMPTY);
        scene = table.rouletteView.getRouletteScene();
        host.waitFor(1000);
        // The main response identifies the app's player by general_uid and access_code, which the
        // tests compare with what Bob and the platform see.
        return CommonApplication.getInstance().getMainResponse();
    }

    @Test
    public void chatReachesTheOtherPlayerAndBack_quickMessagesToo_andTheRecentChatIsReported() throws Exception {
        MainResponse me = seatedBesideBob();

        touch(scene.getChatBubble().rectangle);
        until("the chat opens", () -> table.chatDialog.isShowing());
        table.chatDialog.editText.setText("Hello Bob");
        click("chatDialogSendButton");
        // Bob's next chat message must carry the typed text, the sender's platform id and the seat
        // the sender sits in.
        JsonObject heard = bob.next("CHAT_MESSAGE", host);
        assertEquals("Hello Bob", heard.get("message").getAsString());
        assertEquals(me.general_uid, heard.get("playerId").getAsLong());
        assertEquals(scene.getPlayerSeat(), heard.get("seat").getAsInt());

        bob.say("Hi there");
        until("Bob's line shows in the chat", () -> table.chatDialog.chatTextView.getText().toString().contains("Hi there"));
        assertEquals("Hi there", bob.next("CHAT_MESSAGE", host).get("message").getAsString()); // the table's players get it, Bob too

        touch(scene.getChatBubble().rectangle);
        until("the chat opens again", () -> table.chatDialog.isShowing());
        ListView quick = table.chatDialog.quickMessagesList;
        // Clicks the first quick message with that row's own view, at position 0 with row id 0.
        quick.performItemClick(quick.getAdapter().getView(0, null, quick), 0, 0);
        // The text Bob receives is the adapter's first item as it stands.
        assertEquals(quick.getAdapter().getItem(0), bob.next("CHAT_MESSAGE", host).get("message").getAsString());

        touch(scene.getChatBubble().rectangle);
        until("the chat opens a third time", () -> table.chatDialog.isShowing());
        click("chatDialogReportChatButton");
        until("the report dialog", () -> table.reportChatDialog.isShowing());
        // The recent chat sent with the report holds Bob's id and line; the id string doubles as
        // the failure message.
        assertTrue(table.reportChatDialog.reportedChatId, table.reportChatDialog.reportedChatId.contains(bob.id + ": Hi there"));
        // The host types the report's text into ha and echoes the view it typed into.
        assertEquals("typed into ha", host.command("type ha rude words"));
        // ia sends the report; the report_sent toast confirms it.
        click("ia");
        toast(StringIds.report_sent);
    }

    @Test
    public void bobsChatLineShowsInATranslucentBubbleOverHisSeat() throws Exception {
        seatedBesideBob();
        // speaks is private to the scene and holds one bubble per seat, so it is read by
        // reflection.
        Speak bubble = ((Speak[]) ReflectionHelpers.getField(scene, "speaks"))[bobsSeat];
        // the render thread runs its frames freely: it is held while the bubble shows, till the bubble is drawn here
        Handler render = table.rouletteView.getMessageReceiverHandler();
        // shown is released by the render thread once the bubble is visible, and drawn is released
        // by the test after it has copied the bubble.
        CountDownLatch shown = new CountDownLatch(1), drawn = new CountDownLatch(1);
        render.post(new Runnable() {
            @Override
            public void run() {
                // Re-posts itself on every pass until the bubble is VISIBLE, so the check runs on
                // the render thread between its frames.
                if (bubble.getState() != Speak.State.VISIBLE) {
                    render.post(this);
                    return;
                }
                shown.countDown();
                try {
                    // Blocking here keeps the render thread from changing the bubble while the
                    // test draws it; it waits 60 seconds at most.
                    drawn.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set for the thread's own loop.
                    Thread.currentThread().interrupt();
                }
            }
        });
        bob.say("Hi");
        until("Bob's bubble shows", () -> shown.getCount() == 0);
        Bitmap frame = Bitmap.createBitmap(AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT, Bitmap.Config.ARGB_8888);
        // A black background makes the red channel equal the bubble's alpha: white 255 at alpha
        // 160 over black gives 255 * 160 / 255 = 160.
        frame.eraseColor(Color.BLACK);
        bubble.draw(new Canvas(frame));
        drawn.countDown();
        // along the closed rect's middle, which the bubble always covers, the brightest pixel is the bubble's white over black; the text is black
        RectF r = AllPrecomputations.SPEAK_CLOSED_RECT[bobsSeat];
        int brightest = 0;
        // Scans one row at the rect's vertical centre, leaving out the column at each end.
        for (int x = (int) r.left + 1; x < (int) r.right - 1; x++) {
            brightest = Math.max(brightest, Color.red(frame.getPixel(x, (int) r.centerY())));
        }
        // A tolerance of 2 allows for rounding in the blend.
        assertEquals("the bubble's white at alpha 160 over black", 160, brightest, 2);
    }

    @Test
    public void tappingTheOtherSeatOpensTheirProfile_toAddAsFriend_messageAFriend_reportAndBlock() throws Exception {
        MainResponse me = seatedBesideBob();

        touch(AllPrecomputations.SEAT_RECT[bobsSeat]);
        // Waits for the profile's data too, not just for the dialog to show, since the next
        // assertion reads profileResponse.
        until("Bob's profile opens", () -> table.userProfileDialog.isShowing() && table.userProfileDialog.profileResponse != null);
        assertEquals(bob.id, table.userProfileDialog.profileResponse.generalUserLightResponse.id);

        click("profile_friend_button");
        // Bob's incoming friend requests, asked of the platform directly, must hold exactly one,
        // from the app's player.
        JsonArray asking = call("roulette_ranking/friend_requests/in", "access_code=" + bob.accessCode).getAsJsonArray("generalUserProfilesResponse");
        assertEquals(1, asking.size());
        assertEquals(me.general_uid, asking.get(0).getAsJsonObject().getAsJsonObject("generalUserLightResponse").get("id").getAsLong());

        // Bob accepts: his profile, opened again, offers a message, as it does a friend's only
        call("general/accept_friend_request/" + me.general_uid, "access_code=" + bob.accessCode);
        touch(AllPrecomputations.SEAT_RECT[bobsSeat]);
        // Waits for the message button to become visible on the reopened profile.
        until("a friend's profile", () -> table.userProfileDialog.messageButton.isShown());
        click("profile_message_button");
        until("the message dialog", () -> table.privateMessageDialog.isShowing());
        table.privateMessageDialog.messageInput.setText("See you at the wheel");
        // j5 sends the private message; success shows the toast below.
        click("j5");
        toast(R.string.private_message_has_been_sent_successfully);
        // The platform's inbox for Bob: the last message of the first thread must be the one sent.
        JsonArray threads = call("general/inbox", "access_code=" + bob.accessCode).getAsJsonArray("privateMessageThreadsResponse");
        JsonArray messages = threads.get(0).getAsJsonObject().getAsJsonArray("privateMessagesResponse");
        JsonElement last = messages.get(messages.size() - 1);
        assertEquals("See you at the wheel", last.getAsJsonObject().get("message").getAsString());

        touch(AllPrecomputations.SEAT_RECT[bobsSeat]);
        until("Bob's profile again", () -> table.userProfileDialog.isShowing());
        click("profile_report_tab");
        click("profile_report_button");
        until("the report dialog", () -> table.reportUserDialog.isShowing());
        table.reportUserDialog.reasonSpinner.setSelection(1); // the last reason: typed in
        ((android.widget.EditText) table.reportUserDialog.findViewById(R.id.la)).setText("spams the chat");
        // na submits the user report.
        click("na");
        toast(StringIds.report_sent);

        click("profile_mute_button");
        // Muting sets blockedState to 1 on the profile dialog.
        until("Bob is blocked", () -> table.userProfileDialog.blockedState == 1);
        // The platform's check for this pair of players must answer code 200.
        assertEquals(200, call("blockUser/check", "access_code=" + me.access_code + "&to_guid=" + bob.id).get("code").getAsInt());
    }

    @Test
    public void aGiftReachesTheOtherSeat_andItsPictureShowsThere() throws Exception {
        MainResponse me = seatedBesideBob();
        // The balance read before the gift, so the price can be checked against it afterwards.
        long diamonds = giftsOpenOnBobsSeat(me);
        VirtualGiftResponse cheapest = pick(diamonds, true);
        click("confirmButton");
        JsonObject gift = bob.next("GIFT", host);
        assertEquals(cheapest.id, gift.get("giftId").getAsInt());
        assertEquals(me.general_uid, gift.get("fromPlayerId").getAsLong());
        assertEquals(bob.id, gift.getAsJsonArray("toPlayerIds").get(0).getAsLong());
        // The platform takes exactly the gift's price: 100 diamonds and a price of 10 leave 90.
        assertEquals(diamonds - cheapest.price, diamonds(me));
        // Fetches the gift's picture through the platform request; the bitmap is the first of its
        // result.
        Bitmap picture = (Bitmap) new GetVirtualGiftImageRequest(cheapest.id).call().first;
        int colour = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        PointF slot = AllPrecomputations.GIFT_CENTERS[bobsSeat];
        // The table must draw the picture's centre colour at the centre of Bob's gift slot.
        until("the gift's picture shows on Bob's seat", () -> drawn(slot) == colour);
        // Prints whatever the host's png command answers.
        System.out.println(host.command("png"));
    }

    @Test
    public void aGiftBeyondTheDiamondsIsRefused() throws Exception {
        MainResponse me = seatedBesideBob();
        long diamonds = giftsOpenOnBobsSeat(me);
        // The dearest gift; pick asserts that its price is above the balance.
        pick(diamonds, false);
        ShadowChoreographer.setPaused(true); // the diamonds shop the refusal opens pulses for ever: frames at the looper's pace
        click("confirmButton");
        toast(R.string.you_dont_have_enough_diamonds);
        until("the diamonds shop opens", () -> ShadowDialog.getLatestDialog() instanceof BuyChipsDiamondsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // A refused gift leaves the platform's balance unchanged.
        assertEquals(diamonds, diamonds(me));
    }

    @Test
    public void aCategoryOfOneGiftListsItsGift_andItReachesTheOtherSeat() throws Exception {
        MainResponse me = seatedBesideBob();
        long diamonds = giftsOpenOnBobsSeat(me);
        // the platform's catalogue has a category of one gift besides the main one
        JsonArray catalogue = call("virtual_gifts/list", "access_code=" + me.access_code).getAsJsonArray("virtualGiftsResponse");
        // Stays -1 when no category has exactly one gift.
        int category = -1;
        // Counts, for each gift, the gifts sharing its category and keeps the last single-gift
        // category; categories [1, 1, 2] give counts 2, 2, 1, so 2.
        for (JsonElement g : catalogue) {
            int c = g.getAsJsonObject().get("category_id").getAsInt();
            int inCategory = 0;
            for (JsonElement h : catalogue) {
                inCategory += h.getAsJsonObject().get("category_id").getAsInt() == c ? 1 : 0;
            }
            category = inCategory == 1 ? c : category;
        }
        RadioGroup categories = table.virtualGiftsDialog.findViewById(R.id.categoriesRadioGroup);
        until("the categories show", () -> categories.getChildCount() > 1);
        // Relies on each category's radio button having the category id as its view id.
        RadioButton oneGift = categories.findViewById(category);
        oneGift.performClick(); // a finger on the category's button
        host.waitFor(500);
        assertTrue(oneGift.isChecked());

        // the one gift is listed, the other list stays empty: the dialog still shows
        AdapterView<?> top = table.virtualGiftsDialog.findViewById(R.id.topGiftsList);
        AdapterView<?> bottom = table.virtualGiftsDialog.findViewById(R.id.bottomGiftsList);
        until("the category's gift is listed", () -> bottom.getChildCount() > 0);
        assertTrue(table.virtualGiftsDialog.isShowing());
        // With the category's only gift in the bottom list, the top list's adapter has no items.
        assertEquals(0, top.getAdapter().getCount());
        VirtualGiftResponse only = (VirtualGiftResponse) bottom.getAdapter().getItem(0);
        assertEquals(Integer.valueOf(category), only.category_id);
        assertTrue(only.price <= diamonds);

        // The row's id passed to the click is the gift's id; no row view is passed.
        bottom.performItemClick(null, 0, only.id);
        host.waitFor(500);
        click("confirmButton");
        JsonObject gift = bob.next("GIFT", host);
        assertEquals(only.id, gift.get("giftId").getAsInt());
        assertEquals(diamonds - only.price, diamonds(me));
    }

    /** The gift button on Bob's seat opens the gifts; the diamonds the platform counts before a gift. */
    private long giftsOpenOnBobsSeat(MainResponse me) throws Exception {
        // Each seat has its own gift button, so Bob's seat index picks his.
        touch(scene.getSendGiftButtons()[bobsSeat].rectangle);
        // Both showing and created must hold before the dialog's lists are searched.
        until("the gifts open", () -> table.virtualGiftsDialog.isShowing() && table.virtualGiftsDialog.isCreated());
        return diamonds(me);
    }

    private static long diamonds(MainResponse me) throws Exception {
        return call("general_user/balance", "access_code=" + me.access_code).get("diamonds").getAsLong();
    }

    /** The colour the table draws at this point. */
    private int drawn(PointF p) {
        // Renders the whole table view into a bitmap of its own size and reads a single pixel from
        // it.
        Bitmap frame = Bitmap.createBitmap(table.rouletteView.getWidth(), table.rouletteView.getHeight(), Bitmap.Config.ARGB_8888);
        table.rouletteView.draw(new Canvas(frame));
        // The point's coordinates are truncated to whole pixels.
        return frame.getPixel((int) p.x, (int) p.y);
    }

    /** Taps, in the dialog's wrapping lists, the cheapest gift (or the dearest) and checks its price against the diamonds. */
    private VirtualGiftResponse pick(long diamonds, boolean cheapest) throws Exception {
        AdapterView<?> best = null;
        VirtualGiftResponse gift = null;
        int bestAt = -1;
        for (int listId : new int[]{R.id.topGiftsList, R.id.bottomGiftsList}) {
            AdapterView<?> list = table.virtualGiftsDialog.findViewById(listId);
            // Each list must have an adapter with items before it is scanned.
            until("the gifts are listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Looks at no more than the first ten items of each list.
            for (int i = 0; i < list.getAdapter().getCount() && i < 10; i++) {
                VirtualGiftResponse g = (VirtualGiftResponse) list.getAdapter().getItem(i);
                // The comparison is strict, so among equal prices the first one seen wins, and the
                // top list is scanned before the bottom.
                if (gift == null || (cheapest ? g.price < gift.price : g.price > gift.price)) {
                    best = list;
                    bestAt = i;
                    gift = g;
                }
            }
        }
        // The cheapest gift must be affordable and the dearest must not, which is what the refusal
        // test relies on.
        assertEquals(cheapest, gift.price <= diamonds);
        // Clicks the gift in the list that holds it, at its position there, with its id as the row
        // id.
        best.performItemClick(null, bestAt, gift.id);
        host.waitFor(500);
        return gift;
    }
}
