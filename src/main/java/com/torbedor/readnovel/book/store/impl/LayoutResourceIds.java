/*
 * Further layout resource ids for book store views, matched by the two listed public resource
 * files; none of these values appears in LayoutIds. The fields are static and not final, so
 * callers read them at run time.
 */
package com.torbedor.readnovel.book.store.impl;

/** Layout ids of the book store's views; pinned in res/values/public_storerank.xml and public_storechan.xml. */
public abstract class LayoutResourceIds {
    public static int storeBookItemForAuthor = 0x7f0d6803;
    public static int categoryItem = 0x7f0d6804;
    public static int rankNavigatorTitleLayout = 0x7f0d6805;
    public static int layoutChannelGoTop = 0x7f0d6c00;
    public static int storeBookItemForSingleHorizonSliding = 0x7f0d6c01;
    public static int storeBookItemForSingleHorizonSlidingDesc = 0x7f0d6c02;
    public static int storeBookItemForSingleVertical = 0x7f0d6c03;
    public static int storeBookItemForSingleVerticalSub = 0x7f0d6c04;
    public static int storeBookNewGroupItemLayout = 0x7f0d6c05;
    public static int storeBookDataSimpleItem = 0x7f0d680a;
    public static int storeBookDataItem = 0x7f0d680b;
    public static int storeBookDataAbordItem = 0x7f0d680c;
    public static int storeBookEmptyItem = 0x7f0d680d;
    public static int storeBookDataLayout = 0x7f0d6e00;
    public static int storeBookHeaderLayout = 0x7f0d6e01;
    public static int storeBookNavLayout = 0x7f0d6e02;
    public static int categoryTagViewLayout = 0x7f0d6e03;
    public static int rankNavigatorLayout = 0x7f0d6e04;
}
