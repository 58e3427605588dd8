package com.brisaro.common.interfaces;

/**
 * Told when the offer button of an OfferBtnViewWrap shows and when it is tapped.
 */
public interface OfferBtnViewWrapListener {

    void onClick();

    void onShow();
}
