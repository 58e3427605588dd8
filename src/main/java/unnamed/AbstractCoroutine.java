/*
 * Adapts a coroutine to a wrapped Continuation. Results from AbstractCoroutine2 are converted with
 * ResultUtils.toResult and handed to that continuation, either directly in resumeInternal or
 * through its interceptor in completeWith. The class also exposes the continuation as the next
 * caller frame and the parent of its parent handle as the parent job.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt;

public class AbstractCoroutine extends AbstractCoroutine2 implements CallerFrame {
    public final Continuation continuation;

    public AbstractCoroutine(CoroutineContext coroutineContext, Continuation continuation) {
        super(coroutineContext, true, true);
        this.continuation = continuation;
    }

    @Override
    public void resumeInternal(Object obj) {
        // Resumes the continuation on the current thread without going through its interceptor,
        // unlike completeWith.
        Continuation continuation = this.continuation;
        continuation.resumeWith(ResultUtils.toResult(obj, continuation));
    }

    public final Downstream getParentJob() {
        CoroutineJob parentHandle = getParentHandle();
        // With no parent handle there is no parent job, so null is returned.
        if (parentHandle != null) {
            return parentHandle.getParent();
        }
        return null;
    }

    @Override // unnamed.AbstractCoroutine2
    public final boolean shouldResumeInline() {
        return true;
    }

    @Override // unnamed.CallerFrame
    public final CallerFrame getCallerFrame() {
        Continuation continuation = this.continuation;
        return (CallerFrame) (!(continuation instanceof CallerFrame) ? null : continuation);
    }

    @Override // unnamed.AbstractCoroutine2
    public void completeWith(Object obj) {
        // mask 2 leaves the third argument at its default
        Dispatch.resumeCancellable(IntrinsicsKt__IntrinsicsJvmKt.intercepted(this.continuation), ResultUtils.toResult(obj, this.continuation), null, 2, null);
    }
}
