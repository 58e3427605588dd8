/*
 * Shows the notifications layout and gives its close button a click listener built with this
 * activity; nothing else is set up here.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.os.Bundle;

import com.brisaro.roulette.R;

/**
 * Notifications screen with a close button.
 */
public class NotificationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_activity_layout);
		findViewById(R.id.closeButton).setOnClickListener(new NotificationsCloseClickListener(this));
	}
}
