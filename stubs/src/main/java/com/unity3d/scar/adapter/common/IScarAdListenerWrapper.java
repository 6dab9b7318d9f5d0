// Stand-in for the Unity Ads SDK's SCAR adapter interfaces (Unity Ads is an ad SDK; not rebuilt here): only what the app's GMA adapters name.
package com.unity3d.scar.adapter.common;

/** What a SCAR ad tells the Unity Ads SDK. */
public interface IScarAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorMessage);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();
}
