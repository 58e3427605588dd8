package unnamed;

import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;

import java.util.List;

/**
 * Told what the player asks for in a SocialGiftsDialog: collecting gifts and sending them to friends.
 */
public interface SocialGiftsDialogListener {

    void onGiftsCollectedCount(int giftCount);

    void onGiftsRefresh();

    void onGiftsReceived(SocialGiftsResponse response);

    void onSingleGiftCollect(SocialGiftResponse response, boolean collectAll);

    void onConnectFacebook();

    void onSendGiftsResult(List sendGiftsResult, long totalSent);

    void onGiftsRetry();

    void onClose();
}
