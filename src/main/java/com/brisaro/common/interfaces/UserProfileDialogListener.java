package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * Callbacks from a user profile dialog. Every method is abstract, so an implementer handles all of
 * them: closing, loading, friendship, gifts, messages, blocking, photos, refresh and reports.
 */
public interface UserProfileDialogListener {
    void onClose();

    void onProfileLoaded(GeneralUserLightResponse userProfile);

    void onRemoveFriend(long gameUserId);

    void onAddFriend(long gameUserId);

    void onGiftSelected(long gameUserId, int tab);

    void onMessageSent(long friendId, String msg);

    void onBlockUser(long userId);

    void onUnblockUser(long userId);

    void onViewPhotos();

    void onRefresh();

    /**
     * isBlockChecked is a boxed Boolean and may therefore be null.
     */
    void onReportUser(String selectedCategory, String msg, Boolean isBlockChecked);
}
