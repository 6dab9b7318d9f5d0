// Stand-in for the Unity Ads SDK's SCAR adapter interfaces (Unity Ads is an ad SDK; not rebuilt here): only what the app's GMA adapters name.
package com.unity3d.scar.adapter.common;

import scar.AdMetadata;

/** An error of a SCAR ad, with its code and a message naming the ad unit. */
public class GMAAdsError {
    public static final int AD_NOT_LOADED = 1;
    private final int code;
    private final String message;

    public GMAAdsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static GMAAdsError AdNotLoadedError(AdMetadata adMetadata) {
        return new GMAAdsError(AD_NOT_LOADED, "Cannot show ad that is not loaded for placement " + adMetadata.getAdUnitId());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
