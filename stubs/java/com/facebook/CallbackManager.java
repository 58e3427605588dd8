package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/**
 * Stand-in for the Facebook SDK's CallbackManager (see FacebookSdk): hands the stand-in login
 * screen's result on to the LoginManager stand-in.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> {
                if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
                    return false;
                }
                LoginManager.onLoginResult(resultCode, data);
                return true;
            };
        }
    }
}
