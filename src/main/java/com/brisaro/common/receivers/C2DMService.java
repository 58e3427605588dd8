/*
 * Firebase messaging service that only reacts to token refreshes, saving the new token and
 * resetting the registered flag the same way C2DMReceiver.onNewToken does; messages go to the base
 * class unchanged.
 */
package com.brisaro.common.receivers;

import com.brisaro.common.CommonApplication;
import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.StringIds;

public class C2DMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CommonApplication.getInstance().putBooleanPreference(getString(StringIds.KEY_GCM_REGISTERED), false);
        CommonApplication.getInstance().putStringPreference(getString(StringIds.KEY_GCM_ID), token);

    }


}
