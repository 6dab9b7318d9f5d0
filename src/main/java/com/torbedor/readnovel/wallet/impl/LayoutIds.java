package com.torbedor.readnovel.wallet.impl;

// Layout resource ids of the wallet screens, named after their layouts.
public abstract class LayoutIds {
    public static int subscribeRewardDialog = 0x7f0d5e02;
    public static int vipCancelRulesDialog = 0x7f0d5e03;
}
