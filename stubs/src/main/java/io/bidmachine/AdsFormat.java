// Stand-in for the BidMachine SDK (not served on Maven Central): the ad formats it asks networks for.
package io.bidmachine;

public enum AdsFormat {
    Banner, Banner_320x50, Banner_728x90, Banner_300x250,
    Interstitial, InterstitialStatic, InterstitialVideo,
    Rewarded, RewardedStatic, RewardedVideo
}
