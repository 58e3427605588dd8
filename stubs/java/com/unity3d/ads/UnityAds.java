package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK (no ad network here). It initialises, loads and shows at once;
 * a shown ad is reported COMPLETED, so the app's reward path runs. Callbacks arrive on the main
 * thread, as with the real SDK.
 */
public final class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { INITIALIZE_FAILED }

    public enum UnityAdsShowError { NOT_INITIALIZED }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    private UnityAds() {
    }

    /**
     * Ignores the game id, test mode and context and always succeeds; Unity Ads can report
     * onInitializationFailed.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        mainHandler.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        mainHandler.post(() -> {
            if (initialized) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        mainHandler.post(() -> {
            if (!initialized) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads is not initialized");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
