/*
 * Startup screen that shows the first child of its view animator. It then hands a handler bound to
 * this activity to the shared application client. Only after that does it start a separate thread
 * that is also given this activity.
 */
package com.brisaro.roulette.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.util.ActivityTracker;

/**
 * Application startup screen with a progress bar.
 *
 */
public class SplashScreen extends Activity {

	private Handler splashHandler;
	ProgressBar progressBar;
	private ViewAnimator splashAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		splashAnimator = (ViewAnimator) findViewById(R.id.splashScreenViewAnimator);
		progressBar = (ProgressBar) findViewById(R.id.splashProgressBar);
		// Child 0 is selected explicitly, so the animator opens on its first screen.
		splashAnimator.setDisplayedChild(0);
		splashHandler = new SplashHandler(this);
		RouletteApplication.client.setHandler(splashHandler);
		// Started last, after the views have been looked up and the client's handler has been set.
		new SplashThread(this).start();
	}

	/**
	 * Notifies the activity tracker that this activity started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onActivityStart(this);
	}

	/**
	 * Notifies the activity tracker that this activity stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.onActivityStop(this);
	}
}
