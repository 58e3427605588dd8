package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Stand-in for the Facebook SDK's login screen (no Facebook here). Its one button (android's
 * button1) logs the local test identity in with the asked permissions; back returns without a
 * login. Either way the app gets the result under the SDK's login request code.
 */
public class FacebookActivity extends Activity {
    public static final String PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Continue with Facebook");
        login.setOnClickListener(v -> {
            setResult(RESULT_OK, getIntent());
            finish();
        });
        setContentView(login);
    }
}
