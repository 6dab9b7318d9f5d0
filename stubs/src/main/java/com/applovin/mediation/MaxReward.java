// Stand-in for AppLovin MAX (the real SDK needs its servers): the reward a user earned.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
