/*
 * Holds layout resource ids as static int fields. The binding classes in the databinding package
 * read some of them when they inflate their layouts.
 */
package com.torbedor.readnovel.main.impl;

// Layout resource ids of this module.
public abstract class LayoutIds {
    public static int layoutIdH = 2131558831;
    public static int layoutIdI = 2131559204;
    public static int layoutIdJ = 2131559205;
    public static int layoutIdK = 2131559206;
    public static int layoutIdL = 2131559207;
        
    /**
     * Each field from here down to layoutItemHomeFloatBall is passed to LayoutInflater.inflate by
     * one of the binding classes, one class per field.
     */
    public static int layoutActivityMain = 2131558453;
    public static int layoutAddShelfTip = 2131558462;
    public static int layoutDialogReview = 2131558720;
    public static int layoutDialogWelfNotifyPermission = 2131558728;
    public static int layoutFragmentMain = 2131558754;
    public static int layoutHomePageDialog = 2131558769;
    public static int layoutItemHomeFloatBall = 2131558793;
    public static int layout7f0d01b3 = 2131558835;
    public static int layout7f0d026f = 2131559023;
    public static int layout7f0d02ef = 2131559151;
    public static int layout7f0d0318 = 2131559192;
    public static int layout7f0d031b = 2131559195;
}
