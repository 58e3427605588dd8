/*
 * Drives the roulette app's settings screen end to end on a host that runs the app beside a local
 * platform server and a billing test hook. Each test reaches the lobby, opens the settings through
 * openSettings, works on one tab, and then checks both the screen's views and what the platform
 * now stores, read back through status and profile. The screen sends its requests on its own
 * executor, off the test thread, so settled is called after every action that sends one. Tests
 * that stop the platform server restart it in a finally block, so later steps and tests find it
 * running, and every host is closed by try-with-resources.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.EmailSubscribeDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;
import com.facebook.AccessToken;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StringIds;
import unnamed.ViewIds;

/**
 * The settings screen the lobby opens (lobby → socialSettings → SettingsActivity), each of its jobs
 * against the platform stand-in: purchases, e-mail, consent, support, links, account deletion, Facebook.
 */
public class SettingsTest extends OnTheHost {

    /** Waits until the screen's requests are done (its one worker idle, nothing queued). */
    private static void settled(AppHost host, SettingsActivity settings) throws Exception {
        // The cast holds only while the screen's executor is a ThreadPoolExecutor. A null executor
        // falls straight through the loop to the last wait.
        ThreadPoolExecutor worker = (ThreadPoolExecutor) settings.executor;
        // Polls at most 300 times at 100 ms, about 30 seconds, and stops early once no task is
        // active and the queue is empty. It never fails on timeout, so a stuck request surfaces in
        // the assertions that follow instead.
        for (int i = 0; i < 300 && worker != null && (worker.getActiveCount() > 0 || !worker.getQueue().isEmpty()); i++) {
            host.waitFor(100);
        }
        // One more pause after the pool drains gives work that finished tasks handed on a turn
        // before the caller reads the views.
        host.waitFor(100);
    }

    static SettingsActivity openSettings(AppHost host) throws Exception {
        // The same reset as in the two-argument overload. It is needed here as well, because the
        // balloon click comes before the overload's own click.
        com.brisaro.common.platform.Constants.BUTTONS_LAST_CLICK_TS = 0;
        host.command("click top_settings_btn"); // the settings balloon, whose first entry is the settings
        // The entry is clicked by the overload only after it is shown, so the test waits for the
        // balloon rather than clicking at once.
        host.until("the settings balloon", () -> host.find("socialSettings").isShown());
        return openSettings(host, "socialSettings");
    }

    /** Opens the settings from a lobby control: the settings balloon's entry or the bottom panel's gear (V6). */
    static SettingsActivity openSettings(AppHost host, String control) throws Exception {
        com.brisaro.common.platform.Constants.BUTTONS_LAST_CLICK_TS = 0; // a tap well after the last one
        // The host answers "clicked" plus the id when the click went through, so a missing control
        // fails here with a clear message.
        assertEquals("clicked " + control, host.command("click " + control));
        // The click must have made the settings screen the host's current activity. The message
        // names whatever activity shows instead.
        assertTrue(String.valueOf(host.current()), host.current() instanceof SettingsActivity);
        SettingsActivity settings = (SettingsActivity) host.current();
        // A non-null userInfo is taken as the sign that the player's status has arrived. settled
        // then waits for any requests still queued behind it.
        host.until("the player's status", () -> settings.userInfo != null);
        settled(host, settings);
        return settings;
    }

    /** Clicks the view as a tap does and returns the intent it started, before the host takes it. */
    private static Intent started(View view) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(view.performClick());
        // Robolectric records the activities started through the application.
        // getNextStartedActivity hands back the oldest one not yet taken, so each call here reads
        // the intent of its own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static GeneralUserLightResponse status() {
        // Asks the platform directly, bypassing the screen, so the checks see what the server
        // stored rather than what the screen shows.
        return new GeneralUserStatusRequest().call().first;
    }

    private static MainResponse profile() {
        // Reads the profile back from the platform with the session's access code, so checks on
        // chips, consent and user type see the server's state.
        return new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, false, null, false, true).call().first.first;
    }

    @Test
    public void theBottomPanelsGearOpensTheSettings() throws Exception {
        // Every test in this class uses the same working directory under target, and each gets its
        // own host.
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            // host.lobby brings the app to the main menu before any lobby control is clicked.
            host.lobby();
            openSettings(host, "V6");
        }
    }

    @Test
    public void thePurchasesListShowsWhatThePlayerBought() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            // the day's bonus claimed first: each lobby profile fetch brings its popup back until then,
            // and one that comes up after the store would cover it
            host.until("the day's bonus popup", () -> host.dialog() instanceof DailyBonusDialog);
            assertEquals("clicked claim_button", host.command("click claim_button"));
            host.until("the day's bonus claimed", () -> !(host.dialog() instanceof DailyBonusDialog));
            // The day's bonus has been claimed by now, so the settings open with no bonus popup
            // left to come back over them.
            SettingsActivity settings = openSettings(host);
            // The purchases button lives on the profile tab, so that tab is chosen first.
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            assertEquals("clicked purchases_button", host.command("click purchases_button"));
            settled(host, settings);
            // A fresh player has bought nothing: the empty notice shows and the list stays hidden.
            assertEquals(View.VISIBLE, settings.noPurchasesText.getVisibility());
            assertEquals(View.GONE, settings.purchasesList.getVisibility());
            // Leaves the settings for the lobby, where the store button is.
            host.command("back");

            // a pack bought in the lobby's store, paid by the test's own call to the billing stand-in
            MainResponse main = CommonApplication.getInstance().getMainResponse();
            assertEquals("clicked top_get_btn", host.command("click top_get_btn"));
            host.until("the buy dialog", () -> host.dialog() instanceof BuyChipsDiamondsDialog);
            BuyChipsDiamondsDialog store = (BuyChipsDiamondsDialog) host.dialog();
            // The pack is whichever item the store preselects, so the test follows the store's
            // default rather than naming a product.
            CheckoutPricePointResponse pack = store.adapter.getItems().get(store.adapter.getSelectedPosition());
            // Building the order id from the player's uid keeps it apart from the orders of other
            // players on the same server.
            String order = "GPA.settings-" + main.general_uid;
            // The purchase is registered before the buy click, so the billing client already holds
            // it when the buy flow runs. Its productId is the selected pack's mixed_price_point_id
            // and its purchaseState is 0.
            BillingClient.addTestPurchase(new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + pack.mixed_price_point_id
                    + "\",\"purchaseToken\":\"token-" + order + "\",\"purchaseState\":0,\"purchaseTime\":1}", "signature"));
            // The platform server is told this order is paid, so the purchase the app reports can
            // be credited.
            stubs.Servers.platform().setPaid(order);
            assertEquals("clicked buy_button", host.command("click buy_button"));
            // Polls the server's profile rather than the screen. For example, with 1000 chips
            // before and a pack worth 5000, the wait ends once the profile holds 6000 or more.
            host.until("the pack credited", () -> profile().chips >= main.chips + pack.value);
            // Closes the store dialog before the settings are opened again.
            host.command("back");

            // The settings are opened anew, so the purchases request runs again after the credit.
            settings = openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            assertEquals("clicked purchases_button", host.command("click purchases_button"));
            settled(host, settings);
            assertEquals(View.GONE, settings.noPurchasesText.getVisibility());
            // Exactly one row is expected: the purchase just made.
            assertEquals(1, settings.purchasesList.getAdapter().getItemCount());
            // The pause lets the RecyclerView lay out its row. findViewByPosition returns null for
            // a row that is not laid out, and the next assertion catches that.
            host.waitFor(200);
            View row = settings.purchasesList.getLayoutManager().findViewByPosition(0);
            assertNotNull(row);
            // The row's details show the pack's value through formatAbbreviated, followed by "
            // chips".
            assertEquals(FormatMoney.formatAbbreviated(pack.value) + " chips",
                    ((TextView) row.findViewById(ViewIds.PURCHASE_DETAILS)).getText().toString());
            // The price is formatted with two decimals in the default locale, followed by " $". A
            // price of 4.99 reads "4.99 $".
            assertEquals(String.format("%.2f", pack.price) + " $", ((TextView) row.findViewById(ViewIds.PURCHASE_PRICE)).getText().toString());
        }
    }

    @Test
    public void aRequestThatFindsNoServerOffersARetryThatLoadsAgain() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            // With the platform server stopped, the purchases request finds no server to answer
            // it.
            stubs.Servers.platform().stop();
            // The finally block restarts the server even when the click or the wait throws, so the
            // retry and the tests after this one find it running.
            try {
                assertEquals("clicked purchases_button", host.command("click purchases_button"));
                settled(host, settings);
            } finally {
                stubs.Servers.platform().start(); // the same stand-in, its players kept
            }
            // The failed request leaves the screen's popup up, offering the retry.
            assertTrue(settings.popupDialog.isShowing());
            assertEquals(View.GONE, settings.newsletterLayout.getVisibility());
            // The retry is picked by its position in the button container, so a change in the
            // popup's button order breaks this step.
            settings.popupDialog.buttonContainer.getChildAt(2).performClick(); // retry
            settled(host, settings);
            assertFalse(settings.popupDialog.isShowing());
            // Once the retry succeeds, the newsletter layout comes back. With no purchases, the
            // empty notice shows again.
            assertEquals(View.VISIBLE, settings.newsletterLayout.getVisibility());
            assertEquals(View.VISIBLE, settings.noPurchasesText.getVisibility());
        }
    }

    @Test
    public void aProfilingConsentThatFindsNoServerIsNotTakenAsGivenAndItsRetrySendsIt() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            // Precondition: a fresh guest has not consented to profiling.
            assertFalse(settings.profilingCheckBox.getChecked());
            stubs.Servers.platform().stop();
            try {
                // The click goes to the inner checkBox of the custom profiling box, which sends
                // the consent while the server is down.
                settings.profilingCheckBox.checkBox.performClick();
                settled(host, settings);
            } finally {
                stubs.Servers.platform().start(); // the same stand-in, its players kept
            }
            // The session's own profile must still read no consent after the failed send.
            assertFalse("the consent is not taken as given", CommonApplication.getInstance().getMainResponse().acceptedProfiling);
            assertTrue("the retry is offered", settings.popupDialog.isShowing());
            settings.popupDialog.buttonContainer.getChildAt(2).performClick(); // retry
            settled(host, settings);
            assertFalse(settings.popupDialog.isShowing());
            // After the retry, the server, the session copy and the box must all agree that
            // consent was given.
            assertTrue(profile().acceptedProfiling);
            assertTrue(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
            assertTrue(settings.profilingCheckBox.getChecked());
        }
    }

    @Test
    public void anEmailIsSubscribedOnlyWhenValidAndTheNewsletterAndProfilingBoxesReachThePlatform() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            assertEquals("a guest has no e-mail: the button asks for one", View.VISIBLE, settings.subscribeButton.getVisibility());
            // With no e-mail on file, the newsletter box stays hidden and only the subscribe
            // button shows.
            assertEquals(View.GONE, settings.newsletterCheckBox.getVisibility());

            assertEquals("clicked subscribe_button", host.command("click subscribe_button"));
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof EmailSubscribeDialog);
            EmailSubscribeDialog dialog = (EmailSubscribeDialog) host.dialog();
            assertFalse("the terms come first", dialog.submitButton.isEnabled());
            assertEquals("clicked L2", host.command("click L2"));
            // After the L2 click, the submit button must be enabled.
            assertTrue(dialog.submitButton.isEnabled());

            // An address without an @ and a domain, used to check that the dialog refuses it.
            dialog.emailField.setText("not-an-email");
            assertEquals("clicked I2", host.command("click I2"));
            settled(host, settings);
            // The refusal arrives as a toast. The dialog stays open, and the server's status has
            // no e-mail, so nothing was stored.
            assertEquals("Please enter a valid email address!", AppHost.toast());
            assertTrue(dialog.isShowing());
            assertNull(status().email);

            dialog.emailField.setText("player@example.com");
            assertEquals("clicked I2", host.command("click I2"));
            settled(host, settings);
            assertFalse(dialog.isShowing());
            // A valid address reaches the platform and closes the dialog.
            assertEquals("player@example.com", status().email);
            // With an e-mail now on file, the newsletter box takes the subscribe button's place.
            assertEquals(View.VISIBLE, settings.newsletterCheckBox.getVisibility());
            assertEquals(View.GONE, settings.subscribeButton.getVisibility());

            // the newsletter box: checked is subscribed (0), unchecked unsubscribed (1)
            settings.newsletterCheckBox.checkBox.performClick();
            // The box's state is read right after the click, because its starting state is not
            // asserted. If it ends up checked, the server must report 0, and if unchecked, 1.
            boolean subscribed = settings.newsletterCheckBox.getChecked();
            settled(host, settings);
            assertEquals(subscribed ? 0 : 1, status().unsubscribe_from_emails);

            // The same profiling check as in the offline test, this time with the server up, so a
            // single click is enough.
            assertFalse(settings.profilingCheckBox.getChecked());
            settings.profilingCheckBox.checkBox.performClick();
            settled(host, settings);
            assertTrue(profile().acceptedProfiling);
            assertTrue(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
            assertTrue(settings.profilingCheckBox.getChecked());
        }
    }

    @Test
    public void aNewsletterLinkOpensTheSettingsOnTheProfileTab() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            CommonApplication app = CommonApplication.getInstance();
            // Stored before launch, so the app finds the pending action on its first start.
            app.putIntPreference(app.getString(StringIds.pending_action), Popup.EMAIL_UNSUBSCRIBE.getId()); // what the link leaves
            // Unlike lobby, launch starts the app from its entry point, so the pending action is
            // handled during the normal start.
            host.launch();
            // The wait targets the settings screen directly, because the pending action opens it
            // without any click.
            host.until("the settings with the status", () -> host.current() instanceof SettingsActivity && ((SettingsActivity) host.current()).userInfo != null);
            SettingsActivity settings = (SettingsActivity) host.current();
            settled(host, settings);
            // The profile tab must be selected and its panel shown, with the general panel hidden.
            assertEquals(SettingsActivity.TABS.PROFILE, settings.currentTab);
            assertEquals(View.VISIBLE, settings.profilePanel.getVisibility());
            assertEquals(View.GONE, settings.generalPanel.getVisibility());
            // A guest still has no e-mail, so the subscribe button is what the link lands on.
            assertEquals(View.VISIBLE, settings.subscribeButton.getVisibility());
        }
    }

    @Test
    public void theTermsButtonAsksForTheTermsThenOpensFeedbackAndSupportShowsTheRules() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            // The terms, feedback and rules buttons sit on the support tab.
            assertEquals("clicked support_tab", host.command("click support_tab"));
            // While the terms are not accepted, this button first shows the consent dialog.
            assertEquals("clicked gtc_button", host.command("click gtc_button"));
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof GDPRDialog);
            ((GDPRDialog) host.dialog()).gprContinueBtn.performClick();
            // settled waits for the acceptance request that the continue button sends.
            settled(host, settings);
            // The acceptance is stored on the server and in the session copy.
            assertTrue(profile().acceptedGtc);
            assertTrue(CommonApplication.getInstance().getMainResponse().acceptedGtc);

            // With the terms accepted, the same button now starts a send intent instead of the
            // dialog.
            Intent feedback = started(settings.gtcButton);
            assertEquals(Intent.ACTION_SEND, feedback.getAction());
            LoginResponse login = CommonApplication.getInstance().getLoginResponse();
            // The first recipient is the feedbackEmail from the login response.
            assertEquals(login.feedbackEmail, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            // The subject carries the player's id, so a message can be traced to an account.
            assertTrue(feedback.getStringExtra(Intent.EXTRA_SUBJECT).contains("Id: " + CommonApplication.getInstance().getMainResponse().general_uid));

            assertEquals("clicked contact_support_button", host.command("click contact_support_button"));
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof GameRulesDialog);
            // The rules dialog's web view loads the bundled European rules page from the app's
            // assets.
            assertEquals("file:///android_asset/European_Rules.html", shadowOf(((GameRulesDialog) host.dialog()).webView).getLastLoadedUrl());
        }
    }

    @Test
    public void theTermsPrivacyAndResponsibleGamingButtonsOpenTheirPagesAndTheSharesCarryTheStorePage() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            assertEquals("clicked support_tab", host.command("click support_tab"));
            LoginResponse login = CommonApplication.getInstance().getLoginResponse();
            // Each of the three page buttons starts a view intent. The terms and privacy addresses
            // come from the login response.
            Intent terms = started(settings.termsButton);
            assertEquals(Intent.ACTION_VIEW, terms.getAction());
            assertEquals(login.termsUrl, terms.getDataString());
            assertEquals(login.privacyUrl, started(settings.privacyButton).getDataString());
            assertEquals("https://www.gamestudio.example/responsible-gaming/", started(settings.responsibleGamingButton).getDataString());
            // the shares carry the game's store page from the login
            Intent email = started(settings.shareEmailButton);
            // Both share intents must end their text with a space and then the login's
            // gameMarketUrl.
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" " + login.gameMarketUrl));
            // The SMS share puts its text in the "sms_body" extra rather than a subject.
            assertTrue(started(settings.shareSmsButton).getStringExtra("sms_body").endsWith(" " + login.gameMarketUrl));
        }
    }

    @Test
    public void deletingTheAccountIsConfirmedMarkedAndCanBeCancelled() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            SettingsActivity settings = openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            // An account not marked for deletion shows the delete button.
            assertEquals(View.VISIBLE, settings.deleteAccountButton.getVisibility());

            assertEquals("clicked delete_account_button", host.command("click delete_account_button"));
            assertTrue(String.valueOf(host.dialog()), host.dialog() instanceof GeneralMessageDialog);
            // The confirmation is a GeneralMessageDialog. Its buttons are picked by position: 0
            // confirms and 1 cancels.
            GeneralMessageDialog confirm = (GeneralMessageDialog) host.dialog();
            confirm.buttonContainer.getChildAt(1).performClick(); // cancel: nothing is sent
            settled(host, settings);
            assertFalse(confirm.isShowing());
            // The server still has no termination date after the cancel.
            assertNull(status().accountTerminationOn);

            assertEquals("clicked delete_account_button", host.command("click delete_account_button"));
            ((GeneralMessageDialog) host.dialog()).buttonContainer.getChildAt(0).performClick();
            settled(host, settings);
            assertEquals("Your account is marked for deletion!", AppHost.toast());
            // accountTerminationOn holds seconds, hence the multiplication by 1000. Integer
            // division truncates the hours, so a date 24.9 hours ahead counts as 24 and passes,
            // while 25 hours fails.
            Long on = status().accountTerminationOn;
            assertNotNull(on);
            long hours = (on * 1000 - System.currentTimeMillis()) / 3_600_000;
            assertTrue("within the next day: " + hours, hours >= 0 && hours <= 24);
            // Once marked, the delete button gives way to the deletion notice.
            assertEquals(View.GONE, settings.deleteAccountButton.getVisibility());
            assertEquals(View.VISIBLE, settings.deletionNoticeView.getVisibility());
            // The notice shows the date through Utilities.formatDateTime on the same instant in
            // milliseconds.
            assertEquals("Account will be deleted at: " + Utilities.formatDateTime(on * 1000), settings.deletionDateText.getText().toString());
            assertTrue("the player stays in the game until then", host.current() instanceof SettingsActivity);

            assertEquals("clicked cancel_deletion_button", host.command("click cancel_deletion_button"));
            settled(host, settings);
            // Cancelling clears the server's date and brings the delete button back.
            assertEquals("Your account deletion has been canceled!", AppHost.toast());
            assertNull(status().accountTerminationOn);
            assertEquals(View.VISIBLE, settings.deleteAccountButton.getVisibility());
        }
    }

    @Test
    public void theDowngradeButtonLogsAGuestOutToTheLoginScreen() throws Exception {
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            host.lobby();
            openSettings(host);
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            // For a guest, downgrade logs out, and the host waits for the login screen.
            assertEquals("clicked downgrade_button", host.command("click downgrade_button"));
            host.until("the login screen", () -> host.current() instanceof LoginActivity);
            // The assertion after the wait names the activity on screen if the wait ended without
            // the login screen.
            assertTrue(String.valueOf(host.current()), host.current() instanceof LoginActivity);
        }
    }

    @Test
    public void aFacebookPlayerIsDowngradedToAGuestAndLoggedOutOfFacebook() throws Exception {
        System.setProperty("facebook.test.user.id", "30003"); // a Facebook identity the platform doesn't know yet
        try (AppHost host = new AppHost(new File("target/settings-test"))) {
            SystemPartsTest.connectWithFacebook(host);
            // The wait ends only once the lobby shows and the session's user type is the Facebook
            // one.
            host.until("back in the lobby as a Facebook user", () -> host.current() instanceof MainMenuActivity
                    && CommonApplication.getInstance().getMainResponse().user_type_int == UserType.IS_FACEBOOK.getId());

            SettingsActivity settings = openSettings(host);
            // A Facebook player's settings show the Facebook icon.
            assertEquals(View.VISIBLE, settings.facebookIcon.getVisibility());
            assertEquals("clicked profile_tab", host.command("click profile_tab"));
            assertEquals("clicked downgrade_button", host.command("click downgrade_button"));
            // Unlike the guest case, a Facebook player is taken back to the lobby, not to the
            // login screen.
            host.until("back in the lobby", () -> host.current() instanceof MainMenuActivity);
            // The server now lists the player as a guest, and the Facebook SDK holds no current
            // access token.
            assertEquals(UserType.IS_GUEST.getId(), profile().user_type_int);
            assertNull(AccessToken.getCurrentAccessToken());
        } finally {
            // The property is cleared even when the test fails, so other tests do not pick up this
            // identity.
            System.clearProperty("facebook.test.user.id");
        }
    }
}
