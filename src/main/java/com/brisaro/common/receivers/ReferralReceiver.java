/*
 * Handles an install referrer broadcast. It stores the referrer text in the ref1 preference, or a
 * placeholder when the text is absent, then passes the same intent to Adjust's referrer receiver.
 * Failures inside Adjust are logged and do not propagate.
 */
package com.brisaro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.adjust.sdk.AdjustReferrerReceiver;

import unnamed.AppLog;

public class ReferralReceiver  extends BroadcastReceiver {
    public static final String TAG = ReferralReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        if(CommonApplication.getInstance().debuggable) {
            AppLog.debug(TAG, "onReceive");
        }
        // The writes below need the preference store, so it is ensured first.
        CommonApplication.getInstance().ensurePreferences();
        String referralString = receivedIntent.getStringExtra("referrer");
        // The stored value is prefixed, e.g. a referrer of utm_source=x is saved as "receiver:
        // utm_source=x".
        if (referralString!=null){
            CommonApplication.getInstance().putStringPreference("ref1", "receiver: "+referralString);
        } else {
            CommonApplication.getInstance().putStringPreference("ref1", "its empty");
        }
        // forward the referrer broadcast to Adjust
        try {
            new AdjustReferrerReceiver().onReceive(context, receivedIntent);
        } catch(Exception e) {
            if(CommonApplication.getInstance().debuggable) {
                AppLog.errorWithThrowable(TAG, "adjust onReceive ex: ", e);
            }
            CommonApplication.getInstance().logException(e);
        }
    }

}
