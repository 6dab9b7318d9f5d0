/*
 * Gives the draw provider interface an inactive baseline on top of the listener manager. Most
 * drawing hooks are empty, the trigger methods return null, getPicture returns a fresh empty
 * Picture and dictionary support reports false. Only two methods do anything. setBrowserData takes
 * the core from the browser data and registers the per-ad-id delegate as that core's ad item
 * callback. onDrawPageAdItem chooses between the single ad listener and that delegate. Subclasses
 * override only the hooks they need.
 */
package com.torbedor.component.reader.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.component.reader.api.ICoreDrawProvider;
import com.torbedor.component.reader.api.INoteManagerProvider;
import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

import reader.book.Highlight;

public class DefaultCoreDrawProvider<T extends Highlight> extends DefaultCoreDrawListenerMgr implements ICoreDrawProvider<T> {
    protected INoteManagerProvider mNoteProvider;

    @Override
    public void clearPicture() {}

    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int type, long id, int start, int end, int attr) {}

    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param) {
        // Null means no trigger was drawn and there is no rect; paragraph triggers below behave
        // the same.
        return null;
    }

    @Override
    public void drawActiveImageEffect(Canvas canvas, RectF rect) {}

    @Override
    public void drawAfterRend(Canvas canvas, MarkRenderDrawParam param) {}

    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param) {}

    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas, String text, String extra) {}

    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF rect, int type, int index) {}

    @Override
    public void drawHand(Canvas canvas) {}

    @Override
    public void drawMagnifier(Bitmap bitmap, Canvas canvas, int x, int y, float scale) {}

    @Override
    public void drawMagnifierView(View view, Canvas canvas, int x, int y, float scale) {}

    @Override
    public void drawPageBegin() {}

    @Override
    public void drawPageEnd() {}

    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param) {
        return null;
    }

    @Override
    public void drawPicture(Canvas canvas) { }

    @Override
    public void drawSelectRend(Canvas canvas, RectF startRect, RectF endRect, int type) {}

    @Override
    public void drawTurnPageArea(Canvas canvas) {}

    @Override
    public Picture getPicture() {
        // A new Picture is created on every call, so nothing recorded into one is seen by a later
        // call.
        return new Picture();
    }

    @Override
    public boolean isSupportDict() {
        return false;
    }

    @Override
    public void notifyJavaHighlighter(int id) {}

    @Override
    public void onDrawPageAdItem(PageView pageView, JNIAdItem adItem) {
        // A listener set through setAdDrawListener wins; the per-id listeners see page ad draws
        // only while it is null.
        if (mAdDrawListener != null) {
            mAdDrawListener.onDrawPageAdItem(pageView, adItem);
        }else {
            mDelegateListener.onDrawPageAdItem(pageView, adItem);
        }
    }

    @Override
    public void requestRefreshView() {}

    @Override
    public void setBrowserData(@NonNull IBrowserData data) {
        mBrowserData = data;
        // The data must supply a non-null core, because the next line calls it. Once mCore is set,
        // the inherited setAdItemCallback also starts reaching the core.
        mCore = mBrowserData.getMCore();
        mCore.setAdItemCallback(mDelegateListener);
    }

    @Override
    public void setDrawRange(int startRemove, int endRemove) {}

    @Override
    public void setDrawVisibility(boolean visible) {}

    @Override
    public void setHighlightTurnPagePoints(float startX, float startY, float endX, float endY) {}

    @Override
    public void setIdeaManager(@NonNull INoteManagerProvider<T> ideaManager) {
        // The note manager is only stored; nothing in this class reads it.
        mNoteProvider = ideaManager;
    }

    @Override
    public void setPageClipRect(RectF rect) {}

    @Override
    public void setPoints(PointF point, MarkLineInfo info, int index) {}

    @Override
    public void setSelectModeByIndex(int index) {}
}
