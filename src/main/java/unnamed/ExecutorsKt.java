/*
 * Adapts an Executor or ExecutorService into a coroutine dispatcher by wrapping it in
 * ExecutorDispatcherImpl. Both methods build the same wrapper and differ only in their declared
 * return type.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class ExecutorsKt {
    public static final CoroutineDispatcher asCoroutineDispatcher(Executor $this$asCoroutineDispatcher) {
        return new ExecutorDispatcherImpl($this$asCoroutineDispatcher);
    }

    public static final ExecutorCoroutineDispatcher asExecutorDispatcher(ExecutorService $this$asCoroutineDispatcher) {
        return new ExecutorDispatcherImpl($this$asCoroutineDispatcher);
    }
}
