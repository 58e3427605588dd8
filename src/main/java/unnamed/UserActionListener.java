/*
 * Listener for user-related events, most keyed by a numeric user id, plus one for a loaded user
 * response, one for a photo update and three argument-less actions.
 */
package unnamed;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

public interface UserActionListener {

    void onUserLoaded(GeneralUserLightResponse generalUserLightResponse);

    void onFollowStarted(long userId);

    void onFollowStopped(long userId);

    void onLevelChanged(long userId, int newLevel);

    void onNameChanged(long userId, String newName);

    void onBlocked(long userId);

    void onLogout();
    
    void onRefresh();
    
    void onCancel();

    void onPhotoUpdated(String photoId, String location, Boolean frontAndBack);

    void onRemoved(long userId);
}
