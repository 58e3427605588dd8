/*
 * An event loop tied to a thread that the subclass supplies. wakeThread unparks that thread so it
 * can process new work.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class ThreadEventLoop extends EventLoop {
    public abstract Thread getThread();

    // Unparks the loop's thread when called from another thread
    public final void wakeThread() {
        final Thread _thr = getThread();
        // The current thread is not blocked while it runs this, so unparking it is skipped.
        // ThreadWakeHooks.beforeUnpark runs before each unpark.
        if (Thread.currentThread() != _thr) {
            ThreadWakeHooks.beforeUnpark();
            LockSupport.unpark(_thr);
        }
    }

    public void scheduleResume(long timeMillis, kotlinx.coroutines.d.c continuation) {
        kotlinx.coroutines.b.k.A0(timeMillis, continuation);
    }

}
