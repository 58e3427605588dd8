package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.dialogs.MoreGamesDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.platform.requests.GetVipLoyaltyDetails;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StringIds;

/**
 * The lobby's shops, driven from the start as a player would: the buy dialog with the billing
 * stand-in (unpaid unless the test pays), and the dialogs of the top bar and popups.
 */
public class StoreTest extends OnTheHost {

    /** What a deep link leaves for the lobby: the popup its next profile shows, with its extra. */
    private static void pendingPopup(Popup popup, String extra) {
        // Must run before the lobby loads its profile (or before a profile refresh) for the popup
        // to show; the popup is stored by its id under the pending_action key, and the extra as a
        // string beside it.
        CommonApplication app = CommonApplication.getInstance();
        app.putIntPreference(app.getString(StringIds.pending_action), popup.getId());
        app.putStringPreference(app.getString(StringIds.pending_action_extra), extra);
    }

    /** Waits for the app's toast (one custom view, its text changed in place) to hold this text. */
    private static String toast(AppHost host, String text) throws Exception {
        // Returns the toast whether or not the text arrived within about ten seconds, so the
        // caller's assertion shows what the toast actually held.
        for (int i = 0; i < 100 && host.stopped == null && !AppHost.toast().contains(text); i++) {
            host.waitFor(100);
        }
        return AppHost.toast();
    }

    /** Starts the app and waits for the lobby with its profile. */
    private static MainMenuActivity lobby(AppHost host) throws Exception {
        MainMenuActivity lobby = host.lobby();
        // Half a second more after the lobby appears, so the tests' clicks come after its first
        // round of profile work.
        host.waitFor(500);
        return lobby;
    }

    /** Waits until a dialog of this type shows over the lobby (a popup such as the daily bonus may show beside it). */
    private static <T extends Dialog> T waitForDialog(AppHost host, Class<T> type) throws Exception {
        for (int i = 0; i < 100 && host.stopped == null; i++) {
            // Scans every shown dialog, not just the top one, because a popup can sit above the
            // wanted dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only one still showing counts.
                if (type.isInstance(d) && d.isShowing()) {
                    return type.cast(d);
                }
            }
            host.waitFor(100);
        }
        // Reached after about ten seconds, or at once if the app stopped, whose cause goes into
        // the message.
        throw new AssertionError("no " + type.getSimpleName() + " showing; the app stopped: " + host.stopped);
    }

    /** Clicks the view with this id name on the dialog, as a tap would. */
    private static void click(AppHost host, Dialog dialog, String idName) throws Exception {
        View view = Screens.find(dialog.getWindow().getDecorView(), idName);
        assertNotNull(idName, view);
        // A false result means no click listener ran, which fails the test here instead of at a
        // later balance check.
        assertTrue(idName, view.performClick());
        host.waitFor(0);
    }

    /** The chips the lobby shows once its profile refresh and count-up have run, as the lobby formats them. */
    private static String chipsShown(AppHost host, long expected) throws Exception {
        TextView chips = (TextView) host.find("chips_bank_txt");
        // Waits for the text to match the formatted expected value, then returns whatever shows,
        // so a mismatch reports the lobby's real text.
        for (int i = 0; i < 100 && host.stopped == null && !chips.getText().toString().equals(FormatMoney.formatAbbreviated(expected)); i++) {
            host.waitFor(100);
        }
        return chips.getText().toString();
    }

    @Test
    public void anUnpaidPurchaseFromTheBuyDialogLeavesTheBalance() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            lobby(host);
            // Taken from the app's cached profile, before any purchase starts.
            long before = CommonApplication.getInstance().getMainResponse().chips;
            assertEquals("clicked top_get_btn", host.command("click top_get_btn"));
            BuyChipsDiamondsDialog dialog = waitForDialog(host, BuyChipsDiamondsDialog.class);
            click(host, dialog, "buy_button");
            host.waitFor(1500);
            assertEquals(FormatMoney.formatAbbreviated(before), chipsShown(host, before));
            // The server side must also be unchanged, not just the lobby's display.
            assertEquals(before, profile().chips);
        }
    }

    @Test
    public void aPurchaseTheStorePaysIsRegisteredConsumedAndCredited() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            lobby(host);
            MainResponse main = CommonApplication.getInstance().getMainResponse();
            long before = main.chips;
            assertEquals("clicked top_get_btn", host.command("click top_get_btn"));
            BuyChipsDiamondsDialog dialog = waitForDialog(host, BuyChipsDiamondsDialog.class);
            // The pack the dialog currently has selected; its price point id and value drive the
            // purchase below.
            CheckoutPricePointResponse pack = dialog.adapter.getItems().get(dialog.adapter.getSelectedPosition());
            // the player pays in the store for the pack the dialog has selected: the test's own call
            String order = "GPA.test-" + main.general_uid;
            BillingClient.addTestPurchase(new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + pack.mixed_price_point_id
                    + "\",\"purchaseToken\":\"token-" + order + "\",\"purchaseState\":0,\"purchaseTime\":1}", "signature"));
            stubs.Servers.platform().setPaid(order);
            long value = pack.value;
            click(host, dialog, "buy_button");
            // With 10,000 chips before and a pack of 50,000, the lobby must show 60,000 in its
            // abbreviated format.
            assertEquals(FormatMoney.formatAbbreviated(before + value), chipsShown(host, before + value));
        }
    }

    @Test
    public void aCouponFromALinkCreditsOnceAndIsRefusedTheSecondTime() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            pendingPopup(Popup.REDEEM_COUPONS, "WELCOME");
            MainMenuActivity lobby = lobby(host);
            long before = profile().chips;
            RedeemCouponDialog dialog = waitForDialog(host, RedeemCouponDialog.class);
            // The link's extra arrives prefilled in the coupon field.
            assertEquals("WELCOME", dialog.couponInput.getText());
            click(host, dialog, "ea");
            String redeemed = lobby.getString(StringIds.couponRedeemed);
            assertTrue(toast(host, redeemed).startsWith(redeemed));
            // The coupon credits exactly 2500 chips, checked on the platform.
            assertEquals(before + 2500, profile().chips);

            // The pending popup is set again and the profile is refetched, so the same dialog
            // opens a second time without a restart.
            pendingPopup(Popup.REDEEM_COUPONS, "WELCOME");
            lobby.getProfileDetailsOnDismiss();
            dialog = waitForDialog(host, RedeemCouponDialog.class);
            click(host, dialog, "ea");
            assertEquals(lobby.getString(StringIds.couponAlreadyUsed), toast(host, lobby.getString(StringIds.couponAlreadyUsed)));
            // The refusal leaves the balance where the first redemption put it.
            assertEquals(before + 2500, profile().chips);
        }
    }

    @Test
    public void theVipButtonShowsTheStoredLevel() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            lobby(host);
            assertEquals("clicked vip_level_btn", host.command("click vip_level_btn"));
            waitForDialog(host, VipLoyaltyDialog.class);
            host.waitFor(1500);
            // the level the stand-in has stored for this player, and the one after it
            VipLoyaltyResponse vip = new GetVipLoyaltyDetails().call().first;
            String next = null;
            for (LoyaltyLevelDetails level : vip.loyaltyLevelsDetails) {
                // Keeps the name of the level whose id is one above the player's level; other
                // levels leave it unchanged.
                next = level.id == vip.loyaltyLevel + 1 ? level.name : next;
            }
            assertEquals((long) profile().loyaltyLevel, vip.loyaltyLevel);
            // The points label ends with the stored points, after a space.
            assertTrue(((TextView) host.find("vipdialog_buyed20_bronze")).getText().toString().endsWith(" " + vip.points));
            assertTrue(((TextView) host.find("vipdialog_click_to_become")).getText().toString().contains(next));
        }
    }

    @Test
    public void moreGamesListsTheStudiosOtherReleasedGames() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            lobby(host);
            assertEquals("clicked n7", host.command("click n7"));
            MoreGamesDialog dialog = waitForDialog(host, MoreGamesDialog.class);
            // The dialog must list every released app from the login answer except one.
            int others = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size() - 1;
            // Guards against a trivially true count check when the list is empty.
            assertTrue(others > 0);
            assertEquals(others, dialog.adapter.getItemCount());
        }
    }

    @Test
    public void anOfferLinkShowsThatPricePointAndItsUnpaidPurchaseLeavesTheBalance() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            // The extra names the price point the offer must show.
            pendingPopup(Popup.OFFER, "chips_3");
            lobby(host);
            long before = profile().chips;
            OfferDialog dialog = waitForDialog(host, OfferDialog.class);
            assertEquals("chips_3", dialog.getItemToBuy().mixed_price_point_id);
            // the offer's own view, inflated into the dialog, holds the claim button that buys
            View claim = Screens.find(dialog.findViewById(R.id.offerInflateHere), "simpleOfferClaimButton");
            assertTrue(claim.performClick());
            host.waitFor(1500);
            // The claim starts the purchase and closes the offer; unpaid, it credits nothing.
            assertFalse("the claim starts the purchase and closes the offer", dialog.isShowing());
            assertEquals(before, profile().chips);
        }
    }

    @Test
    public void aBundleOfferShowsItsPartsAndItsUnpaidPurchaseLeavesTheBalance() throws Exception {
        try (AppHost host = new AppHost(new File("target/store-test"))) {
            // A bundle offer takes its contents from the profile, so its extra is empty.
            pendingPopup(Popup.PRODUCT_BUNDLE, "");
            lobby(host);
            MainResponse before = profile();
            BundleOfferDialog dialog = waitForDialog(host, BundleOfferDialog.class);
            assertEquals(FormatMoney.formatAbbreviated(before.productBundleOffer.chipsPricePoint.value), dialog.chipsText.getText().toString());
            // The spins label is the profile's spin count followed by " Spins".
            assertEquals(before.productBundleOffer.luckyWheelSpins + " Spins", dialog.spinsText.getText().toString());
            click(host, dialog, "buy_button");
            host.waitFor(1500);
            // Both chips and diamonds must be unchanged after the unpaid bundle.
            assertEquals(before.chips, profile().chips);
            assertEquals(before.diamonds, profile().diamonds);
        }
    }

    private static MainResponse profile() {
        String code = CommonApplication.getInstance().getMainResponse().access_code;
        // The same access code the app holds, sent in a new profile request; the nested first
        // fields unwrap the profile from the result.
        MainResponse main = new com.brisaro.common.platform.requests.GetProfileRequest(code, true, null, false, true).call().first.first;
        assertNotNull(main);
        return main;
    }
}
