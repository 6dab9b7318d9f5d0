package com.torbedor.readnovel.book.shelf.impl;

/**
 * View ids inside the bookshelf's layouts, pinned in res/values/public_shelf.xml. Mutable static
 * ints read at run time, like the other holders.
 */
public abstract class ShelfViewIds {
    public static int actionContainer = 2131369216;
    public static int actionText = 2131369217;
    public static int adItemCardView = 2131369218;
    public static int adItemCoverImage = 2131369219;
    public static int adItemDescriptionView = 2131369220;
    public static int adItemTitleView = 2131369221;
    public static int authorView = 2131369222;
    public static int badgeOrTitleContainer = 2131369223;
    public static int bookCoverImage = 2131369224;
    public static int bookTitleView = 2131369225;
    public static int contentContainer = 2131369226;
    public static int coverImage = 2131369227;
    public static int divider = 2131369228;
    public static int firstBookView = 2131369229;
    public static int inlineMessageView = 2131369230;
    public static int inlineTitleView = 2131369231;
    public static int labelView = 2131369232;
    public static int placeholderBadgeImage = 2131369233;
    public static int placeholderCardView = 2131369234;
    public static int placeholderLine1Container = 2131369235;
    public static int placeholderLine2Container = 2131369236;
    public static int placeholderLine3Container = 2131369237;
    public static int placeholderLogoImage = 2131369238;
    public static int placeholderText1View = 2131369239;
    public static int placeholderText2View = 2131369240;
    public static int placeholderText3View = 2131369241;
    public static int placeholderText4View = 2131369242;
    public static int progressContainer = 2131369243;
    public static int recBookBadgeImage = 2131369244;
    public static int secondBookView = 2131369245;
    public static int expandAction = 2131369246;
    public static int inlineGoStoreButton = 2131369247;
    public static int recBookTtsEntry = 2131369248;
    public static int shelfItemCheckedIndicator = 2131369249;
    public static int shelfItemCover = 2131369250;
    public static int shelfItemEditCheckbox = 2131369251;
    public static int shelfItemLabelView = 2131369252;
    public static int shelfItemNameView = 2131369253;
    public static int shelfItemPercentView = 2131369254;
    public static int shelfItemTtsEntry = 2131369255;
    public static int welfAdProgressView = 2131369256;
    public static int welfAdTaskNameView = 2131369257;
    public static int welfAdTotalRewardView = 2131369258;
}
