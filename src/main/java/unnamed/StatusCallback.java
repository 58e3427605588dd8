package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface StatusCallback {

    /**
     * Called with the status of a finished operation.
     *
     * @param status The result of the operation.
     */
    void onStatusResult(Status status);
}
