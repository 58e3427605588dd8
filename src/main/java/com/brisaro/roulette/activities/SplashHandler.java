package com.brisaro.roulette.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brisaro.common.graphics.ResourceLoader;

import java.lang.ref.WeakReference;

/**
 * Receives the resource loader's progress (message 1, the step as its object) on the main thread
 * and moves the splash progress bar.
 */
public class SplashHandler extends Handler {

	/**
	 * Weak, so a queued message does not keep a finished splash alive.
	 */
	private final WeakReference<SplashScreen> splash;

	public SplashHandler(SplashScreen splash) {
		super(Looper.getMainLooper());
		this.splash = new WeakReference<>(splash);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the splash is gone, or with another what, are ignored.
		SplashScreen screen = splash.get();
		if (screen != null && msg.what == 1) {
			screen.progressBar.setMax(ResourceLoader.totalResources);
			// The max is read again from ResourceLoader on every message. obj must be an Integer.
			screen.progressBar.setProgress((Integer) msg.obj);
		}
	}
}
