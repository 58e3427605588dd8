package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

/**
 * Callbacks from the chips and diamonds purchase dialog.
 */
public interface BuyChipsDiamondsDialogListener {
	public void onPurchaseClicked();
	public void onDismiss();
	/**
	 * isCurrency is a boxed Boolean, so implementations may receive null.
	 */
	public void onPurchaseSuccess(CheckoutPricePointResponse priceptPoint, Boolean isCurrency);
}
