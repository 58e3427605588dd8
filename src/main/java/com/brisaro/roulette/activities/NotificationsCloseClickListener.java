/*
 * Finishes whichever activity it was given when the clicked view is tapped.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.view.View;

/**
 * Closes the notifications screen.
 */
public class NotificationsCloseClickListener implements View.OnClickListener {

	/**
	 * Any Activity works, so one listener class serves whichever screen uses it.
	 */
	private final Activity activity;

	public NotificationsCloseClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
