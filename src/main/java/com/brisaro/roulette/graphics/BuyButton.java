package com.brisaro.roulette.graphics;

/**
 * The buy-chips button: an ImgBtn with the buy bitmaps at BUY_BUTTON_RECT.
 */
public class BuyButton extends ImgBtn {

	public BuyButton() {
		super(RouletteResources.btn_BuyNormal, RouletteResources.btn_BuyPressed);
		// The rect is shared, not copied: it is the same object as BUY_BUTTON_RECT.
		this.rectangle = AllPrecomputations.BUY_BUTTON_RECT;
	}
}
