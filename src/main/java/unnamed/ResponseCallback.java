/*
 * Adapts HTTP call results to a ResponseListener. onResponse reads the body as JSON and routes it
 * by its numeric code field to onSuccess or onError, while onFailure maps transport failures to a
 * negative code. onError filters what reaches the listener, forwarding only -1 and -14, and for
 * code 901 it also clears the stored server device id through a weakly held Context.
 */
package unnamed;

import android.content.Context;

import ie.imobile.extremepush.network.a;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class ResponseCallback implements Callback2 {
    /**
     * Static, so it is shared by every instance; when true, transport failures are reported as -2
     * instead of -1.
     */
    public static boolean offlineMode = false;

    public final ResponseListener       listener;
    /**
     * Held weakly so a pending request does not keep the Context alive; it may already be cleared
     * when onError runs, hence the null check there.
     */
    public final WeakReference<Context> contextRef;

    public ResponseCallback(Context context, ResponseListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    public void onSuccess(int code, String response) {
        listener.onSuccess(code, response);
    }

    public void onError(int code, String response, Throwable throwable) {
        if (code == 901) {
            a.m().y(false);

            Context context = contextRef.get();
            if (context != null) {
                LocationSettings.setServerDeviceId(context, "");
            }
        }

        // only these codes are passed on to the listener
        boolean ignore = code == -1 || code == -14;
        if (ignore) {
            listener.onError(code, response, throwable);
        }
    }

    @Override
    public void onFailure(Call call, IOException t) {
        String response = null;
        if (t instanceof UnknownHostException) {
            response = "{error:unknown host exception}";
        }

        if (!offlineMode) {
            onError(-1, response, t);
        } else {
            onError(-2, response, t);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String body = response.body().string();

            JSONObject json = new JSONObject(body);
            int code = Integer.parseInt(json.getString("code"));

            if (code == 200) {
                onSuccess(code, body);
            } else {
                onError(code, body, null);
            }
        } catch (Exception e) {
            Logger.logDebug("Response failed", "request failed :" + call.request().toString() + "\t" + e.toString());
        }
    }
}
