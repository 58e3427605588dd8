/*
 * Blocks a background thread until ResourceLoader reports the resources loaded, then posts to the
 * splash activity's UI thread to start the class from CommonApplication.getLoginActivityClass and
 * finish the splash.
 */
package com.brisaro.roulette.activities;

import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.ResourceLoader;

/**
 * Waits off the UI thread until the application has loaded its resources, then leaves the splash
 * for the activity registered as the main (login) activity.
 */
public class SplashThread extends Thread {

	private final SplashScreen splash;

	public SplashThread(SplashScreen splash) {
		this.splash = splash;
		setName("SplashThread");
	}

	@Override
	public void run() {
		ResourceLoader.waitForResourcesToLoad();
		// startActivity and finish are posted to the UI thread because run executes on this
		// background thread.
		splash.runOnUiThread(() -> {
			splash.startActivity(new Intent(splash, CommonApplication.getLoginActivityClass()));
			splash.finish();
		});
	}
}
