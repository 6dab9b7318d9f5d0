package com.torbedor.readnovel.book.shelf.impl;

/**
 * Layout ids of the bookshelf, pinned in res/values/public_shelf.xml. Mutable static ints read at
 * run time, like the other holders.
 */
public abstract class ShelfLayoutIds {
    public static int shelfAdContentView = 2131565824;
    public static int shelfAdItemView = 2131565825;
    public static int shelfAdPlaceholderItemView = 2131565826;
    public static int shelfItemExpandAction = 2131565827;
    public static int shelfItemInlineEmpty = 2131565828;
    public static int shelfItemRecBook = 2131565829;
    public static int shelfItemRecommendFeedBook = 2131565830;
    public static int shelfItemRecommendFeedSection = 2131565831;
    public static int shelfItemRecommendFeedTitle = 2131565832;
    public static int shelfItemView = 2131565833;
    public static int shelfLayoutWelfAd = 2131565834;
    public static int shelfLayoutMain = 2131572736;
    public static int shelfLayoutEditBottom = 2131572737;
}
