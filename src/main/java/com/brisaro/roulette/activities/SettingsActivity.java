/*
 * Roulette settings screen: support opens the bundled European rules page in a GameRulesDialog,
 * and after the base setup two preference-backed checkboxes, vibration then actions-in-chat, are
 * appended to the base layout.
 */
package com.brisaro.roulette.activities;

import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.views.SettingsCheckBox;
import com.brisaro.roulette.R;

public class SettingsActivity extends com.brisaro.common.activities.SettingsActivity {

	@Override
	public void onContactSupport() {
		new GameRulesDialog(this).loadUrl("file:///android_asset/European_Rules.html");
	}
	
	@Override
	public void onSetupFinished() {
		
		final SettingsCheckBox vibration = new SettingsCheckBox(this);
		// setUp ties each box to a preference key and its bool default; this vibration key is the
		// one RouletteApplication.isVibrationEnabled reads.
		vibration.setUp(getString(R.string.settings_vibration_effects),
				R.string.quick_settings_vibration_preference_key, 
				R.bool.quick_settings_vibration_preference_default_value);
		deleteAccountLayout.addView(vibration, layoutParams);
				
		final SettingsCheckBox actionsInChat = new SettingsCheckBox(this);
		actionsInChat.setUp(getString(R.string.settings_strategy_actionsinchat),
				R.string.quick_settings_strategy_actionsinchat_preference_key, 
				R.bool.quick_settings_strategy_actionsinchat_preference_default_value);
		deleteAccountLayout.addView(actionsInChat, layoutParams);
	}
}
