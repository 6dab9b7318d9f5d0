/*
 * Holds drawable resource ids as plain static int fields that other code reads by name. The class
 * is abstract and declares nothing but these fields, so it serves only as a namespace for the
 * values.
 */
package com.torbedor.readnovel.main.impl;

// Drawable resource ids of this module.
public abstract class DrawableIds {
    public static int drawableIdE = 2131235584;
        
    public static int drawable7f080144 = 2131231044;
    public static int drawable7f080145 = 2131231045;
    public static int drawable7f080478 = 2131231864;
    public static int drawable7f080570 = 2131232112;
    public static int drawable7f08074b = 2131232587;
    public static int drawable7f08076e = 2131232622;
    public static int drawable7f08076f = 2131232623;
    public static int drawable7f080770 = 2131232624;
    public static int drawable7f080771 = 2131232625;
    public static int drawable7f080772 = 2131232626;
    /**
     * The six tab icon ids that follow have consecutive values, one per tab, and so do the three
     * lottery ids after them.
     */
    public static int bookshelfTabIcon = 2131233536;
    public static int bookstoreTabIcon = 2131233537;
    public static int mineTabIcon = 2131233538;
    public static int rewardTabIcon = 2131233539;
    public static int vipTabIcon = 2131233540;
    public static int rankingTabIcon = 2131233541;
    public static int lotteryStartupSplash = 2131235840;
    public static int lotteryStartupPopup = 2131235841;
    public static int lotteryHomeFloat = 2131235842;
}
