/*
 * Hands the reader the end-of-book recommendation list view, together with the drawing listener
 * and native item callback of the recommendation page. It also says whether a list exists and
 * receives vertical scroll positions within chapters.
 */
package com.torbedor.eva.read.recommend;

import android.view.View;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

/**
 * 书末推荐：推荐列表视图、推荐页的绘制与回调、竖向翻页时的位置
 */
public interface IRecommendHandler {

    View createRecommendListView();

    IAdDrawListener getBookRecommendPatchDrawListener();

    JNIAdItemCallback getBookRecommendPatchItemCallback();

    boolean hasRecommendList();

    void onBookPageScrollV(LayoutCore core, int chapterIndex, int chapterCount);
}
