package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.AccessoryResponse;

/**
 * Told which accessory of the avatar builder's cart was tapped.
 */
public interface NotPurchasedAccessoriesListener {

    /**
     * accessory is the cart entry the player tapped.
     */
    void onAccessoryClicked(AccessoryResponse accessory);
}
