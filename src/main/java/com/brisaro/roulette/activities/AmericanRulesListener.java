package com.brisaro.roulette.activities;

import android.view.View;

/**
 * Shows the American rule page in the help screen's dialog.
 */
public class AmericanRulesListener implements View.OnClickListener {

	private final HelpActivity activity;

	public AmericanRulesListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Loads the page from the app's assets into the dialog already on the help screen.
		activity.helpDialog.loadUrl("file:///android_asset/American_Rules.html");
	}
}
