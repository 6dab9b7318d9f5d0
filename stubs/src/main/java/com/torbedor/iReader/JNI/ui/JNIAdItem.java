package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** An item the app places on a page: an ad, a fee page, a detail page or a chapter-end entry. */
public class JNIAdItem {
    public int adType;
    public int adId;
    public boolean adForbidSelfPage;
    public RectF adRect;
    public int adDataSourceType;

    public enum JNIAdItemType {
        AD_ITEM_PAGE_LINE(1),
        AD_ITEM_PAGE_PARAGRAPH(2),
        AD_ITEM_PAGE_BETWEEN_PAGE(3),
        AD_ITEM_PAGE_CHAPTER_END(4),
        AD_ITEM_PAGE_PAGE_HEAD(5);

        public final int value;

        JNIAdItemType(int value) {
            this.value = value;
        }
    }
}
