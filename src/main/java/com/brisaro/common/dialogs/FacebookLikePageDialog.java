/*
 * Shows a "like our page" prompt that plays a staged entrance after a 333 ms delay. First the
 * backgrounds fade in, then the text images slide and fade in with the exit button, and last the
 * like button pops in with a sound. A tap on the like button or the inner container plays a bounce
 * and then calls the listener's onLike. A tap on the exit button or the outer layout dismisses the
 * dialog. onStop cancels and drops every animator set, so nothing keeps running on the detached
 * views.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;

import unnamed.FacebookLikeListener;
import unnamed.StyleIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;

public class FacebookLikePageDialog extends Dialog {
	private RelativeLayout parentLayout;
	private RelativeLayout containerLayout;
	private DisplayMetrics metrics;    
	private Button btn_exit;
	private Button btn_like;
	private FacebookLikeListener listener;
	
	private ImageView bg_bottom;
	private ImageView bg_middle;
	
	private ImageView txt_middle;
	private ImageView txt_topT;
	private ImageView txt_topB;
	private ImageView txt_bottom;
	
	/**
	 * Replaced with a new set on every like tap, so only the latest one is reachable from onStop.
	 */
	private AnimatorSet btnAnim;
	private AnimatorSet anim0, anim1, anim2, anim3;
	
	public FacebookLikePageDialog(Context context) {
		super(context, StyleIds.DIALOG_THEME);
	}
	
	/**
	 * Bounces the like button's scale from 0.91 to 1.2 to 1.0 over 700 ms. The like is emitted
	 * from animX's end callback, so the listener hears it after the bounce, once per tap; rapid
	 * taps each emit.
	 */
	View.OnClickListener likeAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			btnAnim = new AnimatorSet();
			
			Animator animX = ObjectAnimator.ofFloat(btn_like, "scaleX", 
					new float[]{0.91f, 1.2f, 1.0f}).setDuration(700);
			Animator animY = ObjectAnimator.ofFloat(btn_like, "scaleY", 
					new float[]{0.91f, 1.2f, 1.0f}).setDuration(700);
			
			animX.setInterpolator(new BounceInterpolator());
			animY.setInterpolator(new BounceInterpolator());
			
			btnAnim.playTogether(animX, animY);
			animX.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					
					emitFacebookLike();
				}
			});
			btnAnim.start();
		}
	};
	
	View.OnClickListener dismissAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * The zero-duration animators apply their end values at once: every animated view starts
	 * transparent and stays hidden through the 333 ms start delay.
	 */
	private void animateMeBaby() {
		anim0 = new AnimatorSet();
		anim1 = new AnimatorSet();
		anim2 = new AnimatorSet();
		anim3 = new AnimatorSet();
		
		ObjectAnimator.ofFloat(btn_like, "alpha", new float[]{0.0f}).setDuration(0).start();
		ObjectAnimator.ofFloat(btn_exit, "alpha", new float[]{0.0f}).setDuration(0).start();
		
		ObjectAnimator.ofFloat(bg_bottom, "alpha", new float[]{0.0f}).setDuration(0).start();
		ObjectAnimator.ofFloat(bg_middle, "alpha", new float[]{0.0f}).setDuration(0).start();
		
		ObjectAnimator.ofFloat(txt_topT, "alpha", new float[]{0.0f}).setDuration(0).start();
		ObjectAnimator.ofFloat(txt_topB, "alpha", new float[]{0.0f}).setDuration(0).start();
		ObjectAnimator.ofFloat(txt_middle, "alpha", new float[]{0.0f}).setDuration(0).start();
		ObjectAnimator.ofFloat(txt_bottom, "alpha", new float[]{0.0f}).setDuration(0).start();
		
		// Resets txt_topT's vertical offset, because step 3 moves it up by a few dp.
		ObjectAnimator.ofFloat(txt_topT, "translationY", new float[]{0.0f}).setDuration(0).start();
		
		/*
		 * Step 1
		 */
		Animator gfx0Anim0 = ObjectAnimator.ofFloat(bg_bottom, "alpha", new float[]{0.0f, 1.0f}).setDuration(100);
		// Both backgrounds fade in together over 100 ms.
		gfx0Anim0.setInterpolator(new AccelerateInterpolator());
		
		Animator gfx0Anim1 = ObjectAnimator.ofFloat(bg_middle, "alpha", new float[]{0.0f, 1.0f}).setDuration(100);
		gfx0Anim1.setInterpolator(new AccelerateInterpolator());
		
		anim1.playTogether(gfx0Anim0, gfx0Anim1);
		
		/*
		 * Step 2
		 */
		Animator anim2Text0T = ObjectAnimator.ofFloat(txt_topT, "translationX", 
				new float[]{metrics.widthPixels, 0.0f}).setDuration(950);
		// The two top text images start a full screen width off to opposite sides: topT to the
		// right, topB to the left. They slide in over 950 ms but are fully opaque after 150 ms.
		// The middle text, bottom text and exit button fade in during the same step.
		Animator anim2Text0B = ObjectAnimator.ofFloat(txt_topB, "translationX", 
				new float[]{-metrics.widthPixels, 0.0f}).setDuration(950);
		
		Animator anim2Text0T_alpha = ObjectAnimator.ofFloat(txt_topT, "alpha", new float[]{0.0f, 1.0f}).setDuration(150);
		Animator anim2Text0B_alpha = ObjectAnimator.ofFloat(txt_topB, "alpha", new float[]{0.0f, 1.0f}).setDuration(150);
		
		Animator anim2Text1   = ObjectAnimator.ofFloat(txt_middle, "alpha", new float[]{0.0f, 1.0f}).setDuration(550);
		Animator anim2Text2   = ObjectAnimator.ofFloat(txt_bottom, "alpha", new float[]{0.0f, 1.0f}).setDuration(450);
		Animator anim2ExitBtn = ObjectAnimator.ofFloat(btn_exit, "alpha", new float[]{0.0f, 1.0f}).setDuration(450);
		
		anim2.playTogether(anim2Text0T, anim2Text0B, anim2Text0T_alpha, anim2Text0B_alpha, anim2Text1, anim2Text2, anim2ExitBtn);		
		
		/*
		 * Step 3
		 */
		Animator anim3LikeBtn = ObjectAnimator.ofFloat(btn_like, "alpha", 
				new float[]{0.0f, 1.0f}).setDuration(850);
		
		// The sound plays when the like button's fade-in begins, at the start of step 3.
		anim3LikeBtn.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				CommonApplication.playSound(29);
				super.onAnimationStart(animation);
			}
		});
		
		Animator anim3LikeBtnX = ObjectAnimator.ofFloat(btn_like, "scaleX", 
				new float[]{0.0f, 1.3f, 1.0f, 0.8f, 1.0f}).setDuration(1250);
		Animator anim3LikeBtnY = ObjectAnimator.ofFloat(btn_like, "scaleY", 
				new float[]{0.0f, 1.3f, 1.0f, 0.8f, 1.0f}).setDuration(1250);
		
		// Only the 850 ms fade uses the bounce. The 1250 ms scale runs from 0 through 1.3, 1.0 and
		// 0.8 back to 1.0 with the default interpolator.
		anim3LikeBtn.setInterpolator(new BounceInterpolator());
		
		// Offsets are in dp scaled by density: at density 2 the top text moves to -26px and back
		// to 8px horizontally, and up to -10px then -8px vertically.
		Animator anim3FlyGfxX = ObjectAnimator.ofFloat(txt_topT, "translationX", 
				new float[]{0.0f, -13.0f * metrics.density, 4.0f * metrics.density}).setDuration(700);
		Animator anim3FlyGfxY = ObjectAnimator.ofFloat(txt_topT, "translationY", 
				new float[]{0.0f, -5.0f * metrics.density, -4.0f * metrics.density}).setDuration(500);
		
		anim3FlyGfxX.setInterpolator(new BounceInterpolator());
		anim3FlyGfxY.setInterpolator(new BounceInterpolator());
		
		anim3.playTogether(anim3LikeBtn, anim3LikeBtnX, anim3LikeBtnY, anim3FlyGfxX, anim3FlyGfxY);
		
		/*
		 * Add everything to the timeline
		 */
		anim0.playSequentially(anim1, anim2, anim3);
		
		// Each step waits for the longest animator in the previous one: 333 ms delay + 100 + 950 +
		// 1250 gives about 2633 ms until the entrance ends.
		anim0.setStartDelay(333);
		anim0.start();
	}
	
	private void emitFacebookLike() {
		if(listener != null) {
			listener.onLike();
		}
	}
	
	/**
	 * Keeps a single listener, replacing any earlier one. Without it, likes are ignored.
	 */
	public void addDialogListener(FacebookLikeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The metrics are read before animateMeBaby, which uses their width and density.
		metrics = CommonApplication.getInstance().getDisplayMetrics();
		getWindow().getAttributes().windowAnimations = StyleIds.DIALOG_ANIMATION;
		
		setContentView(LayoutIds.FACEBOOK_LIKE_PAGE);
		
		btn_like = (Button) findViewById(ViewIds.BTN_LIKE);
		btn_exit = (Button) findViewById(ViewIds.BTN_EXIT);
		containerLayout = (RelativeLayout) findViewById(ViewIds.CONTAINER_LAYOUT);
		parentLayout = (RelativeLayout) findViewById(ViewIds.PARENT_LAYOUT);
		
		bg_bottom    = (ImageView) findViewById(ViewIds.BG_BOTTOM);
		bg_middle    = (ImageView) findViewById(ViewIds.BG_MIDDLE);
		txt_middle   = (ImageView) findViewById(ViewIds.TXT_MIDDLE);
		txt_topT     = (ImageView) findViewById(ViewIds.TXT_TOP_T);
		txt_topB     = (ImageView) findViewById(ViewIds.TXT_TOP_B);
		txt_bottom   = (ImageView) findViewById(ViewIds.TXT_BOTTOM);
		
		btn_exit.setOnClickListener(dismissAction);
		
		// Taps on the outer layout dismiss, while taps on the container count as a like. Because
		// the container handles its own clicks, only taps outside it reach the parent.
		parentLayout.setOnClickListener(dismissAction);
		containerLayout.setOnClickListener(likeAction);
		btn_like.setOnClickListener(likeAction);
		
		animateMeBaby();	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		CommonApplication.playSound(1);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Each set is cancelled, stripped of its own listeners, ended and nulled, so a repeated
		// onStop skips it.
		if (anim0 != null) {
			anim0.cancel();
			anim0.removeAllListeners();
			anim0.end();
			anim0 = null;
		}
		if (anim1 != null) {
			anim1.cancel();
			anim1.removeAllListeners();
			anim1.end();
			anim1 = null;
		}
		if (anim2 != null) {
			anim2.cancel();
			anim2.removeAllListeners();
			anim2.end();
			anim2 = null;
		}
		if (anim3 != null) {
			anim3.cancel();
			anim3.removeAllListeners();
			anim3.end();
			anim3 = null;
		}
		if (btnAnim != null) {
			btnAnim.cancel();
			btnAnim.removeAllListeners();
			btnAnim.end();
			btnAnim = null;
		}
	}
}
