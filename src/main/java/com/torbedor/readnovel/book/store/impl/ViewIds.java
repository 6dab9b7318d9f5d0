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
    public static int filterIcon = 0x7f0a680e;
    public static int filterFlowLayout = 0x7f0a680f;
    public static int filterFrame = 0x7f0a6810;
    public static int toolbar_icon = 0x7f0a6811;
    public static int toolbar_container = 0x7f0a6812;
    public static int magic_indicator = 0x7f0a6813;
    public static int toolbar_title = 0x7f0a0e02;
    public static int toolbar_subtitle = 0x7f0a6814;
    public static int toolbar_divider = 0x7f0a6815;
    public static int feedBookCover = 0x7f0a6819;
    public static int feedBookCoverBadge = 0x7f0a681a;
    public static int feedBookTags = 0x7f0a681b;
    public static int feedBookAvatar = 0x7f0a681c;
    public static int feedBookTitle = 0x7f0a681d;
    public static int feedBookAuthor = 0x7f0a681e;
    public static int feedBookCategory = 0x7f0a681f;
    public static int feedBookWordCount = 0x7f0a6820;
    public static int feedBookDescription = 0x7f0a6821;
    public static int genresBookExtraLabel = 0x7f0a6822;
}
