/*
 * Contract for running work after a delay, either as a continuation task or as a Runnable whose
 * scheduling returns a DisposableHandle.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface TimedDispatcher {

	public void scheduleTask(long delayMillis, ContinuationTask continuation);

	public DisposableHandle scheduleDelayed(long delayMillis, Runnable runnable, CoroutineContext context);

	static abstract class DispatchHelper {

		// Default implementation delegates to the default dispatcher
		public static DisposableHandle scheduleDelayed(TimedDispatcher timedDispatcher, long delayMillis, Runnable cancellableContinuation, CoroutineContext context) {
			// Passes the same delay, runnable and context to
			// Dispatchers.getDefaultTimedDispatcher() and returns that dispatcher's handle.
			TimedDispatcher deft = Dispatchers.getDefaultTimedDispatcher();
			return deft.scheduleDelayed(delayMillis, cancellableContinuation, context);
		}
	}


}
