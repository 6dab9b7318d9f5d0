/*
 * View ids used by book store layouts, matched by the two listed public resource files. The fields
 * are static and not final, so callers read them at run time. No two names here share a value, so
 * each id names one view.
 */
package com.torbedor.readnovel.book.store.impl;

/** View ids of the book store's views; pinned in res/values/public_storerank.xml and public_storechan.xml. */
public abstract class ViewResourceIds {
    public static int spacer = 0x7f0a6816;
    public static int bookView = 0x7f0a6817;
    public static int firstImage = 0x7f0a1b02;
    public static int secondImage = 0x7f0a1b03;
    public static int titleView = 0x7f0a4460;
    public static int navigatorTitleText = 0x7f0a6818;
    public static int childLayout = 0x7f0a6c00;
    public static int label = 0x7f0a2506;
    public static int coverImage = 0x7f0a2609;
    public static int titleText = 0x7f0a1b2d;
    public static int shadowView = 0x7f0a6c01;
    public static int avatarImage = 0x7f0a2425;
    public static int authorText = 0x7f0a2524;
    public static int descText = 0x7f0a242e;
    public static int ratingText = 0x7f0a2610;
    public static int badgeImage = 0x7f0a6c02;
    public static int tagText = 0x7f0a242a;
    public static int groupImage = 0x7f0a6c05;
    public static int groupTitleText = 0x7f0a6c06;
    public static int guideline = 0x7f0a6831;
    /**
     * bookOne to bookEight are eight separate fields; nothing here collects them into an array, so
     * code that walks them names each one.
     */
    public static int bookOne = 0x7f0a6832;
    public static int bookTwo = 0x7f0a6833;
    public static int bookThree = 0x7f0a6834;
    public static int bookFour = 0x7f0a6835;
    public static int bookFive = 0x7f0a6836;
    public static int bookSix = 0x7f0a6837;
    public static int bookSeven = 0x7f0a6838;
    public static int bookEight = 0x7f0a6839;
    public static int emptyText = 0x7f0a683a;
    public static int topSpace = 0x7f0a6e00;
    public static int bottomSpace = 0x7f0a6e01;
    public static int listView = 0x7f0a6e02;
    public static int headerTitleText = 0x7f0a6e03;
    public static int moreContainer = 0x7f0a6e04;
    /**
     * tvCategoryTag and titleText are distinct ids here. CategoryTagViewLayoutBinding, by
     * contrast, exposes one root view under both names without looking up either id.
     */
    public static int tvCategoryTag = 0x7f0a6e05;
    public static int bottomRefresh = 0x7f0a6c14;
    public static int moreView = 0x7f0a6c26;
    public static int topDivider = 0x7f0a6c2d;
    public static int bottomDivider = 0x7f0a6c2e;
    public static int tabIndicator = 0x7f0a440f;
    public static int contentLayout = 0x7f0a1b00;
    public static int rankNavigatorView = 0x7f0a6e06;
}
