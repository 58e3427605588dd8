/*
 * Callback with a single no-argument method, run once some work completes.
 */
package unnamed;

public interface CompletionCallback {
    public void onComplete();
}
