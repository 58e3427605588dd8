/*
 * Finishes the help activity when the clicked view is tapped.
 */
package com.brisaro.roulette.activities;

import android.view.View;

/**
 * Closes the help screen.
 */
public class HelpCloseListener implements View.OnClickListener {

	private final HelpActivity activity;

	public HelpCloseListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
