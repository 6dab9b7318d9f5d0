package com.torbedor.readnovel.book.store.impl;

/** View ids of the book store's views; pinned in res/values/public_storerank.xml. */
public abstract class ViewResourceIds {
    public static int spacer = 0x7f0a6816;
    public static int bookView = 0x7f0a6817;
    public static int firstImage = 0x7f0a1b02;
    public static int secondImage = 0x7f0a1b03;
    public static int titleView = 0x7f0a4460;
    public static int navigatorTitleText = 0x7f0a6818;
}
