package com.torbedor.readnovel.book.store.impl;

/** Drawable ids of the book store's views; pinned in res/values/public_store.xml. */
public abstract class DrawableIds {
    public static int slideMoreBackground = 0x7f083700;
    public static int refreshBackground = 0x7f083700;
}
