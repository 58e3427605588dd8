package com.brisaro.common.platform.requests;

/**
 * The banner picture sizes; a size's name is the token the image paths carry.
 */
public class GetAdBannerRequest {

    /**
     * The constants are ordered from lowest to highest density, so the ordinals follow that order.
     */
    public enum Size {
        LDPI,
        MDPI,
        HDPI,
        XHDPI,
        XXHDPI
    }
}
