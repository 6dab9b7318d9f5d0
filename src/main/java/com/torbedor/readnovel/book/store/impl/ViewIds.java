package com.torbedor.readnovel.book.store.impl;

/** View ids of the book store's layouts; pinned in res/values/public_store.xml. */
public abstract class ViewIds {
    public static int randomBookView = 0x7f0a3700;
    public static int listLayout = 0x7f0a3701;
    public static int leftDivider = 0x7f0a3702;
    public static int rightDivider = 0x7f0a3703;
    public static int slideMoreArrow = 0x7f0a3704;
    public static int slideMoreText = 0x7f0a3705;
    public static int bookLabel = 0x7f0a1b1b;
    public static int randomBookCover = 0x7f0a3707;
    public static int randomBookCoverBadge = 0x7f0a3708;
    public static int randomBookAvatar = 0x7f0a3709;
    public static int randomBookIcon = 0x7f0a370a;
    public static int randomBookTitle = 0x7f0a370b;
    public static int randomBookAuthor = 0x7f0a370c;
    public static int randomBookDescription = 0x7f0a370d;
    public static int randomBookInfoGroup = 0x7f0a370e;
    public static int bookFooter = 0x7f0a370f;
}
