package com.brisaro.common.interfaces;

import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;

import java.util.List;

/**
 * Callbacks from a gifts dialog for loading, selecting, sending and collecting gifts. The seven
 * default methods do nothing, so an implementer must supply onClose and the seven abstract
 * callbacks from onGiftsCollectedCount onward.
 */
public interface SocialGiftsDialogListener {
    default void onGiftsLoaded(SocialGiftsResponse socialGifts) {}

    default void onGiftTypeSelected(int selectedItem) {}

    default void onGiftUpdated(SocialGiftResponse gift, boolean selected) {}

    default void onSelectAll() {}

    default void onSendClicked() {}

    void onClose();

    default void onLoadMore() {}

    default void onGiftSent(List<SendGiftProfile> selectedList, long sendGiftId) {}

    void onGiftsCollectedCount(int giftCount);

    void onGiftsRefresh();

    void onGiftsReceived(SocialGiftsResponse response);

    void onSingleGiftCollect(SocialGiftResponse response, boolean collectAll);

    void onConnectFacebook();

    /**
     * sendGiftsResult is a raw List, so its element type is not checked at compile time.
     */
    void onSendGiftsResult(List sendGiftsResult, long totalSent);

    void onGiftsRetry();
}
