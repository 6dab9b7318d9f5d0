/*
 * Layout resource ids for book store views, matched by the listed public resource file. The fields
 * are static but not final, so callers read them at run time rather than as inlined constants.
 * None of these values appears in LayoutResourceIds, so each layout id sits in one table only.
 */
package com.torbedor.readnovel.book.store.impl;

/** Layout ids of the book store's views; pinned in res/values/public_store.xml. */
public abstract class LayoutIds {
    public static int storeBookItemHorizontal = 0x7f0d3700;
    public static int storeBookItemHorizontalGroup = 0x7f0d3701;
    /**
     * slideMoreItem and store_slide_more_item hold the same id, so both names inflate one layout.
     */
    public static int slideMoreItem = 0x7f0d3702;
    public static int storeWidgetRandomBookView = 0x7f0d3703;
    public static int storeFilterGroupLayout = 0x7f0d6801;
    public static int store_layout_tool_bar = 0x7f0d6802;
    public static int storeWidgetGenresBookView = 0x7f0d6806;
    public static int storeBookNewGroupLayout = 0x7f0d6c06;
    public static int storeCategory4xn = 0x7f0d6c07;
    public static int storeCategoryItemForSingleHorizonSliding = 0x7f0d6c08;
    public static int storeFeedNewMightLikeView = 0x7f0d6c09;
    public static int storeHorizontalCatrgory = 0x7f0d6c0a;
    public static int storeHorizontalCatrgorySlide = 0x7f0d6c0b;
    public static int storeItem1Plus4 = 0x7f0d6c0c;
    public static int storeItemDebug = 0x7f0d6c0d;
    public static int storeItemFeedBook = 0x7f0d6c0e;
    public static int storeItemLeftTitle = 0x7f0d6c0f;
    public static int storeItemRegionFlow = 0x7f0d6c10;
    public static int storeItemRegionFooter = 0x7f0d6c11;
    public static int storeItemRegionRecycler = 0x7f0d6c12;
    public static int storeItemTitle = 0x7f0d6c13;
    public static int storeItemUnknowDebug = 0x7f0d6c14;
    public static int storeItemVip2x4Card = 0x7f0d6c15;
    public static int storeItemVipExclusiveCard = 0x7f0d6c16;
    public static int store_might_like_book = 0x7f0d6c18;
    public static int store_might_like_header = 0x7f0d6c19;
    public static int store_normal_category = 0x7f0d6c1a;
    public static int store_normal_section = 0x7f0d6c1b;
    public static int store_search_layout_tool_bar = 0x7f0d6c1c;
    public static int store_section_more = 0x7f0d6c1d;
    public static int store_section_refresh = 0x7f0d6c1e;
    /**
     * Same id as slideMoreItem.
     */
    public static int store_slide_more_item = 0x7f0d3702;
    public static int storeWidgetBookCoverView = 0x7f0d6c1f;
    public static int storeWidgetCategoryBookGroupView = 0x7f0d6c20;
    public static int storeWidgetFeedBookView = 0x7f0d6c21;
    public static int storeWidgetNormalTag = 0x7f0d6c23;
    public static int storeWidgetRandomBookFourColumnsView = 0x7f0d6c24;
    public static int storeWidgetRandomBookThreeColumnsView = 0x7f0d6c25;
}
