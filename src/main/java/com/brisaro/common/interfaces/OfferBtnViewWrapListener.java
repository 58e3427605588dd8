package com.brisaro.common.interfaces;

/**
 * Told when the offer button of an OfferBtnViewWrap shows, when it is tapped and when its offer
 * has run out.
 */
public interface OfferBtnViewWrapListener {

    void onClick();

    void onShow();

    /**
     * Called when the button's offer has run out.
     */
    void destroy();
}
