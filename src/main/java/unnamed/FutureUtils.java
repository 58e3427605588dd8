/*
 * Attaches a future to a continuation by wrapping it in a FutureHolder handler.
 */
package unnamed;

import java.util.concurrent.Future;

public abstract class FutureUtils {
  public static final void registerFuture(final ContinuationTask continuation, final Future future) {
    continuation.addHandler(new FutureHolder(future));
  }
}
