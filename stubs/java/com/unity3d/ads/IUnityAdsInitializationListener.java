package com.unity3d.ads;

/** Stand-in for Unity Ads' initialisation listener (see UnityAds). */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
