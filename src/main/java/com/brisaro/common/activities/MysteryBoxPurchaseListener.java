/*
 * Handles mystery box dialog callbacks for MysteryBoxTask's activity. A box click records a
 * clicked flag and starts buying the chosen price point, and dismissal clears the activity's
 * dialog reference.
 */
package com.brisaro.common.activities;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

import unnamed.StringIds;

public class MysteryBoxPurchaseListener implements MysteryBoxDialog.MysteryBoxListener {
    private final MysteryBoxTask host;

    public MysteryBoxPurchaseListener(MysteryBoxTask host) {
        this.host = host;
    }

    @Override
    public void onBoxClick(CheckoutPricePointResponse response) {
        // The flag, value 1, is written before the purchase begins.
        CommonApplication.getInstance().putIntPreference(this.host.activity.getString(StringIds.mystery_box_clicked_key), 1);
        this.host.activity.buyThisItem(response, Boolean.valueOf(false));
    }

    @Override
    public void onDismissed() {
        this.host.activity.mysteryBoxDialog = null;
    }
}
