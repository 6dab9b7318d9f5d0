/*
 * Drawable resource ids for book store views, matched by the listed public resource file. The
 * fields are static but not final, so each use reads the current value instead of a constant
 * inlined by the compiler.
 */
package com.torbedor.readnovel.book.store.impl;

/** Drawable ids of the book store's views; pinned in res/values/public_store.xml. */
public abstract class DrawableIds {
    public static int slideMoreBackground = 0x7f083700;
    public static int sectionMoreArrow = 0x7f083701;
    public static int rankPillSelectedBg = 0x7f086800;
    public static int rankNumber4 = 0x7f086801;
    public static int rankNumber5 = 0x7f086802;
    public static int rankNumber6 = 0x7f086803;
    public static int rankNumber7 = 0x7f086804;
    public static int rankNumber8 = 0x7f086805;
    public static int rankNumber9 = 0x7f086806;
    public static int bgStatusFilter = 0x7f086807;
    public static int bgTagFilter = 0x7f086808;
    public static int refreshBackground = 0x7f083702;
    public static int categoryTagSelectedBg = 0x7f086e00;
    public static int categoryTagNormalBg = 0x7f086e01;
    public static int navBackground = 0x7f086e02;
}
