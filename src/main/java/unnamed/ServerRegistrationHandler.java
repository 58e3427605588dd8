/*
 * Handles the outcome of a device registration request and schedules further attempts. onResponse
 * and onError read the Context through a weak reference and do nothing once it is gone. On success
 * they store the returned ids and notify. On failure they clear the stored server device id or
 * post retryTask, which sends a new registration request whose callback leads back to this
 * handler. Retry delays come from delayPolicy using appId and retryCount, and retries run on the
 * main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ie.imobile.extremepush.network.a;

import java.lang.ref.WeakReference;

public final class ServerRegistrationHandler implements ResponseListener {
    public WeakReference<Context> contextRef;
    public Handler handler;
    public Long appId;
    public int maxRetries;
    public int retryCount;
    public Runnable retryTask;
    public DelayPolicy delayPolicy;

    public ServerRegistrationHandler(Context context) {
        init(context, RegistrationDefaults.APP_ID, RegistrationDefaults.MAX_RETRIES);
    }

    @Override
    public void onResponse(int statusCode, String response) {
        final Context context = contextRef.get();

        if (context == null) {
            return;
        }
        if (response == null) {
            // A missing body triggers a retry without changing retryCount.
            scheduleRetry();
            return;
        }
        Logger.logDebug("RegisterOnServerHandler", "Caught response:" + response);
        final String registrationId = GeofenceIntents.parseRegistrationId(response);
        final String deviceKey = GeofenceIntents.parseDeviceKey(response);
        if (registrationId == null) {
            String serverUrl = GeofenceIntents.parseServerUrl(response);
            // A server URL that differs from the stored one is saved and triggers a retry; an
            // unchanged URL brings no retry.
            if (!LocationSettings.getServerUrl(context).equalsIgnoreCase(serverUrl)) {
                LocationSettings.setServerUrl(serverUrl, context);
                scheduleRetry();
            }
        }
        if (deviceKey != null) {
            LocationSettings.setPropertyDeviceKey(context, deviceKey);
        }
        // Runs for every non-null response, whether or not a registration id came back.
        ResponseHandler.handle(response, context);
        if (registrationId != null) {
            Logger.logDebug("RegisterOnServerHandler", "Registered on server with id: " + registrationId);
            LocationSettings.setServerDeviceId(context, registrationId);
            RegistrationNotifier.notifyRegistered(context);
            a.m().y(true);
        } else {
            Logger.logDebug("RegisterOnServerHandler", "Could not register device on Server");
            // An empty string is stored as the device id when registration fails.
            LocationSettings.setServerDeviceId(context, "");
        }
    }

    @Override
    public void onError(int statusCode, String responseMessage, Throwable t) {
        final Context context = contextRef.get();

        if (context == null) {
            return;
        }
        Logger.logDebug("RegisterOnServerHandler", "Could not register device on Server:" + responseMessage);
        // As in onResponse, a missing message retries without counting toward maxRetries.
        if (responseMessage == null) {
            scheduleRetry();
            return;
        }
        if (!GeofenceIntents.isRetryableError(responseMessage)) {
            // Only messages for which isRetryableError returns false reach this bounded path. With
            // maxRetries 3, retries are scheduled at counts 0, 1 and 2, and then the id is
            // cleared. Other messages are only logged.
            if (retryCount < maxRetries) {
                scheduleRetry();
                // Incremented after scheduling, so each delay is computed from the count before
                // this attempt.
                retryCount++;
            } else {
                LocationSettings.setServerDeviceId(context, "");
            }
        }
    }

    public final void init(Context context, Long appId, int maxRetries) {
        contextRef = new WeakReference<>(context);
        retryCount = 0;
        // Bound to the main looper, so retryTask runs on the UI thread whichever thread delivered
        // the response.
        handler = new Handler(Looper.getMainLooper());
        this.appId = appId;
        this.maxRetries = maxRetries;
        this.delayPolicy = new DefaultDelayPolicy();
        this.retryTask = new Runnable() {
            @Override
            public void run() {
                final Context context = contextRef.get();

                if (context == null) {
                    return;
                }
                ServerRequests.register(context, new ResponseCallback(context, ServerRegistrationHandler.this));
            }
        };
    }

    public final void scheduleRetry() {
        Logger.logDebug("RegisterOnServerHandler", "Delayed registration on : " + delayPolicy.computeDelay(appId, retryCount) / 1000L + " seconds.");
        // postDelayed takes milliseconds, which is why the log divides the same delay by 1000 to
        // show seconds.
        handler.postDelayed(retryTask, delayPolicy.computeDelay(appId, retryCount));
    }

}
