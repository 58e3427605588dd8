package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Bus that can post events on the main thread, which is useful for subscribers that update
 * the UI.
 */
public class MainThreadBus extends Bus {
    /**
     * Handler used to post messages to the main thread.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper
            .getMainLooper());

    /**
     * Post the event on the main thread
     *
     * @param event event you wish to post
     */
    public void postOnMainThread(final Object event) {
        // Posts directly when already on the main looper. Otherwise it posts itself through
        // mainHandler, and that rerun then takes the direct branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //we are on the main thread
            super.post(event);
        } else {
            //we are not on the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    postOnMainThread(event);
                }
            });
        }
    }

    /**
     * Register an object to the event bus. Log the failure instead of crashing.
     *
     * @param object the object you wish to register
     */
    public void safeRegister(Object object) {
        // Failures are logged and not rethrown, so a caller cannot tell whether registration
        // succeeded.
        try {
            super.register(object);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.logDebug("EventBus", "Otto register failed");
        }
    }

    /**
     * Unregister an object from the event bus. Log the failure instead of crashing.
     *
     * @param object the object you wish to unregister
     */
    public void safeUnregister(Object object) {
        // Same as safeRegister: a failed unregister is only logged, and the caller carries on.
        try {
            super.unregister(object);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.logDebug("EventBus", "Otto unregister failed");
        }
    }
}
