/*
 * A single shared no-op Continuation whose context is the empty coroutine context. resumeWith
 * ignores every result it receives, so nothing happens when a coroutine completes into it.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    public static final CoroutineContext CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return CONTEXT;
    }

    @Override
    public void resumeWith(Object result) { }
}
