package com.torbedor.readnovel.account.impl;

/**
 * Drawable ids of the account pages. Like the other id holders, these are plain non-final statics.
 */
public abstract class AccountDrawables {
    public static int avatarLoggedOut = 2131251210;
    public static int avatarPlaceholder = 2131251211;
    public static int vipBadgeActive = 2131251212;
    public static int vipBadgeExpired = 2131251213;
    public static int vipLabelActive = 2131251214;
    public static int vipLabelExpired = 2131251215;
}
