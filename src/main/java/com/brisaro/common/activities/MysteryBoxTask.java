/*
 * Runs on a worker thread and posts each UI step to the activity through runOnUiThread. It shows
 * the progress bar, blocks on the purchase streak request, then hides the bar. A null first value
 * in the request's pair means the request failed, and the network error dialog is shown. Otherwise
 * the details go to the activity's shared mysteryBoxDialog field, which is reused while it is
 * still showing, so a second run refreshes it in place.
 */
package com.brisaro.common.activities;

import android.util.Pair;

import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.platform.requests.PurchaseStreakRequest;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;

/**
 * Loads the purchase streak off the UI thread, then shows it in the mystery box dialog, or
 * refreshes the dialog that is already open.
 */
public class MysteryBoxTask implements Runnable {

    public final MainMenuActivity activity;

    public MysteryBoxTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(this.activity.showProgressBarRunnable);
        Pair result = new PurchaseStreakRequest().call();
        this.activity.runOnUiThread(this.activity.hideProgressBarRunnable);
        // Stops once the activity is closing, so no dialog is posted onto a finishing window.
        if (this.activity.isFinishing()) {
            return;
        }
        if (result.first == null) {
            this.activity.runOnUiThread(this.activity.showNetworkErrorDialogRunnable);
        } else {
            this.activity.runOnUiThread(() -> showDetails((PurchaseStreakDetails) result.first));
        }
    }

    private void showDetails(PurchaseStreakDetails details) {
        if (this.activity.mysteryBoxDialog != null && this.activity.mysteryBoxDialog.isShowing()) {
            this.activity.mysteryBoxDialog.updateDialog(details);
        } else {
            this.activity.mysteryBoxDialog = new MysteryBoxDialog(this.activity, details);
            this.activity.mysteryBoxDialog.setMysteryBoxDialogListener(new MysteryBoxPurchaseListener(this));
            this.activity.mysteryBoxDialog.show();
        }
    }
}
