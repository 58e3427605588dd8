/*
 * Callback interface that receives an AccessoryResponse through a single onResponse method.
 */
package unnamed;

import com.brisaro.common.platform.responses.AccessoryResponse;

public interface AccessoryCallback {
    void onResponse(AccessoryResponse response);
}
