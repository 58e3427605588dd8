/*
 * Reacts to VipLoyaltyDialog events for the activity reached through ShowVipLoyaltyRunnable.
 * Purchases go to buyThisItem, and a shown level opens a VipLevelDialog with a no-op listener to
 * play its reward. A long press refreshes the dialog only while it is showing, and close dismisses
 * it and clears the activity's reference.
 */
package com.brisaro.common.activities;

import com.brisaro.common.activities.MainMenuActivity.ShowVipLoyaltyRunnable;
import com.brisaro.common.dialogs.VipLevelDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

public class VipLoyaltyListener implements VipLoyaltyDialog.VipLoyaltyDialogListener {
    private final ShowVipLoyaltyRunnable showRunnable;

    public VipLoyaltyListener(ShowVipLoyaltyRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void onPurchase(CheckoutPricePointResponse response) {
        this.showRunnable.activity.buyThisItem(response, Boolean.valueOf(false));
    }

    @Override
    public void onLevelShown(LoyaltyLevelDetails details) {
        VipLevelDialog levelDialog = new VipLevelDialog(this.showRunnable.activity, new LoyaltyDialogNoOpListener(this));
        // The level dialog is shown first, then populated and given its reward effect.
        levelDialog.show();
        levelDialog.populate(details, false);
        levelDialog.playRewardEffect();
    }

    @Override
    public void onLongPress() {
        if (this.showRunnable.activity.vipLoyaltyDialog != null && this.showRunnable.activity.vipLoyaltyDialog.isShowing()) {
            this.showRunnable.activity.handleShowOrUpdateVipDialog();
        }
    }

    @Override
    public void onClose() {
        if (this.showRunnable.activity.vipLoyaltyDialog != null) {
            this.showRunnable.activity.vipLoyaltyDialog.dismiss();
        }

        // The reference is cleared whether or not a dialog existed.
        this.showRunnable.activity.vipLoyaltyDialog = null;
    }
}
