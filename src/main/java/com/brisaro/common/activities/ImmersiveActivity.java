package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AdjustIOEvent;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import unnamed.AppLog;
import com.brisaro.common.util.ImmersiveUtilities;

/**
 * Base {@link Activity} that keeps the system bars hidden (immersive mode) and counts
 * flow activities for session tracking.
 */
public class ImmersiveActivity extends Activity {

    private static final String TAG = "ImmersiveSimpleActivity";
    /**
     * When true, this activity takes part in the shared open-activity count that onStart and
     * onStop keep on the application.
     */
    private boolean is_flow_activity;
    /**
     * Whether attachBaseContext applies the application's display density.
     */
    public boolean applyDensityChanges = true;

    /**
     * Internal flag which indicates whether our app window has (Android) focus or not.
     * This is maintained by the onWindowFocusChanged() callback.
     */
    private boolean mHasFocus = false;

    /**
     * Internal handler to schedule the launching of Immersive Mode.
     */
    private Handler mMainHandler = null;

    /**
     * Delay in milliseconds before the system bars are hidden again.
     */
    protected static long HIDE_DELAY = 2000L;


    public ImmersiveActivity(){
        super();
        this.is_flow_activity = true;
    }


    /**
     * Applies the application's display density and a font scale of 1 to the base context.
     * @param base of context
     */
    @Override
    public void attachBaseContext(Context base) {
        // This applies only from API 24 and only when application display metrics exist. Otherwise
        // the base context is used unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && applyDensityChanges &&
                CommonApplication.getInstance().getDisplayMetrics() != null) {
            // The configuration object is taken from base resources and modified in place.
            // fontScale 1 ignores the user's system font size.
            Configuration overrideConfiguration = base.getResources().getConfiguration();
            overrideConfiguration.fontScale = 1.0f;
            // The density is overridden unless the current density already equals the device's
            // stable density.
            if (overrideConfiguration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                overrideConfiguration.densityDpi = CommonApplication.getInstance()
                        .getDisplayMetrics().densityDpi;
            }
            Context configurationContext = base.createConfigurationContext(overrideConfiguration);
            super.attachBaseContext(configurationContext);
            return;
        }
        super.attachBaseContext(base);
    }

    /**
     * Cancels any pending call to hide the system bars.
     */
    public final void cancelHideSystemUI() {
        if(mMainHandler != null){
            mMainHandler.removeCallbacks(hideSystemUIRunnable);
        }
    }


    /**
     * Hides the system bars.
     */
    public final void hideSystemUI() {
        ImmersiveUtilities.enableImmersiveMode(getWindow());
    }

    /**
     * Schedules a call to hideSystemUI() in HIDE_DELAY milliseconds, canceling any
     * previously scheduled calls.
     */
    public final void scheduleHideSystemUI() {
        cancelHideSystemUI();
        // The handler is null when immersive mode is unsupported, since onCreate returns before
        // creating it. Scheduling is then a no-op.
        if(mMainHandler != null){
            mMainHandler.postDelayed(hideSystemUIRunnable, HIDE_DELAY);
        }
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // When the navigation bar is no longer hidden, schedule hiding it again.
        boolean newVis = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        if (!newVis) {
            scheduleHideSystemUI();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On displays without immersive support, no listener or handler is set up.
        if (!ImmersiveUtilities.shouldUseImmersiveMode(getWindowManager().getDefaultDisplay())) return;
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                this::onSystemUiVisibilityChanged
        );
        mMainHandler = new Handler(getMainLooper());
        hideSystemUI();
        scheduleHideSystemUI();
    }

    final private Runnable hideSystemUIRunnable = ImmersiveActivity.this::hideSystemUIIfFocused;

    private void hideSystemUIIfFocused(){
        // only hide the system bars while the window has focus
        if(!mHasFocus)
            return;
        hideSystemUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.is_flow_activity) {
            try {
                // The count going from 0 to 1 marks the start of a session, and one Adjust SESSION
                // event is sent for it. Each onStart must be matched by an onStop, or the count
                // drifts and sessions stop being reported.
                if (CommonApplication.getInstance().getBadgeCount() == 0) {
                    AppLog.debug("ImmersiveSimpleActivity", "session opens............ (is_flow_activity)");
                    Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.SESSION.getValue()));
                }
                CommonApplication.getInstance().setBadgeCount(CommonApplication.getInstance().getBadgeCount() + 1);
                AppLog.debug("ImmersiveSimpleActivity", "onStart.onActivityCount: " + CommonApplication.getInstance().getBadgeCount());
            } catch (Exception e) {
                AppLog.error("ImmersiveSimpleActivity", "onStart.ex: " + e);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.is_flow_activity) {
            try {
                // The count goes down in every flow activity's onStop. Reaching 0 means no flow
                // activity is visible and the session has ended.
                CommonApplication.getInstance().setBadgeCount(CommonApplication.getInstance().getBadgeCount() - 1);
                AppLog.debug("ImmersiveSimpleActivity", "onStop.onActivityCount: " + CommonApplication.getInstance().getBadgeCount());
                if (CommonApplication.getInstance().getBadgeCount() == 0) {
                    AppLog.debug("ImmersiveSimpleActivity", "session close............ (is_flow_activity)");
                }
            } catch (Exception e) {
                AppLog.error("ImmersiveSimpleActivity", "onStop.ex: " + e);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!ImmersiveUtilities.shouldUseImmersiveMode(getWindowManager().getDefaultDisplay())) return;
        mHasFocus = hasFocus;
        // The bars are hidden again after HIDE_DELAY each time focus returns.
        if(hasFocus)
            scheduleHideSystemUI();
    }

    /**
     * This has to be called before onStart so the count stays balanced. Changing it between
     * onStart and onStop leaves an increment or decrement without its pair.
     */
    public void setIsFlowActivity(boolean is_flow_activity) {
        this.is_flow_activity = is_flow_activity;
    }
}
