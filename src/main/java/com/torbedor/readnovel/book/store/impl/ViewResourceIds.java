package com.torbedor.readnovel.book.store.impl;

/** View ids of the book store's views; pinned in res/values/public_storerank.xml. */
public abstract class ViewResourceIds {
    public static int spacer = 0x7f0a6816;
    public static int bookView = 0x7f0a6817;
    public static int firstImage = 0x7f0a1b02;
    public static int secondImage = 0x7f0a1b03;
    public static int titleView = 0x7f0a4460;
    public static int navigatorTitleText = 0x7f0a6818;
    public static int guideline = 0x7f0a6831;
    public static int bookOne = 0x7f0a6832;
    public static int bookTwo = 0x7f0a6833;
    public static int bookThree = 0x7f0a6834;
    public static int bookFour = 0x7f0a6835;
    public static int bookFive = 0x7f0a6836;
    public static int bookSix = 0x7f0a6837;
    public static int bookSeven = 0x7f0a6838;
    public static int bookEight = 0x7f0a6839;
    public static int emptyText = 0x7f0a683a;
}
