package com.torbedor.readnovel.book.store.impl;

/** Drawable ids of the book store's sections; pinned in res/values/public_store.xml. */
public abstract class StoreDrawableIds {
    public static int sectionMoreArrow = 0x7f083701;
}
