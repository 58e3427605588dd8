package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Unity Ads' (3.x) banner API: a loaded banner is an empty view, reported loaded
 * and shown on the main thread.
 */
public final class UnityBanners {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        View banner = new View(activity);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onUnityBannerLoaded(placementId, banner);
                listener.onUnityBannerShow(placementId);
            }
        });
    }

    public static void destroy() {
        listener = null;
    }
}
