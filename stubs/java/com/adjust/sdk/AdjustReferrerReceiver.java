package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Adjust's install-referrer receiver (see Adjust): logs the referrer it is handed. */
public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adjust", "install referrer " + intent.getStringExtra("referrer"));
    }
}
