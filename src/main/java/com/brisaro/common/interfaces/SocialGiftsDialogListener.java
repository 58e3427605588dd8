package com.brisaro.common.interfaces;

import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;

import java.util.List;

/**
 * Callbacks from the social gifts dialog, covering loading, selection and sending.
 */
public interface SocialGiftsDialogListener {
    void onGiftsLoaded(SocialGiftsResponse socialGifts);

    void onGiftTypeSelected(int selectedItem);

    void onGiftUpdated(SocialGiftResponse gift, boolean selected);

    void onSelectAll();

    void onSendClicked();

    void onClose();

    void onLoadMore();

    /**
     * Receives the profiles that were selected together with the id of the gift sent.
     */
    void onGiftSent(List<SendGiftProfile> selectedList, long sendGiftId);
}
