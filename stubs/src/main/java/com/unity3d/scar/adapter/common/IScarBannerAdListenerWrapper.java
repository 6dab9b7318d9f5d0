// Stand-in for the Unity Ads SDK's SCAR adapter interfaces (Unity Ads is an ad SDK; not rebuilt here): only what the app's GMA adapters name.
package com.unity3d.scar.adapter.common;

public interface IScarBannerAdListenerWrapper extends IScarAdListenerWrapper {
}
