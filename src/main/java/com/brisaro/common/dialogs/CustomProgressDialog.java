/*
 * Shows a progress indicator whose two ring images rotate in opposite directions. The spin starts
 * once the container is laid out after onCreate, is cancelled in dismiss(), and is restarted by
 * show() when the dialog is shown again, because onCreate does not run a second time.
 */
package com.brisaro.common.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.util.Utilities;

import java.lang.ref.WeakReference;

public class CustomProgressDialog extends Dialog {
	public FrameLayout container;
	public ImageView outerRing;
	public ImageView innerRing;
	public AnimatorSet spinAnimSet;

	/**
	 * The activity is read from the weak reference only once, here, so it must still be alive when
	 * the dialog is constructed.
	 */
	public CustomProgressDialog(WeakReference<Activity> wrActivity) {
		super(wrActivity.get(), R.style.ProgressDialogTheme);
	}

	private void startSpinAnimation() {
		ObjectAnimator outer = ObjectAnimator.ofFloat(outerRing, "rotation", 0.0f, 360.0f).setDuration(1500);
		// The rings spin in opposite directions at 1.5 s per turn until cancelled.
		outer.setRepeatCount(ValueAnimator.INFINITE); 
		outer.setInterpolator(new LinearInterpolator());
		ObjectAnimator inner = ObjectAnimator.ofFloat(innerRing, "rotation", 0.0f, -360.0f).setDuration(1500);
		inner.setRepeatCount(ValueAnimator.INFINITE); 
		inner.setInterpolator(new LinearInterpolator());
		
		spinAnimSet = new AnimatorSet();
		spinAnimSet.playTogether(inner, outer);
		if(!spinAnimSet.isRunning())
			spinAnimSet.start();
	}
	
	@Override
	public void dismiss() {
		if(spinAnimSet != null) 
			spinAnimSet.cancel();
		super.dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);

		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		setContentView(R.layout.custom_progress_dialog);

		container = (FrameLayout) findViewById(R.id.progress_container);
		outerRing = (ImageView) findViewById(R.id.progress_outer_ring);
		innerRing = (ImageView) findViewById(R.id.progress_inner_ring);

		final CustomProgressDialog cDialog = this;
		Utilities.runAfterLayout(container, new Runnable() {
			@Override
			public void run() {
				cDialog.startSpinAnimation();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// spinAnimSet is still null on the first show because it is built only after layout. Later
		// shows restart the set that dismiss() cancelled.
		if(spinAnimSet != null && !spinAnimSet.isRunning()) {
			spinAnimSet.start();
		}
	}
}
