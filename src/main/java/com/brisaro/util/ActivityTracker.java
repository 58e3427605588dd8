package com.brisaro.util;

import android.app.Activity;

import com.brisaro.common.CommonApplication;

import java.lang.ref.WeakReference;

/**
 * Keeps the application's record of the activity on screen: set when one starts, cleared when the
 * same one stops.
 */
public final class ActivityTracker {

	private ActivityTracker() {
	}

	public static void onActivityStart(Activity activity) {
		// A weak reference, so the application does not keep a finished activity in memory.
		CommonApplication.getInstance().setCurrentActivity(new WeakReference<>(activity));
	}

	public static void onActivityStop(Activity activity) {
		WeakReference current = CommonApplication.getInstance().getCurrentActivity();
		// A new activity starts before the old one stops, so only clear when the stopping one is
		// still recorded.
		if (current != null && current.get() == activity) {
			CommonApplication.getInstance().setCurrentActivity(null);
		}
	}
}
