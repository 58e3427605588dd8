package unnamed;

import android.graphics.Bitmap;
import android.util.Pair;

import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.roulette.graphics.RouletteScene;

/**
 * Fetches the avatar of the player in a seat at the given size and hands it to the scene, which
 * crops it into the seat. A failed request leaves the seat without one.
 */
public class AvatarLoadTask implements Runnable {

    private final long playerId;
    private final int size;
    private final int seatNo;
    private final RouletteScene scene;

    public AvatarLoadTask(long playerId, int size, int seatNo, RouletteScene scene) {
        this.playerId = playerId;
        this.size = size;
        this.seatNo = seatNo;
        this.scene = scene;
    }

    /**
     * call returns the result itself, so run blocks until the request ends; keep it off the UI
     * thread.
     */
    @Override
    public void run() {
        Pair<Bitmap, ResponseError> response = new GetGeneralUserProfileImageRequest(playerId, size).call();
        if (response.first != null) {
            // The scene is called on the thread running this task.
            scene.getAvatarRequestGotBitmap(seatNo, response.first, playerId);
        } else {
            // Only a log line; nothing is retried.
            AppLog.warn("AvatarLoadTask", "no avatar for player " + playerId + ": " + response.second);
        }
    }
}
