/*
 * Groups public static int fields, none final, in an abstract class.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class GeneralResourceIds {

    public static int res_7f0700c4 = 2131165380;
    public static int res_7f0700cc = 2131165388;


    public static int res_7f0700db = 2131165403;
    /**
     * These three badge fields hold consecutive values, each one above the last.
     */
    public static int badgeCornerRadius = 2131169793;
    public static int badgeArrowHeight = 2131169794;
    public static int badgeArrowWidth = 2131169795;
}
