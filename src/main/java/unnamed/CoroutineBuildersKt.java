/*
 * Builds coroutines for launch and async, and runs a block under a changed context. launch and
 * async merge the scope with the given context and pick a lazy or eager coroutine class from
 * start.isLazy(). They call J0 on it with the start mode and block, then return it. The
 * ...Defaults variants fill omitted arguments from a bitmask and pass them to eg. withContext
 * picks one of three ways to run the block, based on how the merged context compares with the
 * caller's.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.c;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class CoroutineBuildersKt {
    public static final pw launch(wq scope, CoroutineContext context, CoroutineStart start, kd0 block) {
        qw coroutine;
        CoroutineContext newContext = CoroutineContextKt.d(scope, context);
        // A lazy start uses a class that receives the block itself, while an eager one gets only
        // the context and the flag true.
        if (start.isLazy()) {
            coroutine = new kp0(newContext, block);
        } else {
            coroutine = new qw(newContext, true);
        }
        coroutine.J0(start, coroutine, block);
        return coroutine;
    }

    /**
     * Bit 1 of mask resets context to EmptyCoroutineContext and bit 2 resets start to
     * CoroutineStart.DEFAULT. Mask 3 resets both, and mask 2 keeps the passed context.
     */
    public static pw launchDefaults(wq scope, CoroutineContext context, CoroutineStart start, kd0 block, int mask, Object obj) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return eg.a(scope, context, start, block);
    }

    public static final hn0 async(wq scope, CoroutineContext context, CoroutineStart start, kd0 block) {
        wt1 coroutine;
        CoroutineContext newContext = CoroutineContextKt.d(scope, context);
        if (start.isLazy()) {
            coroutine = new qp0(newContext, block);
        } else {
            coroutine = new wt1(newContext, true);
        }
        coroutine.J0(start, coroutine, block);
        return coroutine;
    }

    /**
     * Uses the same bit layout as launchDefaults but passes the result to eg.c instead of eg.a.
     */
    public static hn0 asyncDefaults(wq scope, CoroutineContext context, CoroutineStart start, kd0 block, int mask, Object obj) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return eg.c(scope, context, start, block);
    }

    public static final Object withContext(CoroutineContext context, kd0 block, nq continuation) {
        Object result;
        CoroutineContext oldContext = continuation.getContext();
        CoroutineContext newContext = CoroutineContextKt.e(oldContext, context);
        // Called on the merged context before any branch, so it runs in all three cases.
        qn0.i(newContext);
        // The contexts are compared by reference, so an equal but distinct context object goes to
        // one of the other branches.
        if (newContext == oldContext) {
            // Same context: run the block directly in a scoped coroutine
            do1 scopeCoroutine = new do1(newContext, continuation);
            result = p22.c(scopeCoroutine, scopeCoroutine, block);
        } else {
            oq.b interceptorKey = oq.g;
            // Looks up the interceptor under key oq.g in both contexts and compares the two
            // through qm0.a.
            if (qm0.a(newContext.get(interceptorKey), oldContext.get(interceptorKey))) {
                // Same interceptor: run undispatched with the new thread context installed
                o22 undispatched = new o22(newContext, continuation);
                Object oldState = ThreadContextKt.c(newContext, null);
                // The finally puts back the state saved in oldState even if the block throws.
                try {
                    result = p22.c(undispatched, undispatched, block);
                } finally {
                    ThreadContextKt.a(newContext, oldState);
                }
            } else {
                // When the interceptors differ, ni.e starts the block on a c coroutine and L0()
                // supplies the result.
                c dispatched = new c(newContext, continuation);
                ni.e(block, dispatched, dispatched, null, 4, null);
                result = dispatched.L0();
            }
        }
        // Only a result equal to rm0.d() triggers tu.c on the continuation; any other value is
        // returned unchanged.
        if (result == rm0.d()) {
            tu.c(continuation);
        }
        return result;
    }
}
