/*
 * Callback that receives a virtual gift response and whether a cached response was supplied.
 */
package unnamed;

import com.brisaro.common.platform.responses.VirtualGiftResponse;

public interface GiftResultListener {
    void onGiftResult(VirtualGiftResponse response , boolean cachedResponseProvided );
}
