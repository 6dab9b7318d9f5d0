package com.torbedor.readnovel.account.impl;

/**
 * Drawable ids of the account pages. Like the other id holders, these are plain non-final statics.
 */
public abstract class DrawableRes {
    public static int ic_add_shelf = 2131240197;
    public static int ic_in_shelf = 2131240223;
    public static int avatarFrameNormal = 2131251200;
    public static int avatarFrameSelected = 2131251201;
    public static int bgLoginFacebook = 2131251202;
    public static int bgLoginFacebookAudit = 2131251203;
    public static int cancel_account_background = 2131251204;
    public static int claimedButtonBackground = 2131251205;
    public static int defaultAvatar = 2131251206;
    public static int fb_background_card = 2131251207;
    public static int icLoginFacebook = 2131251208;
    public static int icLoginFacebookAudit = 2131251209;
}
