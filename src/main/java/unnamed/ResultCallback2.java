/*
 * Callback that receives a billing client value together with a list in a single call.
 */
package unnamed;

import com.android.billingclient.api.c;

import java.util.List;

public interface ResultCallback2 {
    void onResult(c result, List list);
}
