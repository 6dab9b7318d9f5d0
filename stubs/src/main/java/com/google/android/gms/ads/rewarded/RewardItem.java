// Stand-in for Google Mobile Ads (not served on Maven Central): the reward a user earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
