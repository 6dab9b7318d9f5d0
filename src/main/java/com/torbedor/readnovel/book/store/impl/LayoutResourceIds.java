package com.torbedor.readnovel.book.store.impl;

/** Layout ids of the book store's views; pinned in res/values/public_storechan.xml. */
public abstract class LayoutResourceIds {
    public static int layoutChannelGoTop = 0x7f0d6c00;
    public static int storeBookItemForSingleHorizonSliding = 0x7f0d6c01;
    public static int storeBookItemForSingleHorizonSlidingDesc = 0x7f0d6c02;
    public static int storeBookItemForSingleVertical = 0x7f0d6c03;
    public static int storeBookItemForSingleVerticalSub = 0x7f0d6c04;
    public static int storeBookNewGroupItemLayout = 0x7f0d6c05;
}
