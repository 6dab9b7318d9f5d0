/*
 * Holds six public static int ids that are not final, so any class may reassign them and readers
 * see the change.
 */
package com.torbedor.readnovel.welfare.impl;

public abstract class WelfareDimenIds {
    public static int resIdFirst = 2131231974;
    public static int resIdSecond = 2131231976;
    public static int resIdThird = 2131231980;
    public static int breakfastPic = 2131239169;
    public static int mealPic = 2131239170;
    public static int openChestPic = 2131239171;
}
