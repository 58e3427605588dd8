/*
 * Loads resources on its own thread and lets other threads block until loading ends. run calls
 * load, which reads the expected resource count, starts the common sounds, runs the subclass's
 * specificLoad, then sets loaded and wakes all waiters on lock.
 */
package com.brisaro.common.graphics;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

import unnamed.AppLog;

public abstract class ResourceLoader extends Thread {
	private Handler handler;
	public static volatile int loadStep;
	public static volatile int totalResources;
	public static Object lock = new Object(); 
	public static volatile boolean loaded = false;

	public static void waitForResourcesToLoad() {
		try {
			synchronized (lock) {
				// Rechecked after each wake-up and a 333 ms pause taken while still holding the
				// lock. An interrupt ends the wait early.
				while (!loaded) {
					lock.wait();	
					java.lang.Thread.sleep(333);
				}
				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public int getLoadStep() {
		return loadStep;
	}
	
	public void load() {
		loadStep = 0;
		totalResources = CommonApplication.getInstance().getResources().getInteger(R.integer.c);

		long startTime = SystemClock.elapsedRealtime();
		CommonApplication.getInstance().loadCommonSoundsAsync();
		specificLoad();
		// Set before the notify. A waiter checks it while holding lock, so it either sees true or
		// is already waiting when notifyAll runs.
		loaded = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		AppLog.debug("TIME_TO_LOAD_RESOURCES", String.valueOf(SystemClock.elapsedRealtime() - startTime));
		AppLog.debug("SplashScreen", "Resources time_to_load: " + String.valueOf(SystemClock.elapsedRealtime() - startTime));
	}

	
	public void publishProgress(int progress) {
		synchronized (lock) {
			if (handler != null) {
				// Sends a message with what set to 1 and the boxed progress as obj, only if a
				// handler is set. The lock keeps this from racing with setHandler.
				Message.obtain(handler, 1, progress).sendToTarget();
			}			
		}
	}

	public abstract void specificLoad();
	
	@Override
	public void run() {
		load();
	}

	
	public void setHandler(Handler _handler) {
		synchronized (lock) {
			handler = _handler;
		}		
	}

	
	
}
