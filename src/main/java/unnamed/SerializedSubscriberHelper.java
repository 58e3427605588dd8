package unnamed;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;

/**
 * Utility methods to emit signals of a Subscriber in a serialized manner.
 */
public abstract class SerializedSubscriberHelper {

    /**
     * Records the error and, if no other signal is in progress, terminates the subscriber.
     * @param s subscriber
     * @param t error
     * @param wip work-in-progress counter
     * @param error collected error state
     */
    public static void onErrorTerminate(Subscriber<?> s, Throwable t, AtomicInteger wip, AtomicThrowable error) {
        // If an error has already terminated the state, the throwable is reported elsewhere and
        // the subscriber is left untouched.
        if (error.tryAddThrowableOrReport(t)) {
            // Only the caller that moves wip from 0 terminates the subscriber. If an onNext is
            // running, its decrement leaves wip nonzero and that caller terminates instead.
            if (wip.getAndIncrement() == 0) {
                error.tryTerminateConsumer(s);
            }
        }
    }

    /**
     * Emits {@code onNext} if no other signal is in progress. If another signal arrived
     * during the emission, the subscriber is terminated.
     * @param s subscriber
     * @param t value to emit
     * @param wip work-in-progress counter
     * @param error collected error state
     * @param <T> value type
     * @return true if the value was emitted and no concurrent signal arrived meanwhile
     */
    public static <T> boolean tryEmitNext(Subscriber<? super T> s, T t,
            AtomicInteger wip, AtomicThrowable error) {
        int w = wip.get();
        // If wip is nonzero, the value is dropped without being delivered. After any termination
        // wip stays at least 1, so all later emissions are dropped.
        if (w == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(t);
            if (wip.decrementAndGet() == 0) {
                return true;
            }
            error.tryTerminateConsumer(s);
        }
        return false;
    }

    /**
     * Terminates the subscriber if no other signal is in progress.
     * @param s subscriber
     * @param wip work-in-progress counter
     * @param error collected error state
     */
    public static void completeIfFirst(Subscriber<?> s, AtomicInteger wip, AtomicThrowable error) {
        // wip is never decremented here, so once any terminal path has run, every later signal is
        // ignored.
        if (wip.getAndIncrement() == 0) {
            error.tryTerminateConsumer(s);
        }
    }

}
