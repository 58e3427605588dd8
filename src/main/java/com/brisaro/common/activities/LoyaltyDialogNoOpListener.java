/*
 * Gives VipLevelDialog a purchase listener whose purchase and close callbacks do nothing;
 * VipLoyaltyListener passes one when it opens a level dialog to show a reward.
 */
package com.brisaro.common.activities;

import com.brisaro.common.dialogs.VipLevelDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

public class LoyaltyDialogNoOpListener implements VipLevelDialog.PurchaseListener {
    private final VipLoyaltyListener parent;

    public LoyaltyDialogNoOpListener(VipLoyaltyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPurchase(CheckoutPricePointResponse response) {

    }

    @Override
    public void onClose() {

    }
}
