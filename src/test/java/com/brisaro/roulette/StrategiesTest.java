/*
 * Opens the lobby's strategies dialog through its popup id, picks the first locked strategy, and
 * buys it with the row's buy button. It then checks that the diamond count fell by the strategy's
 * price and that a freshly drawn row shows the bought image in place of the button. The button
 * view drawn before the purchase is clicked again, and the second purchase must be refused with a
 * toast and no further charge.
 */
package com.brisaro.roulette;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.dialogs.ExploreStrategiesDialog;
import com.brisaro.roulette.responses.StrategyResponse;

import java.io.File;

import org.junit.Test;

/**
 * The lobby's strategies against the platform stand-in: the list it opens, a locked strategy bought
 * with diamonds, and a second purchase of it refused.
 */
public class StrategiesTest extends OnTheHost {

    @Test
    public void aLockedStrategyBoughtInTheLobbyCostsItsDiamondsAndASecondPurchaseIsRefused() throws Exception {
        try (AppHost host = new AppHost(new File("target/strategies-test"))) {
            MainMenuActivity lobby = host.lobby();
            // The wait lets the lobby settle before the diamond count is read; every later balance
            // check subtracts the price from this baseline.
            host.waitFor(1000);
            long diamonds = CommonApplication.getInstance().getMainResponse().diamonds;

            lobby.handlePopup(Popup.ROULETTE_EXPLORE_STRATEGIES.getId());
            host.until("the strategies", () -> host.dialog() instanceof ExploreStrategiesDialog);
            ExploreStrategiesDialog dialog = (ExploreStrategiesDialog) host.dialog();
            int first = 0;
            // Advances while locked is 0, so it stops at the first row whose locked flag is set;
            // the result is copied to a final local so the lambdas below can read it.
            while (dialog.adapter.getItem(first).locked == 0) {
                first++;
            }
            final int row = first;
            StrategyResponse strategy = dialog.adapter.getItem(row);
            ListView list = dialog.findViewById(R.id.strategiesList);
            // A new row view built with no recycled view reflects the item's state at this moment.
            View buy = dialog.adapter.getView(row, null, list).findViewById(R.id.buyButton);
            assertEquals(View.VISIBLE, buy.getVisibility());

            buy.performClick();
            host.until("the strategy bought", () -> dialog.adapter.getItem(row).locked == 0);
            host.waitFor(500);
            // For example, 500 diamonds and a price of 120 must leave 380.
            assertEquals(diamonds - strategy.price, CommonApplication.getInstance().getMainResponse().diamonds);
            View row2 = dialog.adapter.getView(row, null, list);
            assertEquals(View.GONE, row2.findViewById(R.id.buyButton).getVisibility());
            assertEquals(View.VISIBLE, row2.findViewById(R.id.boughtImg).getVisibility());

            // the row as it was drawn before the refresh, tapped again
            buy.performClick();
            // The toast text is the only sign of refusal checked here; the next line confirms the
            // diamonds still stand at the once-reduced value.
            host.until("the second purchase refused", () -> AppHost.toast().equals("Already purchased"));
            assertEquals(diamonds - strategy.price, CommonApplication.getInstance().getMainResponse().diamonds);
        }
    }
}
