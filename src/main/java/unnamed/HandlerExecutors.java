/*
 * Wraps an Android Handler as an Executor. Each runnable is posted to the handler, and a
 * RejectedExecutionException is thrown when post returns false, as it does once the handler's
 * looper is quitting.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Construction of Executors
 */
public abstract class HandlerExecutors {
  public static Executor create(Handler handler) {
    return new HandlerExecutor(handler);
  }

  public static class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
      this.handler = Checks.checkNotNull(handler);
    }

    @Override
    public void execute(Runnable runnable) {
      if (!handler.post(Checks.checkNotNull(runnable))) {
        throw new RejectedExecutionException(handler + " is shutting down");
      }
    }
  }
}
