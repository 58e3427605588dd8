package com.brisaro.roulette.activities;

import android.view.View;

/**
 * Shows the European rule page in the help screen's dialog.
 */
public class EuropeanRulesListener implements View.OnClickListener {

	private final HelpActivity activity;

	public EuropeanRulesListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Loads the page from the app's assets into the dialog already on the help screen.
		activity.helpDialog.loadUrl("file:///android_asset/European_Rules.html");
	}
}
