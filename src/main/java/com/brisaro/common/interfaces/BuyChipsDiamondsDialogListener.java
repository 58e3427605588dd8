/*
 * Callbacks from a chips-and-diamonds dialog for earning chips, closing it, and buying a chosen
 * price point.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

public interface BuyChipsDiamondsDialogListener {
	public void onEarnChipsRequested();
	public void onDialogClosed();
	public void onPurchaseRequested(CheckoutPricePointResponse pricePoint, Boolean isCurrency);
}
