package com.torbedor.readnovel.book.store.impl;

/** Layout ids of the book store's views; pinned in res/values/public_store.xml. */
public abstract class LayoutIds {
    public static int storeBookItemHorizontal = 0x7f0d3700;
    public static int storeBookItemHorizontalGroup = 0x7f0d3701;
    public static int slideMoreItem = 0x7f0d3702;
    public static int storeWidgetRandomBookView = 0x7f0d3703;
    public static int storeFilterGroupLayout = 0x7f0d6801;
    public static int store_layout_tool_bar = 0x7f0d6802;
    public static int storeWidgetGenresBookView = 0x7f0d6806;
}
