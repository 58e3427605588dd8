/*
 * Single-method callback that receives an AccessToken.
 */
package unnamed;

import com.facebook.AccessToken;

public interface FacebookSdkListener {
    void onAccessTokenChanged(AccessToken accessToken);
}
