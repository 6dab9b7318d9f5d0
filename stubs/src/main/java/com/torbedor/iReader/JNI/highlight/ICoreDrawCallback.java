/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
package com.torbedor.iReader.JNI.highlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

/** Drawing hooks the engine calls around each page it draws (highlights, marks, page items). */
public interface ICoreDrawCallback {
    void correctMarkParargaphAttrBeforeDrawPage(int markType, long markId, int chapterIndex, int paraId, int dataIdx);

    RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param);

    void drawActiveImageEffect(Canvas canvas, RectF rect);

    void drawAfterRend(Canvas canvas, MarkRenderDrawParam param);

    void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param);

    void drawDecorationAfterDrawPage(Canvas canvas, String beginPos, String endPos);

    void drawGalleryImageEffect(Canvas canvas, RectF rect, int pageIndex, int childCount);

    void drawHand(Canvas canvas);

    void drawMagnifier(Bitmap bitmap, Canvas canvas, int x, int y, float scale);

    void drawMagnifierView(View view, Canvas canvas, int x, int y, float scale);

    void drawPageBegin();

    void drawPageEnd();

    RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param);

    void drawPicture(Canvas canvas);

    void drawSelectRend(Canvas canvas, RectF startRect, RectF endRect, int type);

    void drawTurnPageArea(Canvas canvas);

    Picture getPicture();

    boolean isSupportDict();

    void notifyJavaHighlighter(int flag);

    void onDrawPageAdItem(PageView pageView, JNIAdItem adItem);

    void requestRefreshView();

    void setDrawVisibility(boolean visible);

    void setHighlightTurnPagePoints(float left, float top, float right, float bottom);

    void setPageClipRect(RectF rect);

    void setPoints(PointF point, MarkLineInfo info, int showFlag);

    void setSelectModeByIndex(int index);
}
