/*
 * Looks up the static Thread.getUncaughtExceptionPreHandler method by reflection once and caches
 * it in a volatile field. On API 26 and 27 it passes each coroutine exception to the handler that
 * method returns. It is a coroutine context element registered under ExceptionHandler.KEY.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.Nullable;

public final class AndroidExceptionPreHandler extends AbstractContextElement implements ExceptionHandler {
    public AndroidExceptionPreHandler() {
        super(ExceptionHandler.KEY);
    }

    // Holds this instance until the lookup has run, then the found method or null
    @Nullable
    private volatile Object _preHandler = this;

    /**
     * The field starts out holding this instance as a sentinel, because null is a valid cached
     * result meaning the lookup failed. Two threads racing here may both run the lookup, but they
     * store the same value.
     */
    public final Method getPreHandler() {
        Object preHandler = this._preHandler;
        if (preHandler != this)
            return (Method) preHandler;
        Method result;
        try {
            Method getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is accepted. Anything else, or any throwable during the
            // lookup, caches null, so the lookup is never retried.
            result = (Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers()) && Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers())) ? getUncaughtExceptionPreHandler : null;
        } catch (Throwable t) {
            result = null;
        }
        this._preHandler = result;
        return result;
    }

    // On API 26 and 27, passes the exception to the thread's uncaught exception pre-handler
    @Override
    public void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) {
            Method _preHandler = getPreHandler();
            Object obj = null;
            Object ret = null;
            if (_preHandler != null) {
                // The target is null because the method is static. Exceptions thrown by invoke
                // propagate to the caller of handleException.
                ret = _preHandler.invoke(null);
            }
            // A null return or an object that is not a handler leaves obj null, so the exception
            // is not forwarded.
            if (ret instanceof Thread.UncaughtExceptionHandler) {
                obj = ret;
            }
            Thread.UncaughtExceptionHandler preHandler = (Thread.UncaughtExceptionHandler) obj;
            if (preHandler != null)
                preHandler.uncaughtException(Thread.currentThread(), exception);

        }
    }
}
