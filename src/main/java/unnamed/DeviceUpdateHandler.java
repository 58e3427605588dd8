/*
 * Listens for device-update responses and sends the request again after a backoff delay.
 * initialize sets up the shared state, including a retry task that calls
 * RequestSender.updateDevice with a new ResponseCallback wrapping this handler, so each retry's
 * outcome comes back into onSuccess or onError. The context is held weakly; once it has been
 * collected, callbacks return early and retries send nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import ie.imobile.extremepush.network.a;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Sends the device update again, with a growing delay, when the response is empty
 * or the error allows another try.
 */
public final class DeviceUpdateHandler implements ResponseListener {
    public Handler handler;
    public Runnable retryTask;
    public Long initialDelay;
    public BackoffPolicy backoffPolicy;
    public int retryCount;
    public int maxRetries;
    public WeakReference<Context> contextRef;
    public Map params;

    public DeviceUpdateHandler(Context ctx, Map params) {
        initialize(ctx, params, RetryDefaults.INITIAL_DELAY, RetryDefaults.MAX_RETRIES);
    }

    @Override
    public void onSuccess(int code, String content) {
        Context ctx = contextRef.get();
        if (ctx == null) {
            return;
        }
        // A null body is retried using the delay for the current retryCount, which stays unchanged
        // here.
        if (content == null) {
            scheduleRetry();
        } else {
            Logger.logDebug("DeviceUpdateHandler", "Catch on device update response:" + content);
            // A non-null body saves the parameters that were sent before the response is parsed.
            DeviceInfoCache.save(ctx, params);
            ResponseParser.parseDeviceUpdate(content, ctx);
            a.m().z(false);
            a.m().v();
        }
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        a.m().z(false);
        a.m().v();
        Context ctx = contextRef.get();
        if (ctx == null) {
            return;
        }
        Logger.logDebug("DeviceUpdateHandler", "Error on device update: " + message + ";\n" + error.getMessage());
        // The delay is computed before retryCount is incremented, so the first retry uses count 0
        // and errors schedule at most maxRetries retries.
        if (!GeofenceIntents.isNonRetryable(message) && retryCount < maxRetries) {
            scheduleRetry();
            retryCount++;
        }
    }

    public final void initialize(Context ctx, Map params, Long initialDelay, int maxRetries) {
        this.contextRef = new WeakReference<>(ctx);
        this.retryCount = 0;
        // new Handler() binds to the calling thread's Looper, so delayed retries run on the thread
        // that called initialize.
        this.handler = new Handler();
        this.initialDelay = initialDelay;
        this.maxRetries = maxRetries;
        this.backoffPolicy = new DefaultBackoffPolicy();
        this.params = params;
        retryTask = new Runnable() {
            @Override
            public void run() {
                Context ctx = contextRef.get();
                if (ctx == null) {
                    return;
                }
                RequestSender.updateDevice(ctx, new ResponseCallback(ctx, DeviceUpdateHandler.this), params);
            }
        };
    }

    public final void scheduleRetry() {
        // The same backoff value is computed for the log, in seconds, and for postDelayed, in
        // milliseconds.
        Logger.logDebug("DeviceUpdateHandler", "Delayed registration on : " + backoffPolicy.getDelay(initialDelay, retryCount) / 1000 + " seconds.");
        handler.postDelayed(retryTask, backoffPolicy.getDelay(initialDelay, retryCount));
    }
}
