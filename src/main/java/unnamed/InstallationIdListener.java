/*
 * Turns installation state updates into the outcome of a TaskCompletionSource. An error fails the
 * task. A registered entry that the TokenUtils check does not report as expired completes the task
 * with an AuthToken built from the entry's token, expiry and creation time. Unregistered or
 * expired entries return false and leave the task pending.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public class InstallationIdListener implements InstallationStateListener
{
    public final TokenUtils predicate;
    public final TaskCompletionSource taskSource;
    
    public InstallationIdListener(final TokenUtils predicate, final TaskCompletionSource taskSource) {
        this.predicate = predicate;
        this.taskSource = taskSource;
    }
    
    @Override
    public boolean onError(final Exception e) {
        this.taskSource.trySetException((Exception)e);
        return true;
    }
    
    @Override
    public boolean onStateChanged(final PersistedInstallationEntry persistedInstallationEntry) {
        if (!persistedInstallationEntry.isRegistered() || this.predicate.isTokenExpired(persistedInstallationEntry)) {
            return false;
        }
        // setResult throws if the task has already completed, unlike the trySetException call
        // above.
        this.taskSource.setResult(AuthToken.builder().setToken(persistedInstallationEntry.getAuthToken()).setTokenExpirationTimestamp(persistedInstallationEntry.getExpiresInSecs()).setTokenCreationTimestamp(persistedInstallationEntry.getTokenCreationEpochInSecs()).build());
        return true;
    }
}
