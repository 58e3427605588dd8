/*
 * Robolectric tests that press the help and notifications screens' buttons and check what follows:
 * which rule page the help dialog's web view last loaded, that the close button finishes the
 * activity, and that destroying it clears the dialog field.
 */
package com.brisaro.roulette.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brisaro.roulette.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The help screen shows each table type's rule page in its one dialog and closes; the notifications
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndNotificationsActivityTest {

    @Test
    public void helpShowsEachRulePageInItsDialogAndCloses() {
        // setup() runs create, start and resume so the views exist before findViewById; the
        // controller is kept so the activity can be destroyed at the end.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity help = controller.get();

        help.findViewById(R.id.americanRulesButton).performClick();
        assertTrue(help.helpDialog.isShowing());
        // Robolectric's WebView shadow records the last URL given to loadUrl, so this checks the
        // asset without rendering it.
        assertEquals("file:///android_asset/American_Rules.html", shadowOf(help.helpDialog.webView).getLastLoadedUrl());
        help.findViewById(R.id.europeanRulesButton).performClick();
        assertEquals("file:///android_asset/European_Rules.html", shadowOf(help.helpDialog.webView).getLastLoadedUrl());

        help.findViewById(R.id.closeButton).performClick();
        assertTrue(help.isFinishing());
        // Destroying runs onDestroy, after which the activity is expected to have dropped its
        // dialog reference.
        controller.destroy();
        assertEquals(null, help.helpDialog);
    }

    @Test
    public void notificationsCloses() {
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        notifications.findViewById(R.id.closeButton).performClick();
        assertTrue(notifications.isFinishing());
    }
}
