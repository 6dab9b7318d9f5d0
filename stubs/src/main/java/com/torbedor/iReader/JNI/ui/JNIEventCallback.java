package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/**
 * What the engine asks of the app while it shows pages: page shown, the items placed on a page
 * (between-page items such as the detail page, in-page slots), and the fee page of a chapter it can't show.
 */
public interface JNIEventCallback {
    enum EventType {
        EventTypeShow(0),
        EventTypeHide(1);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    void onPageChange(int eventTypeOrdinal, int chapterIndex, int catalogIndex, int pageIndex, int pageCount);

    JNIAdItem[] onLoadPagePatchAdItem(int chapterIndex, int catalogIndex, int pageIndex, int pageCount,
                                      boolean isChapterLastPage, boolean isNextFlip);

    JNIHtmlItem onLoadFeeHtml(int chapterIndex);

    /**
     * An in-page slot while a page is laid out: at a line or a paragraph's start ([pos], a
     * {@link JNIAdItem.JNIAdItemType} value) in [layoutRect] of the page [pageRect]; null for none.
     */
    JNIAdItem onLoadPageAdItem(int chapterIndex, int catalogIndex, int pageIndex, int pageCount, RectF pageRect,
                               RectF layoutRect, int pos, boolean insertedAd);
}
