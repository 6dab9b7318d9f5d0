package com.torbedor.readnovel.book.shelf.impl;

/**
 * The edit-mode checkbox images of a shelf book, pinned in res/values/public_shelf.xml. Mutable
 * static ints read at run time, like the other holders.
 */
public abstract class ShelfCheckboxIcons {
    public static int checked = 2131238144;
    public static int unchecked = 2131238145;
    public static int allChecked = 2131238144;
    public static int notAllChecked = 2131238145;
    public static int shelfEmptyImage = 2131245056;
}
