package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.dialogs.AvatarsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.StringIds;

/**
 * Avatars, from the lobby as the player reaches them: the user panel opens the profile, its avatar
 * button the avatars dialog, whose builder tab opens the avatar builder. A new guest has 20
 * diamonds on the platform stand-in; realistic avatar n costs 10 n, the builder's second and third
 * accessory of a type 5 and 15.
 */
public class AvatarsTest extends OnTheHost {

    /** Each launch is a new process on a device: the lobby's click guard starts unset. */
    @Before
    public void newProcess() {
        // The field is static, so it keeps its value between tests run in one JVM; zeroing it
        // stops a click from the previous test counting against this test's first lobby click.
        Constants.BUTTONS_LAST_CLICK_TS = 0;
    }

    @Test
    public void pickingARealisticAvatarPaysTheStandInAndRefreshesTheLobbysAvatar() throws Exception {
        try (AppHost host = new AppHost(new File("target/avatars-test"))) {
            AvatarsDialog avatars = avatarsDialog(host);
            // Taken before buying, so the later check can demand a different colour rather than
            // just any avatar.
            int before = lobbyAvatarColour(host);

            tapRealisticAvatar(host, avatars, 1); // avatar 1, 10 diamonds; 0 is the Facebook picture

            // 20 diamonds minus avatar 1's 10 leaves 10, and the dialog must have closed too, not
            // only the balance changed.
            host.until("the stand-in takes 10 diamonds", () -> diamondsOnTheStandIn() == 10 && !avatars.isShowing());
            host.until("the lobby shows the new avatar", () -> lobbyAvatarColour(host) != 0 && lobbyAvatarColour(host) != before);
        }
    }

    @Test
    public void anAvatarBuiltWithTwoAccessoriesIsBoughtAndSaved() throws Exception {
        try (AppHost host = new AppHost(new File("target/avatars-test"))) {
            AvatarsDialog avatars = avatarsDialog(host);
            int before = lobbyAvatarColour(host);
            AvatarBuilderActivity builder = builder(host, avatars);

            wear(host, 1, 1); // Hair 2
            wear(host, 2, 1); // Hat 2
            // One second-tier accessory each of two types, at 5 apiece: 5 + 5 = 10, with both
            // recorded in the purchase list.
            assertEquals(10, builder.totalPrice);
            assertEquals(2, builder.purchaseList.size());
            host.command("click undoButton");
            // Undo drops the hat, leaving the hair's 5; redo restores the total to 10.
            assertEquals(5, builder.totalPrice);
            assertTrue(builder.redoButton.isEnabled());
            host.command("click redoButton");
            assertEquals(10, builder.totalPrice);

            host.command("click saveButton");
            // The save opens a confirmation whose right button confirms; host.command answers
            // "clicked <id>" only when the click landed.
            assertEquals("clicked right_button", host.command("click right_button")); // confirm the purchase
            host.until("the builder closes after saving", () -> host.current() instanceof MainMenuActivity);
            assertEquals(10, diamondsOnTheStandIn());
            host.until("the lobby shows the saved avatar", () -> lobbyAvatarColour(host) != 0 && lobbyAvatarColour(host) != before);
        }
    }

    @Test
    public void purchasesBeyondTheBalanceAreRefused() throws Exception {
        try (AppHost host = new AppHost(new File("target/avatars-test"))) {
            AvatarsDialog avatars = avatarsDialog(host);
            // Avatar 3 costs 30, more than the 20 a new guest holds.
            tapRealisticAvatar(host, avatars, 3); // 30 diamonds
            // Gives the refusal toast time to appear before it is read.
            host.waitFor(300);
            String notEnough = CommonApplication.getInstance().getString(StringIds.not_enough_diamonds);
            assertEquals(notEnough, AppHost.toast());
            assertTrue(avatars.isShowing());

            AvatarBuilderActivity builder = builder(host, avatars);
            wear(host, 1, 2); // Hair 3
            wear(host, 2, 2); // Hat 3
            // Two third-tier accessories at 15 each make 30, again over the balance of 20.
            assertEquals(30, builder.totalPrice);
            host.command("click saveButton");
            assertTrue(builder.notEnoughDiamondsDialog.isShowing());
            assertTrue(host.current() instanceof AvatarBuilderActivity);
            // The refused save must not have charged anything, so the balance is still the
            // starting 20.
            assertEquals(20, diamondsOnTheStandIn());
        }
    }

    // ---- the way there

    private static AvatarsDialog avatarsDialog(AppHost host) throws Exception {
        host.lobby();
        ShadowChoreographer.setPaused(false); // the builder's lists take taps only with frames running freely
        host.until("the lobby's avatar", () -> lobbyAvatarColour(host) != 0);
        assertEquals("clicked userInfoPanel", host.command("click userInfoPanel"));
        host.until("the profile", () -> host.dialog() instanceof UserProfileDialog);
        assertEquals("clicked profile_avatar_button", host.command("click profile_avatar_button"));
        // Waits for all 7 adapter items and more than 3 laid-out rows, so getChildAt for positions
        // up to 3 in tapRealisticAvatar finds a view.
        host.until("the avatars", () -> host.dialog() instanceof AvatarsDialog && ((AvatarsDialog) host.dialog()).realisticAvatarsAdapter.getItemCount() == 7
                && ((RecyclerView) host.find("realisticAvatarsRcv")).getChildCount() > 3);
        return (AvatarsDialog) host.dialog();
    }

    private static void tapRealisticAvatar(AppHost host, AvatarsDialog avatars, int position) throws Exception {
        View item = avatars.realisticAvatarsRcv.getChildAt(position);
        // getLeft and getTop are relative to the RecyclerView, so this is the row's centre in the
        // list's own frame; a row at left 100 with width 80 is touched at x 140.
        host.command("touch realisticAvatarsRcv " + (item.getLeft() + item.getWidth() / 2) + " " + (item.getTop() + item.getHeight() / 2));
    }

    /** Opens the builder from the avatars dialog and closes its first-time appearance dialog. */
    private static AvatarBuilderActivity builder(AppHost host, AvatarsDialog avatars) throws Exception {
        assertEquals("clicked avatarBuilderTab", host.command("click avatarBuilderTab"));
        host.until("the builder and its appearance dialog", () -> host.current() instanceof AvatarBuilderActivity
                && ((AvatarBuilderActivity) host.current()).builderDialog != null);
        host.command("click appearanceClose");
        AvatarBuilderActivity builder = (AvatarBuilderActivity) host.current();
        // Four type rows and four worn defaults mean both lists are ready before wear taps them.
        host.until("the types and the worn defaults", () -> ((ListView) host.find("typeList")).getChildCount() == 4 && builder.equippedAccessories.size() == 4);
        return builder;
    }

    /** Taps the accessory type's row, then the accessory's row. */
    private static void wear(AppHost host, int type, int accessory) throws Exception {
        tapRow(host, "typeList", type);
        // The accessory list is refilled after the type tap, so this waits until row index
        // accessory exists.
        host.until("the type's accessories", () -> ((ListView) host.find("accessoryList")).getChildCount() > accessory);
        tapRow(host, "accessoryList", accessory);
    }

    private static void tapRow(AppHost host, String list, int row) throws Exception {
        View child = ((ListView) host.find(list)).getChildAt(row);
        host.command("touch " + list + " " + (child.getLeft() + child.getWidth() / 2) + " " + (child.getTop() + child.getHeight() / 2));
    }

    private static long diamondsOnTheStandIn() {
        return new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, true, null, false, true)
                .call().first.first.diamonds;
    }

    /** The middle pixel of the lobby's avatar, 0 while it shows none. */
    private static int lobbyAvatarColour(AppHost host) {
        Drawable d = ((ImageView) Screens.find(host.current().getWindow().getDecorView(), "avatarImg")).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // A fully transparent middle pixel would also read as 0, the same as no bitmap at all.
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
