package com.cy.common.base.init;

/**
 * What the host app tells the ad SDK about itself and is told back; every answer has a default.
 */
public abstract class CYCustomController {
    public String getPlatformId() { return ""; }

    public String getPlatformAppId() { return ""; }

    public String getCustomerId() { return ""; }

    public String getAppFlavor() { return ""; }

    public boolean isAgreePrivacy() { return false; }

    public String getUser() { return null; }

    public String getP3() { return null; }

    public void APM(String tag, String msg, int level) { }

    public void addCrashTags(String key, String value) { }

    /** The strategy has been loaded from the server. */
    public void onStrategyLoaded(String from) { }

    /** Every ad platform has finished its init. */
    public void onAllSDKInitFinish() { }

    public void onAdMobInitializationComplete() { }

    /** The user agreed to the GDPR consent form. */
    public void agreeGDPR() { }
}
