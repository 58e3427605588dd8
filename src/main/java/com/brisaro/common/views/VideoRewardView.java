/*
 * Builds an animated video-reward widget inside a host FrameLayout and runs it through play, claim
 * and payout phases. setMeUp waits for the parent's layout, takes its height as the size unit,
 * rebuilds every child view, picks chest frames and a reward icon, and then, after the new layout,
 * starts the idle play or claim animation. Taps on the widget reach the listener according to
 * myState; goFromPlayToClaim switches to the claim look, and goAnimateAndFinish opens the chest
 * and sends a diamond along a curve to the balance view, or a lucky wheel to the middle of
 * bigFather, before reporting the end. The views, chestSimpleArray and height come only from
 * setMeUp, so it has to run first, and destroy cancels the bobbing, stops particles and removes
 * the views.
 */
package com.brisaro.common.views;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.util.animation.PathWrapperView;
import com.plattysoft.leonids.ParticleSystem;

import unnamed.AppLog;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import com.brisaro.common.util.animation.AnimatorPath;

public class VideoRewardView {

    /**
     * Callbacks to the host: the two click methods fire from taps on the widget, and the two end
     * methods fire when playToClaimAnim finishes for the matching reward type.
     */
    public interface VideoRewardListener {
        void onPlayClicked();

        void onClaimClicked();

        void onFreeSpinAnimationEnd();

        void onDiamondsRewardAnimationEnd();
    }


    public enum MyChest {
        SIMPLE,
        LUXURY;

        /**
         * Returns a new array on each call, listing the constants in declaration order.
         */
        public static MyChest[] allChests() {
            return new MyChest[]{SIMPLE, LUXURY};
        }
    }

    public enum MyState {
        INIT,
        READY_TO_PLAY,
        READY_TO_CLAIM,
        ANIMATING;

        /**
         * Returns a new array on each call, in declaration order; taps act only in the two READY
         * states.
         */
        public static MyState[] allStates() {
            return new MyState[]{INIT, READY_TO_PLAY, READY_TO_CLAIM, ANIMATING};
        }
    }


    private Context context;
    private FrameLayout vrParent;
    private FrameLayout bigFather;
    private FrameLayout parentView;
    private ImageView vrChest;
    private TextView vrWinTxt;
    private ImageView vrTopGlow;

    private ImageView vrRightPlay;
    private ImageView vrRightClaim;

    private ImageView vrLeftReward;
    private FrameLayout vrLeftRewardParticles;
    /**
     * Half the bob travel of the reward icon, equal to 9% of its height; for a height of 400 it is
     * 400 * 0.4 * 0.09 = 14.4 px.
     */
    private float vrLeftRewardTranslateYdist;
    private ImageView luckyWheelView;
    private ImageView diamondView;
    private int diamondViewSize;
    private int lwViewSize;
    /**
     * Six chest frame drawables chosen in setMeUp; index 0 is shown while idle, and the claim
     * animation steps through them up to the last one.
     */
    private int[] chestSimpleArray;
    /**
     * Window coordinates of the point where a reward leaves the chest, written again by each path
     * builder and read by the animation that called it.
     */
    private int[] startPath;


    private MyState myState;
    private PopupItemType myRewardType = PopupItemType.CHIPS_DIAMONDS;
    private ParticleSystem particleSystem;
    private View diamondBalance;
    /**
     * Length in milliseconds of the diamond's walk along the curve and of the particle trail that
     * follows the same curve.
     */
    private long diamondDuration = 900;

    private static String TAG = "VideoRewardView";
    private VideoRewardListener videoRewardViewListener;
    /**
     * Height of parentView captured in setMeUp; every size and margin in the widget is a fraction
     * of it.
     */
    private int height;
    private long reward;
    private long scheduleId;
    /**
     * Non-null once the endless icon bob has been created; startStopRewardTranslationY uses this
     * to avoid building a second one.
     */
    private AnimatorSet moveY;
    /**
     * Makes the nested layout callback in setMeUp start an idle animation at most once per setMeUp
     * call.
     */
    private boolean safety = false;

    public VideoRewardView(Context context,FrameLayout bigFather, FrameLayout parentView, View diamondBalance, VideoRewardListener videoRewardViewListener) {
        AppLog.log(TAG, "VideoRewardView");
        this.context = context;
        this.bigFather = bigFather;
        this.parentView = parentView;
        this.diamondBalance = diamondBalance;
        this.videoRewardViewListener = videoRewardViewListener;
        // Starting at INIT means taps do nothing until setMeUp or goFromPlayToClaim picks a READY
        // state.
        this.myState = MyState.INIT;
        parentView.setVisibility(View.VISIBLE);

    }

    /**
     * A zero-duration animator sets alpha to 0 at once, through the same property path the other
     * animators use.
     */
    private void alphaZero(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 0f).setDuration(0).start();
    }

    private void createVRlayout(int height) {
        // Makes the parent as wide as it is tall, so that all the height fractions below describe
        // a square widget.
        parentView.getLayoutParams().width = height;
        // declare and init view
        vrParent = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        layoutParams.gravity = Gravity.BOTTOM;
        vrParent.setLayoutParams(layoutParams);
        // Being clickable, the whole widget takes the tap, so the listener below handles clicks
        // anywhere on it.
        vrParent.setClickable(true);

        // init layoutparams
        vrChest = new ImageView(context);
        // For a height of 400 the chest is 340 x 324 px, sitting at the bottom centre.
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.85f), (int) (height * 0.81f));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        vrChest.setLayoutParams(layoutParams);
        vrChest.setBackgroundResource(DrawableIds.vr_chest_simple_5);

        vrTopGlow = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.85f), (int) (height * 0.51f));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The glow is raised by 31% of the height so that it sits on the upper part of the chest.
        layoutParams.bottomMargin = (int) (height * 0.31f);
        vrTopGlow.setLayoutParams(layoutParams);
        vrTopGlow.setBackgroundResource(DrawableIds.vr_top_glow);

        vrRightClaim = new ImageView(context);
        // Claim and play share one spot right of centre (leftMargin pushes them right), so only
        // their alpha decides which one shows; at height 400 each is 160 x 156 px.
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) (height * 0.25f);
        layoutParams.leftMargin = (int) (height * 0.31f);
        vrRightClaim.setLayoutParams(layoutParams);
        vrRightClaim.setBackgroundResource(DrawableIds.vr_claim);

        vrRightPlay = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) (height * 0.25f);
        layoutParams.leftMargin = (int) (height * 0.31f);
        vrRightPlay.setLayoutParams(layoutParams);
        vrRightPlay.setBackgroundResource(DrawableIds.vr_play);

        vrLeftReward = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) (height * 0.25f);
        // The reward icon mirrors the buttons, with rightMargin moving it left of centre.
        layoutParams.rightMargin = (int) (height * 0.31f);
        vrLeftRewardTranslateYdist = height * 0.4f * 0.09f;
        // Starts at the top of its bob range so startStopRewardTranslationY can begin from this
        // spot without a jump.
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);
        vrLeftReward.setLayoutParams(layoutParams);
        vrLeftReward.setBackgroundResource(DrawableIds.vr_diamond);

        // Empty frame laid over the reward icon's spot; diamondParticlesStart uses it as the
        // emitter area.
        vrLeftRewardParticles = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams((int) (height * 0.4f), (int) (height * 0.39f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (int) (height * 0.25f);
        layoutParams.rightMargin = (int) (height * 0.31f);
        vrLeftRewardParticles.setLayoutParams(layoutParams);

        vrWinTxt = new TextView(context);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = (int) (height * 0.35f);
        // Text size is in pixels, as 18% of the height, so 72 px at height 400.
        vrWinTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.18f);
        vrWinTxt.setShadowLayer((int) (height * 0.01f), (int) (height * 0.01f), (int) (height * 0.008f), Color.GRAY);
        vrWinTxt.setTextColor(0xFF31D423);
        vrWinTxt.setTypeface(CommonApplication.getInstance().getBoldFont());
        vrWinTxt.setLayoutParams(layoutParams);

        // Adding order sets drawing order: the particle frame goes behind the reward icon, and the
        // win text sits on top of everything.
        vrParent.addView(vrChest, vrChest.getLayoutParams());
        vrParent.addView(vrTopGlow);
        vrParent.addView(vrRightClaim);
        vrParent.addView(vrRightPlay);
        vrParent.addView(vrLeftRewardParticles);
        vrParent.addView(vrLeftReward);
        vrParent.addView(vrWinTxt, layoutParams);

        parentView.addView(vrParent, vrParent.getLayoutParams());

        vrParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INIT and ANIMATING ignore taps, which stops a second claim while the payout
                // animation is running.
                if (myState == MyState.READY_TO_PLAY) {
                    videoRewardViewListener.onPlayClicked();
                } else if (myState == MyState.READY_TO_CLAIM) {
                    videoRewardViewListener.onClaimClicked();
                }
            }
        });

        // Every part starts hidden, and the idle animations fade in only the parts their state
        // needs.
        alphaZero(vrParent);
        alphaZero(vrWinTxt);
        alphaZero(vrChest);
        alphaZero(vrRightPlay);
        alphaZero(vrRightClaim);
        alphaZero(vrLeftReward);
        alphaZero(vrTopGlow);

    }

    private AnimatorSet diamondAnim() {
        AppLog.log(TAG, "diamondAnim");

        diamondView = new ImageView(context);
        diamondView.setBackgroundResource(DrawableIds.vr_diamond);
        AnimatorSet litleLeap = new AnimatorSet();
        AnimatorSet middleWalkingAnimSet = new AnimatorSet();
        AnimatorSet ggReward_and_vrParent_Out = new AnimatorSet();
        // Truncation gives, for example, 0.85 * 400 * 0.59 = 200.6, so 200 px.
        int diamondViewSize = (int) (0.85f * height * 0.59f);
        this.diamondViewSize = diamondViewSize;
        ObjectAnimator.ofFloat(diamondView, "alpha", 0f).setDuration(0).start();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(diamondViewSize, diamondViewSize, Gravity.NO_GRAVITY);
        // The diamond goes on bigFather, not the widget, so it can travel to the balance view
        // outside the widget.
        bigFather.addView(diamondView, layoutParams);

        ggReward_and_vrParent_Out.setStartDelay((long) (500 * 0.832f));
        // Called here only to fill startPath; the returned path is not used.
        spiralShapePathForDiamond();
        // Centres the diamond on the start point horizontally and places it 10% of its size lower,
        // so the leap below lifts it.
        diamondView.setX(startPath[0] - diamondViewSize / 2);
        diamondView.setY(startPath[1] + (diamondViewSize * 0.1f));

        // 500 * 0.666 truncates to 333 ms for the fade-in.
        Animator diamondView0 = ObjectAnimator.ofFloat(diamondView, "alpha", 0f, 1f).setDuration((long) (500f * 0.666f));
        diamondView0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator diamondView1Y = ObjectAnimator.ofFloat(diamondView, "translationY", diamondView.getY(), startPath[1] - diamondViewSize / 2).setDuration(500);
        diamondView1Y.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        litleLeap.playTogether(diamondView0, diamondView1Y);
        litleLeap.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CommonApplication.playSound(32);
            }
        });
        Animator vrTopGlow1b = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1f, 0f).setDuration((long) (500f * 1.4f));
        vrTopGlow1b.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        particleSystemStop(false);
        // The leonids arguments are the Activity, up to 14 particles, the drawable and a 366 ms
        // particle lifetime; the cast needs context to be an Activity.
        particleSystem = new ParticleSystem((Activity) context, 14, DrawableIds.vr_particle, 366);
        particleSystem.setScaleRange(0.6f, 0.6f);
        particleSystem.setSpeedModuleAndAngleRange(0.0f, 0.101f, 0, 360);
        particleSystem.setFadeOut(88, new AccelerateInterpolator());
        // A fresh curve is built for the trail and another for the diamond, both from the same
        // current view positions, so the particles follow the diamond.
        Animator particlesAnimator = particleSystem.followPath(spiralShapePathForDiamond());
        particlesAnimator.setDuration((long) (diamondDuration));
        particlesAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

        Animator middleWalkingAnim =
                new PathWrapperView(diamondView).getAnimator(spiralShapePathForDiamond());
        middleWalkingAnim.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        middleWalkingAnim.setDuration((long) (diamondDuration));
        // The walk waits 833 ms after the leap ends, and the win text, glow fade and trail all
        // start with it.
        middleWalkingAnimSet.setStartDelay(833);
        middleWalkingAnimSet.playTogether(particlesAnimator, middleWalkingAnim, vrTopGlow1b, winTxtAnim());
        middleWalkingAnimSet.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                if (particleSystem != null) {
                    // The diamond is square, so its width also serves as the vertical half-size;
                    // the emitter sits at its centre at 60 particles per second.
                    particleSystem.emit((int) diamondView.getX() + diamondView.getWidth() / 2, (int) diamondView.getY() + diamondView.getWidth() / 2, 60);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the trail when the walk ends but keeps the system, which the next stop or
                // rebuild cancels.
                particleSystemStop(false);
            }
        });

        AnimatorSet ggDiamondViewOutAnimSet = new AnimatorSet();
        Animator diamondGGview0 = ObjectAnimator.ofFloat(diamondView, "alpha", 1f, 0f).setDuration(333);
        diamondGGview0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator diamondGGview0b = ObjectAnimator.ofFloat(diamondView, "scaleX", 1.2f, 1.0f).setDuration(500);
        diamondGGview0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator diamondGGview0c = ObjectAnimator.ofFloat(diamondView, "scaleY", 1.2f, 1.0f).setDuration(500);
        diamondGGview0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // The whole widget fades out over 555 ms while the diamond fades out at the balance.
        Animator ggReward0 = ObjectAnimator.ofFloat(vrParent, "alpha", 1f, 0f).setDuration(555);
        ggReward0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        ggDiamondViewOutAnimSet.playTogether(diamondGGview0, diamondGGview0b, diamondGGview0c, ggReward0);
        ggDiamondViewOutAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary diamond is removed from bigFather and dropped, so every run adds
                // and removes its own view.
                bigFather.removeView(diamondView);
                diamondView = null;
            }
        });

        diamondView.requestLayout();

        // Leap, walk and exit run one after another, so each later set's start delay counts from
        // the end of the set before it.
        ggReward_and_vrParent_Out.playSequentially(
                litleLeap, middleWalkingAnimSet,
                ggDiamondViewOutAnimSet
        );
        // 0.166 * 600 = 99.6 truncates to 99 ms; setStartDelay replaces the value set earlier on
        // this same set.
        ggReward_and_vrParent_Out.setStartDelay((long) (0.166f * 600f));
        return ggReward_and_vrParent_Out;
    }

    private void diamondParticlesStart() {
        AppLog.log(TAG, "diamondParticlesStart");

        // Cancels any previous system first, so only one particle system drives the widget at a
        // time.
        particleSystemStop(false);

        if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
            // Up to 1170 particles with a 700 ms lifetime, drawn inside parentView, emitted from
            // the frame behind the reward icon at 3 per second; free-spin rewards get no
            // particles.
            particleSystem = new ParticleSystem((Activity) context, 1170, DrawableIds.vr_particle, 700);
            particleSystem.setParentViewGroup(parentView);
            particleSystem.setScaleRange(0.2f, 0.5f);
            particleSystem.setSpeedRange(0.01f, 0.01f);
            particleSystem.setRotationSpeedRange(90, 180);
            particleSystem.setFadeOut(200, new AccelerateInterpolator());
            particleSystem.setScaleFactor(0.4f);
            particleSystem.emitWithGravity(vrLeftRewardParticles, 0, 3);
        }

    }

    private AnimatorSet idleClaimStatus() {
        AppLog.log(TAG, "idleClaimStatus");

        // Before setMeUp has built the layout there is nothing to animate, so an empty set is
        // returned and starting it does nothing.
        if (vrChest == null)
            return new AnimatorSet();
        // A chest still at alpha 0 means the play phase never showed, for example when setMeUp
        // goes straight to the claim state, so the base parts appear at once and play stays
        // hidden.
        if (vrChest.getAlpha() == 0) {
            vrChest.setBackgroundResource(this.chestSimpleArray[0]);
            ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1f).setDuration(0).start();
            ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1f).setDuration(0).start();
            ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1f).setDuration(0).start();
            ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0f).setDuration(0).start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0f).setDuration(0).start();
        Animator rightPlayOut = ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0f).setDuration(0);
        // The claim button fades in over 333 ms while shrinking from 1.2x to 1.0x over 500 ms.
        Animator rightClaimIn = ObjectAnimator.ofFloat(vrRightClaim, "alpha", 0f, 1f).setDuration((long) (500 * 0.666f));

        Animator rightClaimInb = ObjectAnimator.ofFloat(vrRightClaim, "scaleX", 1.2f, 1.0f).setDuration(500);
        Animator rightClaimInc = ObjectAnimator.ofFloat(vrRightClaim, "scaleY", 1.2f, 1.0f).setDuration(500);
        rightClaimInc.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        rightClaimInb.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        // Particles and the bob start right away, outside the returned set, so they run even if
        // the caller never starts the set.
        diamondParticlesStart();
        startStopRewardTranslationY();

        animatorSet.playTogether(rightClaimIn, rightPlayOut, rightClaimInb, rightClaimInc);
        return animatorSet;
    }

    private AnimatorSet idlePlayStatus() {
        AppLog.log(TAG, "idlePlayStatus");

        AnimatorSet totalSet = new AnimatorSet();

        // Resets the chest to its first frame, since a claim animation may have left it on the
        // last one.
        vrChest.setBackgroundResource(this.chestSimpleArray[0]);

        // Each fade starts from the view's current alpha, so a view that is already visible does
        // not flash back to 0.
        Animator ret = ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1f).setDuration(100);
        Animator ret1 = ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1f).setDuration(100);
        Animator ret1b = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1f).setDuration(100);
        Animator ret2 = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 1f).setDuration((long) (500 * 0.666f));
        ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0f).setDuration(0).start();
        AnimatorSet ret3 = new AnimatorSet();
        ret3.playTogether(ret, ret1, ret1b, ret2);
        ret3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(30);
            }

        });

        // After the first call moveY already exists, so this only starts the bob once per instance
        // or rebuild.
        startStopRewardTranslationY();
        diamondParticlesStart();
        if  (moveY!=null && moveY.isRunning())
            totalSet.playTogether(ret3, moveY);
        else
            totalSet.playTogether(ret3);
        return totalSet;
    }

    private AnimatorSet luckyWheelAnim() {
        AppLog.log(TAG, "luckyWheelAnim");

        // init objects
        luckyWheelView = new ImageView(context);
        // The wheel is made invisible before it is added so it cannot flash at full alpha at its
        // starting spot.
        Animator aniLuckyWheel = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0f).setDuration(0);
        aniLuckyWheel.start();
        alphaZero(luckyWheelView);
        luckyWheelView.setBackgroundResource(DrawableIds.vr_lucky_wheel);
        // Same size rule as the diamond: 0.85 * height * 0.59, so 200 px at height 400.
        int lwViewSize = (int) (0.85f * height * 0.59f);
        this.lwViewSize = lwViewSize;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lwViewSize, lwViewSize, Gravity.NO_GRAVITY);
        bigFather.addView(luckyWheelView, layoutParams);

        AnimatorSet ggReward_and_vrParent_Out = new AnimatorSet();
        AnimatorSet gglw_In = new AnimatorSet();
        AnimatorSet ggLuckyWheelWalkingAnimSet = new AnimatorSet();
        AnimatorSet gg_lw_Out = new AnimatorSet();

        // lw walking 0
        pathForLuckyWheel();
        luckyWheelView.setX(startPath[0]-lwViewSize/2);
        luckyWheelView.setY(startPath[1]+(lwViewSize*0.1f));

        Animator vrTopGlow0 = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1f, 0f).setDuration((long) (500f * 1.4f));
        vrTopGlow0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        Animator ggLWview0 = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0f, 1f).setDuration((long) (500f * 0.666f));
        ggLWview0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator ggLWview1 = ObjectAnimator.ofFloat(luckyWheelView, "translationY", luckyWheelView.getY(), startPath[1] - lwViewSize / 2).setDuration(500);
        ggLWview1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        gglw_In.playTogether(ggLWview0, ggLWview1);

        Animator lwAnim = new PathWrapperView(luckyWheelView).getAnimator(pathForLuckyWheel());
        lwAnim.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        lwAnim.setDuration(366);
        // Timeline, since all three sets are played together: the rise runs from 0 to 500 ms, the
        // walk from 667 to 1033 ms, and the exit from 933 ms.
        ggLuckyWheelWalkingAnimSet.setStartDelay(667);
        ggLuckyWheelWalkingAnimSet.playTogether(lwAnim, vrTopGlow0);

        // lw walking 1
        Animator lwAnimLast0 = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 1f, 0f).setDuration(667);
        lwAnimLast0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // Spins 630 degrees (one and three-quarter turns) counter-clockwise from the current
        // rotation while the wheel doubles in size and fades.
        Animator lwAnimLast1 = ObjectAnimator.ofFloat(luckyWheelView, "rotation", luckyWheelView.getRotation(), luckyWheelView.getRotation() - 630f).setDuration(600);
        lwAnimLast1.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        Animator lwAnimLast2 = ObjectAnimator.ofFloat(luckyWheelView, "scaleX", 1.0f, 2.0f).setDuration((long) (1000 * 0.833f));
        lwAnimLast2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator lwAnimLast3 = ObjectAnimator.ofFloat(luckyWheelView, "scaleY", 1.0f, 2.0f).setDuration((long) (1000 * 0.833f));
        lwAnimLast3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // The widget fades out over 833 ms at the same time as the wheel's exit.
        Animator ggLuckyWheelAnimOut0 = ObjectAnimator.ofFloat(vrParent, "alpha", 1f, 0f).setDuration((long) (1000 * 0.833f));
        ggLuckyWheelAnimOut0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        gg_lw_Out.playTogether(lwAnimLast0, lwAnimLast1, lwAnimLast2, lwAnimLast3, ggLuckyWheelAnimOut0);
        gg_lw_Out.setStartDelay(933);
        gg_lw_Out.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes and drops the temporary wheel, so each run adds and removes its own
                // view.
                bigFather.removeView(luckyWheelView);
                luckyWheelView = null;
            }

        });
        lwAnimLast1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(33);
            }

        });

        luckyWheelView.requestLayout();
        ggReward_and_vrParent_Out.playTogether(
                gglw_In, ggLuckyWheelWalkingAnimSet, gg_lw_Out
        );

        return ggReward_and_vrParent_Out;
    }

    /**
     * With reset false the cancelled system stays referenced; only destroy passes true to release
     * it.
     */
    private void particleSystemStop(boolean reset) {
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            if (reset) particleSystem = null;
        }
    }

    private AnimatorPath pathForLuckyWheel() {
        AnimatorPath p = new AnimatorPath();

        startPath = new int[2];
        int[] chestPos = new int[2];
        // getLocationInWindow gives window coordinates, so the start point is the chest's
        // horizontal centre at 22% of its height from the top.
        vrChest.getLocationInWindow(chestPos);
        startPath[0] = chestPos[0] + vrChest.getWidth() / 2;
        startPath[1] = (int) (chestPos[1] + vrChest.getHeight() * 0.22f);
        p.moveTo(
                startPath[0],
                startPath[1]
        );
        // The end point is half of bigFather's width and height.
        int lwCurvesHorizontal = bigFather.getWidth() / 2;
        int lwCurvesVertical = bigFather.getHeight() / 2;
        p.lineTo(
                lwCurvesHorizontal,
                lwCurvesVertical
        );
        return p;
    }

    private AnimatorSet playToClaimAnim() {
        AppLog.log(TAG, "playToClaimAnim");

        AnimatorSet finalAnimSet = new AnimatorSet();

        AnimatorSet set1 = new AnimatorSet();
        AnimatorSet set2 = new AnimatorSet();

        alphaZero(vrTopGlow);
        // Both buttons and the reward icon fade out over 333 ms from wherever their alpha stands.
        Animator rightClaimOut = ObjectAnimator.ofFloat(vrRightClaim, "alpha", vrRightClaim.getAlpha(), 0f).setDuration((long) (500 * 0.666f));
        Animator rightPlayOut = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 0f).setDuration((long) (500 * 0.666f));
        Animator leftOut = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 0f).setDuration((long) (500 * 0.666f));
        rightClaimOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        rightPlayOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        leftOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        // Steps the chest through all its frames over 333 ms; with six drawables the animated
        // index runs 0 to 5.
        ValueAnimator frameChestAnimator = ValueAnimator.ofInt(0, chestSimpleArray.length - 1);
        frameChestAnimator.setDuration((long) (500 * 0.666f));
        frameChestAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        frameChestAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                vrChest.setBackgroundResource(chestSimpleArray[(int) animation.getAnimatedValue()]);
            }
        });

        AnimatorSet vrChestJumpAnimatorSet = new AnimatorSet();
        // The chest rises by 10% of its height in 166 ms (500 * 0.332), then falls back with a
        // bounce over 500 ms.
        Animator vrChestY0 = ObjectAnimator.ofFloat(vrChest, "translationY", 0, -vrChest.getHeight() * 0.1f).setDuration((long) (500 * 0.332f));
        vrChestY0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator vrChestY1 = ObjectAnimator.ofFloat(vrChest, "translationY", -vrChest.getHeight() * 0.1f, 0).setDuration(500);
        vrChestY1.setInterpolator(new EaseInterpolator(Ease.BOUNCE_OUT));

        Animator vrChestScaleUp = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.0f, 1.25f).setDuration((long) (500 * 0.166f));
        vrChestScaleUp.setInterpolator(new EaseInterpolator(Ease.BOUNCE_OUT));
        // scaleX grows to 1.25 in 83 ms after 150 ms, then shrinks back over 333 ms after 266 ms,
        // giving a horizontal squash during the landing.
        vrChestScaleUp.setStartDelay((long) (500 * 0.3f));
        Animator vrChestScaleDown = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.25f, 1.0f).setDuration((long) (500 * 0.666f));
        vrChestScaleDown.setInterpolator(new EaseInterpolator(Ease.BOUNCE_OUT));
        vrChestScaleDown.setStartDelay((long) (500 * 0.532f));

        Animator vrTopGlow0 = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0f, 1f).setDuration((long) (500 * 1f));
        vrTopGlow0.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        vrTopGlow0.setStartDelay((long) (500f * 0.7f));

        // assemble
        vrChestJumpAnimatorSet.playSequentially(vrChestY0, vrChestY1);
        set1.playTogether(rightClaimOut, rightPlayOut, leftOut, frameChestAnimator, vrChestY0);
        // set2 starts 200 ms in, while set1's fades and frame steps are still running.
        set2.setStartDelay((long) (500 * 0.4f));

        // Only these two reward types add a reward flight; any other type leaves set2 empty and no
        // listener end method is called.
        if (myRewardType == PopupItemType.CHIPS_DIAMONDS)
            set2.playTogether(vrChestY1, vrChestScaleUp, vrChestScaleDown, vrTopGlow0, diamondAnim());
        else if (myRewardType == PopupItemType.FREE_SPIN)
            set2.playTogether(vrChestY1, vrChestScaleUp, vrChestScaleDown, vrTopGlow0, luckyWheelAnim());

        finalAnimSet.playTogether(set1, set2);

        finalAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // myState stays ANIMATING after this, so taps keep being ignored until setMeUp
                // sets a new state.
                if (myRewardType == PopupItemType.CHIPS_DIAMONDS)
                    videoRewardViewListener.onDiamondsRewardAnimationEnd();
                else if (myRewardType == PopupItemType.FREE_SPIN)
                    videoRewardViewListener.onFreeSpinAnimationEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(31);
            }

        });
        return finalAnimSet;
    }

    private AnimatorPath spiralShapePathForDiamond() {
        AnimatorPath p = new AnimatorPath();
        startPath = new int[2];
        int[] chestPos = new int[2];
        vrChest.getLocationInWindow(chestPos);
        startPath[0] = chestPos[0] + vrChest.getWidth() / 2;
        startPath[1] = (int) (chestPos[1] + vrChest.getHeight() * 0.22f);
        // The chest width scales the control points, so the curve keeps its shape at any widget
        // size.
        int pathr = vrChest.getWidth();
        int[] diamondPosition = new int[2];
        diamondBalance.getLocationInWindow(diamondPosition);
        // The curve ends at the centre of the diamond balance view in window coordinates.
        int endMidX = diamondPosition[0] + diamondBalance.getWidth() / 2;
        int endMidY = diamondPosition[1] + +diamondBalance.getHeight() / 2;
        p.moveTo(
                startPath[0],
                startPath[1]
        );
        // curve from the chest to the middle of the diamond balance
        p.cubicTo(
                startPath[0] + pathr * +2.3f,
                startPath[1] + pathr * +0.2f,
                startPath[0] - pathr * +2.0f,
                startPath[1] + pathr * +3.0f,
                endMidX,
                endMidY
        );
        return p;
    }

    /**
     * Starts the endless up-and-down bob of the reward icon. It is created only once per instance,
     * and later calls return early until destroy or a rebuild in setMeUp clears moveY.
     */
    private void startStopRewardTranslationY() {
        if (this.moveY!=null)return;
        AppLog.log(TAG, "startStopRewardTranslationY");

        this.moveY = new AnimatorSet();
        vrLeftReward.clearAnimation();// Make sure no other Animations are currently running
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);

        // Each leg takes 1833 ms after a 107 ms delay; REVERSE with INFINITE repeat turns one leg
        // into an endless swing between -14.4 and +14.4 px at height 400.
        ObjectAnimator moveY0 = ObjectAnimator.ofFloat(vrLeftReward, "translationY", -vrLeftRewardTranslateYdist, vrLeftRewardTranslateYdist).setDuration(1833);
        moveY0.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        moveY0.setStartDelay(107);
        moveY0.setRepeatMode(ValueAnimator.REVERSE);
        moveY0.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator moveY1 = ObjectAnimator.ofFloat(vrLeftReward, "translationY", vrLeftRewardTranslateYdist, -vrLeftRewardTranslateYdist).setDuration(1833);
        moveY1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        moveY1.setStartDelay(107);
        moveY1.setRepeatMode(ValueAnimator.REVERSE);
        moveY1.setRepeatCount(ValueAnimator.INFINITE);
        moveY.playSequentially(moveY0, moveY1);
        moveY.start();
    }

    private AnimatorSet winTxtAnim() {
        AppLog.log(TAG, "winTxtAnim");

        AnimatorSet animatorSet = new AnimatorSet();
        // Fades in over 333 ms while rising by 1.2 times its own height over 667 ms.
        Animator w0 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 0f, 1f).setDuration((long) ((500f * 0.666f)));
        w0.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        Animator h1 = ObjectAnimator.ofFloat(vrWinTxt, "translationY", 0, -vrWinTxt.getHeight() * 1.2f).setDuration(667);
        h1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator w2 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 1f, 0f).setDuration((long) (500 * 0.666f));
        w2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // The fade-out starts at 1116 ms, so the text is gone by about 1449 ms after the walk
        // starts.
        w2.setStartDelay(1116);
        animatorSet.playTogether(w0, h1, w2);
        return animatorSet;
    }

    public void destroy() {
        AppLog.log(TAG, "destroy");

        if (this.moveY != null){
            // Listeners are removed as well as cancelled so nothing attached to the bob fires
            // after teardown.
            moveY.cancel();
            if (this.moveY != null)
                this.moveY.removeAllListeners();


            this.moveY = null;
        }
        // Passing true releases the particle system too, unlike the other stop calls.
        this.particleSystemStop(true);

        parentView.removeView(vrParent);
    }

    public PopupItemType getMyRewardType() {
        return myRewardType;
    }

    public MyState getMyState() {
        return myState;
    }

    public long getReward() {
        return reward;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void goAnimateAndFinish() {
        this.particleSystemStop(false);
        // Setting ANIMATING first makes taps during the payout do nothing; chestSimpleArray and
        // the views must already come from setMeUp.
        this.myState = MyState.ANIMATING;

        playToClaimAnim().start();
    }

    public void goFromPlayToClaim() {

        // The claim animation starts before the state changes, so the returned set is built while
        // myState is still the old value.
        idleClaimStatus().start();
        myState = MyState.READY_TO_CLAIM;
    }



    public void setMeUp(final MyState myState_, final MyChest simple, final PopupItemType playToClaimStatus, final long finalrewardInfo, final long scheduleId) {

        // Waits for parentView's layout so that getHeight gives the measured size that all widget
        // sizes are based on.
        Utilities.runAfterLayout(parentView, new Runnable() {
            @Override
            public void run() {

                height = parentView.getHeight();
                // On a repeat call the bob and particles are stopped and the old widget is
                // removed, so the rebuild below starts clean.
                if (vrParent != null) {
                    if (moveY != null) {
                        moveY.cancel();
                        moveY = null;
                    }
                    particleSystemStop(false);
                    parentView.removeView(vrParent);
                    myState = MyState.INIT;
                }
                // The layout is built before the state check below. A call after the first one
                // removes the old views and sets them up again in full.
                createVRlayout(height);
                safety = false;
                AppLog.log(TAG, "setMeUp ");

                // Reward and schedule id are stored before the state check, so the getters show
                // the new values even when the method returns early.
                VideoRewardView.this.scheduleId = scheduleId;
                VideoRewardView.this.reward = finalrewardInfo;

                // Returns early when the requested state equals the current one; after a rebuild
                // the current state is INIT, so asking for INIT leaves frames, text and idle
                // animation unset.
                if (myState == myState_) return;
                else myState = myState_;

                particleSystemStop(false);
                myRewardType = playToClaimStatus;

                if (simple == MyChest.SIMPLE) {
                    chestSimpleArray = new int[]{
                            DrawableIds.vr_chest_simple_0,
                            DrawableIds.vr_chest_simple_1,
                            DrawableIds.vr_chest_simple_2,
                            DrawableIds.vr_chest_simple_3,
                            DrawableIds.vr_chest_simple_4,
                            DrawableIds.vr_chest_simple_5,
                    };
                } else {
                    chestSimpleArray = new int[]{
                            DrawableIds.vr_chest_luxury_0,
                            DrawableIds.vr_chest_luxury_1,
                            DrawableIds.vr_chest_luxury_2,
                            DrawableIds.vr_chest_luxury_3,
                            DrawableIds.vr_chest_luxury_4,
                            DrawableIds.vr_chest_luxury_5,
                    };
                }

                // Shows the reward as signed text, for example "+250".
                vrWinTxt.setText("+" + finalrewardInfo);
                if (myRewardType == PopupItemType.CHIPS_DIAMONDS)
                    vrLeftReward.setBackgroundResource(DrawableIds.vr_diamond);
                else
                    vrLeftReward.setBackgroundResource(DrawableIds.vr_lucky_wheel);

                if (safety) return;

                // Waits for the new widget's own layout so that view sizes and window positions
                // are valid before any animation reads them.
                Utilities.runAfterLayout(vrParent, new Runnable() {
                    @Override
                    public void run() {
                        if (safety) return;
                        else safety = true;

                        // Any state other than READY_TO_PLAY gets the claim look.
                        if (myState == MyState.READY_TO_PLAY)
                            idlePlayStatus().start();
                        else
                            idleClaimStatus().start();

                        AppLog.log(TAG, "onGlobalLayout: addOnGlobalLayoutListener");

                    }
                });
            }
        });

    }

}
