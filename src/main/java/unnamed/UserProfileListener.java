package unnamed;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * Told what the player asks for in a UserProfileDialog, with the shown player's id.
 */
public interface UserProfileListener {

    void onAddFavorite(long userId);

    void onAddFriend(long userId);

    void onBlockChanged(long userId, int state);

    /**
     * attachLog is a boxed Boolean, so it can be null.
     */
    void onProfileSubmitted(String subject, String message, Boolean attachLog);

    void onPrivacyClicked();

    void onTermsClicked();

    void onRemoveFavorite(long userId);

    /**
     * Unlike the other callbacks, this one takes the whole user rather than an id.
     */
    void onRemoveFriend(GeneralUserLightResponse user);

    void onReportUser(long userId);

    void onSendMessage(long userId, String userName);

    void onChangeAvatar();
}
