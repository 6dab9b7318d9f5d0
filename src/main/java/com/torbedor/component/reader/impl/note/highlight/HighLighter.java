/*
 * Draws the reader's note overlays on the page canvas: search-keyword boxes, highlight fills,
 * underlines for marked text, note-count badges, the bookmark ribbon, gallery page badges, image
 * borders and the selection magnifier. The rendering core calls the draw hooks with a
 * MarkRenderDrawParam, and the code picks a shape by the param's markType. Colours come from the
 * note provider, the theme config and the global light percent. Shared state links the calls:
 * setDrawRange gives the width and height used for clamping, setPoints caches the selection ends
 * that notifyJavaHighlighter hands to the UI listener, and drawActionTrigger sets mActionColor
 * before it draws the badge.
 */
package com.torbedor.component.reader.impl.note.highlight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.torbedor.component.reader.R;
import com.torbedor.component.reader.api.IBookMarkDrawHandler;
import com.torbedor.component.reader.api.IBookNoteDrawHandler;
import com.torbedor.component.reader.api.ICoreDrawProvider;
import com.torbedor.component.reader.api.INoteManagerProvider;
import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.component.reader.impl.DefaultCoreDrawProvider;
import com.torbedor.component.reader.impl.eva.theme.ReadTheme;
import com.torbedor.component.reader.util.SPUtil;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.read.api.util.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import app.AppContextHolder;
import reader.book.Highlight;
import reader.book.ReadNote;
import drawables.HighlightDrawables;
import app.resources.ColorIds;

/**
 * 高亮画笔
 */
public class HighLighter<T extends Highlight> extends DefaultCoreDrawProvider<T> implements IBookMarkDrawHandler, IBookNoteDrawHandler {
    public static final  int    BOUND_CAN_PINCH_IMG       = 3;
    public static final  int    CLOSE_WINDOW              = 1;
    public static final  int    CREATE_HIGHLIGHT          = 2;
    /**
     * Colour for underlines under marked text. drawAfterRend recolours the remark paint per note,
     * so this value only holds until the first note is found.
     */
    public static final  int    HIGHLIGHT_MARKLINE_COLOR  = -34816;//划线
    public static final  int    HIGHLIGHT_MARKLINE_WIDTH  = 1;
    public static final  int    LINE_COLOR_BLUE           = -12408335;
    public static final  int    LINE_COLOR_GREEN          = -11093194;
    public static final  int    LINE_COLOR_ORANGE         = -36352;
    public static final  int    LINE_COLOR_PURPLE         = -6004769;
    /**
     * Counts above this are shown as the fixed string "99+" rather than the number.
     */
    public static final  int    MAX_IDEA_COUNT            = 99; // 消息的最多角标
    public static final  int    RADIUS                    = 4;
    public static final  int    SEARCH_KEYWORDS_COLOR     = 0xFFFFA200;//搜索关键字
    public static final  int    SEARCH_KEYWORDS_ROUND     = 3;///关键词半径
    /**
     * Bit flags tested in mShowFlag. 1 draws the start handle, 2 the end handle, and 3 draws both.
     */
    public static final  int    SHOW_FLAG_BEGIN           = 1;
    public static final  int    SHOW_FLAG_END             = 2;
    public static final  int    SHOW_TOAST_CONTENT_LIMIT  = 3;
    /**
     * SHOW_WINDOW, CLOSE_WINDOW, CREATE_HIGHLIGHT and SHOW_TOAST_CONTENT_LIMIT are the flag values
     * that notifyJavaHighlighter switches on. Any other value is ignored there.
     */
    public static final  int    SHOW_WINDOW               = 0;
    private static final String TAG = "HighLighter";
    /**
     * These paints and bitmaps are static, so every instance shares them. Each constructor
     * replaces the paints, while the bitmaps are decoded only while still null.
     */
    private static       Paint  mPaintHighlight           = null;
    private static       Paint  mPaintSearchKeyWords      = null;
    private static       Paint  mPaintHighlightRemark     = null;
    private static       Paint  mPaintHighlightSelect     = null;
    private static       Bitmap mBookMarkBitmap           = null;
    private static       Bitmap mBookMarkBitmapNight      = null;
    private static       Bitmap mVideoBorderBitmap        = null;
    private static       Paint  mIdeaCountPaint;   // 笔记数目
    /**
     * Corner radius in pixels for the rounded search-keyword boxes that drawBeforeRend draws.
     */
    private final        int    mRoundSearchKeyWords      = Util.dipToPixel2(AppContextHolder.getAppContext(), SEARCH_KEYWORDS_ROUND);
    /**
     * Bookmarks checked by both hasBookMark overloads. setBrowserData and refreshBookMarks replace
     * it with the book's list, which may be null, so readers test for null first.
     */
    private              List<ReadNote> mBookMarks = new ArrayList<>();

    private int       mCurrentWidth;
    private int       mCurrentHeight;
    /**
     * Set through setPageClipRect. drawIdeaIcon uses it to pull badges back inside the page when
     * the effect mode is 3.
     */
    private RectF     boundaryRect;// PDF页内所有内容的边界
    private boolean   mBookMarkAniming;
    private Picture   mPicture;
    private boolean   mIsVerticalLayout = false;
    /**
     * Holds the colour of the last note looked up by drawActionTrigger or drawAfterRend.
     * drawIdeaIcon resets it to orange if it is not one of the four line colours.
     */
    private int       mActionColor;//当前笔记的颜色
    /**
     * Set by setPoints and read by the handle drawers. Handles must not be drawn before setPoints
     * has run.
     */
    private MarkLineInfo mLineInfo;// 当前需要绘制手柄

    private Point mMagniPoint;        // 放大镜镜心
    private int   mMagniHeight;
    private int   mMagniWidth;      // 放大镜的宽度
    private int   mDiameter;        // 放大镜的直径
    private int   mTranslateY;      // 放大镜的距离手柄的高度
    private int   mShowFlag;        // 判断是否显示某种效果
    private int   mScreenWid;        // 屏幕宽度
    private Rect  mHandRect;       // 手柄图片的位置
    private static Bitmap mMagnifier;           // 放大镜图形
    private static Bitmap mLeftBitmap;      // 手柄

    private Path mPath;
    private Paint      mTurnPageAnimPaint;
    private TwoPointF  mTurnPagePoints;
    /**
     * One tenth of the display width. setHighlightTurnPagePoints uses it to size the page-turn hot
     * zones, for example 108 px on a 1080 px wide display.
     */
    private final int  mTurnPageAreaWidth = Device.getDisplayWidth(AppContextHolder.getAppContext()) / 10;//点选翻页区域宽度
    private RectF      mTurnPageAreaPrev; // 上一页区域
    private RectF      mTurnPageAreaNext; // 下一页区域

    private final int dip2  = Util.dipToPixel(AppContextHolder.getAppContext(), 2);
    private final int dip50 = Util.dipToPixel(AppContextHolder.getAppContext(), 50);
    private final int dip30 = Util.dipToPixel(AppContextHolder.getAppContext(), 30);
    private final int dip20 = Util.dipToPixel(AppContextHolder.getAppContext(), 20);
    private final int dip10 = Util.dipToPixel(AppContextHolder.getAppContext(), 10);
    private final int sp12  = Util.sp2px(AppContextHolder.getAppContext(), 12f);

    /**
     * Side length of the square badge placed at the end of a marked line. It is centred on that
     * point, so it reaches triggerLength/2 on each side.
     */
    private final int  triggerLength  = Util.dipToPixel(AppContextHolder.getAppContext(), 15);
    private final TextPaint textPaint = new TextPaint();

    public enum SelectMode {line, rect}

    /**
     * Decides how handles and corner marks are drawn. setSelectModeByIndex sets it by ordinal,
     * where 0 is line and 1 is rect.
     */
    private SelectMode mSelectMode = SelectMode.rect; //点选模式
    private final ShapeDrawable mIdeaCountBgDrawable;
    private final RectF         mIdeaCountBgRectF;
    private final RectF         mIdeaCountTxtRectF;
    private final float         mRadius;// 圆角半径
    private       String        mIdeaCountStr;
    private final TwoPointF mTwoPointF;
    private final Paint     mNightPaint;

    public HighLighter() {
        // The stroke width is shared by the remark and selection paints. It is read before those
        // paints are built.
        int mSelectStokeWidth = Util.dipToPixel2(AppContextHolder.getAppContext(), 1); //选择高亮边宽度

        mRadius = Util.dipToPixel2(AppContextHolder.getAppContext(), 4);
        // 高亮画笔
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(ResourcesCompat.getColor(AppContextHolder.getResources(), ColorIds.C0, null));

        // 搜索关键字画笔
        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);

        mPaintHighlightRemark = new Paint();
        mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
        mPaintHighlightRemark.setStrokeWidth(mSelectStokeWidth);

        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(mSelectStokeWidth);
        // The saved highlight colour is applied only after mPaintHighlightSelect exists, because
        // setSelectColor writes into that paint.
        int mCurrentHighlightLineColor = SPUtil.Companion.getInt("HighlightColor", LINE_COLOR_ORANGE);
        setSelectColor(mCurrentHighlightLineColor);

        //角标初始化
        mIdeaCountBgDrawable = new ShapeDrawable(new OvalShape());
        mIdeaCountBgRectF = new RectF();
        mIdeaCountTxtRectF = new RectF();

        mIdeaCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIdeaCountPaint.setTextSize(Util.sp2px(AppContextHolder.getAppContext(), 8f));
        // Default badge text colour. drawIdeaIcon overwrites it for mark types 1 and -3 before
        // each badge is drawn.
        mIdeaCountPaint.setColor(0x99FFFFFF);
        mIdeaCountPaint.setTextAlign(Paint.Align.CENTER);

        mTwoPointF = new TwoPointF();
        mPicture = new Picture();

        // 夜间色
        mNightPaint = new Paint();
        // Night overlay is black with alpha Math.round(255 * 0.6f) = 153. drawBorder paints it
        // over image borders in night mode.
        mNightPaint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));

        // Bookmark bitmaps are decoded once and kept in static fields, so later instances reuse
        // them.
        if (mBookMarkBitmap == null) {
            mBookMarkBitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.bookmark, null);
        }
        if (mBookMarkBitmapNight == null) {
            mBookMarkBitmapNight = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.bookmark_night, null);
        }

        // 高亮手柄显示初始化
        initMagnifier();
    }

    /** 根据白天夜间模式改变颜色 */
    private static int changeColorByLight(int color, float light) {
        // With light above 0, the code keeps the colour's hue and saturation and replaces its
        // lightness with the global light percent. The light argument only decides whether that
        // happens; the lightness value itself is read from the provider. With light 0 or below,
        // the colour comes back unchanged.
        int resultColor = color;
        if (light > 0) {
            float[] hsl = new float[3];
            Util.rgb2hsl(color, hsl);
            resultColor = Util.hsl2rgb(hsl[0], hsl[1], ICoreDrawProvider.Companion.getSLightPercent()); // 根据白天，夜间模式修改
        }
        return resultColor;
    }

    /** 绘制图片边框 */
    private void drawBorder(Canvas canvas, RectF markRect) {
        // Draws the nine-patch video border 3 px outside markRect on each side, for example a mark
        // at (10,10,110,60) gets a border rect of (7,7,113,63). The border bitmap is loaded
        // lazily, and if it cannot be loaded, nothing is drawn.
        if (canvas == null || markRect == null) {
            return;
        }
        if (mVideoBorderBitmap == null) {
            BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(AppContextHolder.getResources(), HighlightDrawables.videoBorder, null);
            mVideoBorderBitmap = drawable == null ? null : drawable.getBitmap();
        }
        if (mVideoBorderBitmap == null) {
            return;
        }
        NinePatch ninePatch = new NinePatch(mVideoBorderBitmap, mVideoBorderBitmap.getNinePatchChunk(), null);
        Rect rect = new Rect((int) markRect.left - 3,
                (int) markRect.top - 3,
                (int) markRect.right + 3,
                (int) markRect.bottom + 3);

        ninePatch.draw(canvas, rect);
        // In night mode the translucent black rect covers the border just drawn, so the order of
        // these two draws matters.
        if (ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode) {
            canvas.drawRect(rect, mNightPaint);
        }
    }

    /**
     * 绘制手柄 -- 横排
     */
    private void drawHandHorizontal(Canvas canvas) {
        // Horizontal handles. mShowFlag picks which ends to draw. In rect mode each end gets a
        // circle of radius mRadius just outside the mark plus a vertical bar along its edge, where
        // the start uses the left edge and the end the right edge. In line mode each end gets only
        // a circle on the bottom of its line rect.
        boolean drawTopMark = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean drawBtmMark = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        if (mSelectMode == SelectMode.rect) {
            if (drawTopMark) {
                canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top - mRadius, mRadius, mPaintHighlightSelect); // 手动绘制
                canvas.drawLine(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top, mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.bottom, mPaintHighlightSelect);
            }

            if (drawBtmMark) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom + mRadius, mRadius, mPaintHighlightSelect); // 手动绘制
                canvas.drawLine(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom, mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.top, mPaintHighlightSelect);
            }
        } else {
            if (drawTopMark) {
                canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topLineRect.bottom, mRadius, mPaintHighlightSelect);// 手动绘制
            }
            if (drawBtmMark) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomLineRect.bottom, mRadius, mPaintHighlightSelect);// 手动绘制
            }
        }
    }

    /**
     * 绘制手柄 -- 竖排
     */
    private void drawHandVertical(Canvas canvas) {
        // Vertical-layout counterpart of drawHandHorizontal. The start handle sits to the right of
        // the top edge of the first mark, the end handle to the left of the bottom edge of the
        // last mark, and the bars run horizontally across the mark.
        boolean drawTopMark = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean drawBtmMark = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        if (mSelectMode == SelectMode.rect) {
            if (drawTopMark) {
                canvas.drawCircle(mLineInfo.topMarkRect.right + mRadius, mLineInfo.topMarkRect.top, mRadius, mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.topMarkRect.right, mLineInfo.topMarkRect.top, mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top, mPaintHighlightSelect);
            }
            if (drawBtmMark) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.left - mRadius, mLineInfo.bottomMarkRect.bottom, mRadius, mPaintHighlightSelect); // 手动绘制左下角的圆圈
                canvas.drawLine(mLineInfo.bottomMarkRect.left, mLineInfo.bottomMarkRect.bottom, mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom, mPaintHighlightSelect); // 手动绘制左下角的横线
            }
        } else {
            if (drawTopMark) {
                canvas.drawCircle(mLineInfo.topLineRect.left, mLineInfo.topMarkRect.top, mRadius, mPaintHighlightSelect);
            }
            if (drawBtmMark) {
                canvas.drawCircle(mLineInfo.bottomLineRect.left, mLineInfo.bottomMarkRect.bottom, mRadius, mPaintHighlightSelect);
            }
        }
    }

    /**
     * 绘制笔记数目角标
     */
    @SuppressWarnings("unused")
    private void drawIdeaIcon(Canvas canvas, int markType, long markId, int chapIndex, int paraId, int paraOffset, RectF bound, int number) {
        // Draws a rounded count badge inside bound. The action colour is first normalised to one
        // of the four line colours. Nothing is drawn when number is 0 or below.
        switch (mActionColor) {
            case LINE_COLOR_BLUE:
            case LINE_COLOR_PURPLE:
            case LINE_COLOR_GREEN:
            case LINE_COLOR_ORANGE:
                break;
            default:
                mActionColor = LINE_COLOR_ORANGE;
                break;
        }
        float light = ICoreDrawProvider.Companion.getSLightPercent(); // 根据白天，夜间模式
        if (number > 0) {
            LOG.I(TAG, "drawActionTrigger count:" + number + " markType:" + markType + " mActionColor:" + mActionColor + " LINE_COLOR_ORANGE:"
                    + LINE_COLOR_ORANGE + " mIsVerticalLayout:" + mIsVerticalLayout);
            // Mark type 1 takes its background from the note colour adjusted for light. Type -3
            // uses translucent black on day pages and translucent white on night pages. Other
            // types keep whatever colours the paints last held.
            if (markType == 1) {
                // 背景色
                mIdeaCountBgDrawable.getPaint().setColor(changeColorByLight(mActionColor, light));
                //字体色
                mIdeaCountPaint.setColor(getPercentColor(0xffffffff, light == 0 ? 0.6f : 0.4f));
            } else if (markType == -3) {
                // 背景色
                mIdeaCountBgDrawable.getPaint().setColor(light == 0 ? getPercentColor(0xff000000, 0.2f) : getPercentColor(0xffffffff, 0.2f));
                //字体色
                mIdeaCountPaint.setColor(light == 0 ? getPercentColor(0xffffffff, 0.6f) : getPercentColor(0xff000000, 0.4f));
            }

            // The right edge is the page width in horizontal layout and the page height in
            // vertical layout, matching the axis the page runs along.
            int rightLimit = 0;
            if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                rightLimit = mCurrentWidth;
            } else {
                rightLimit = mCurrentHeight;
            }
            // 根据 pdf 是否 vlayout 处理，角标的边距设置
            if ((int) bound.left < rightLimit && (int) bound.right > rightLimit - dip2) { // 自己定位会出本以内，有视觉问题
                float dis = rightLimit - bound.width() - dip2;
                bound.left = dis;
                bound.right = rightLimit - dip2;
            }
            // The background rect is copied here, before any later vertical shift. That is why
            // startY is shifted by moveCursor separately further down.
            mIdeaCountBgRectF.set(bound.left, bound.top, bound.right, bound.bottom);
            // Half of the inner height after dip2 padding on top and bottom. For example, a 30 px
            // bound with dip2 of 4 gives (30 - 8) / 2 = 11. This value is both the corner radius
            // and the extra width, with half of it added on each side of the text rect.
            float widthSized = (bound.bottom - bound.top - 2 * dip2) / 2f;
            mIdeaCountTxtRectF.set(bound.left - widthSized / 2, bound.top + dip2, bound.right + widthSized / 2, bound.bottom - dip2);
            float moveCursor = 0;
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3 && boundaryRect != null && mIdeaCountTxtRectF.bottom > boundaryRect.bottom) {
                // 解决PDF当前页内content超出pageRect坐标的问题，导致角标在页面之外绘制的问题
                moveCursor = mIdeaCountTxtRectF.bottom - boundaryRect.bottom;
                mIdeaCountTxtRectF.top -= moveCursor;
                mIdeaCountTxtRectF.bottom = boundaryRect.bottom;
                bound.top -= moveCursor;
                bound.bottom -= moveCursor;
            }

            canvas.drawRoundRect(mIdeaCountTxtRectF, widthSized, widthSized, mIdeaCountBgDrawable.getPaint());

            // Takes the bound's vertical centre and subtracts the font metrics' top and bottom to
            // get a centred baseline, less half of widthSized. dip2 is added back when the text is
            // drawn.
            float startY = (mIdeaCountBgRectF.bottom + mIdeaCountBgRectF.top - mIdeaCountPaint.getFontMetricsInt().bottom - mIdeaCountPaint.getFontMetricsInt().top - widthSized) / 2;
            mIdeaCountStr = (number > MAX_IDEA_COUNT) ? "99+" : String.valueOf(number);
            if (moveCursor != 0) {
                startY -= moveCursor;
            }
            canvas.drawText(mIdeaCountStr, mIdeaCountBgRectF.centerX(), startY + dip2, mIdeaCountPaint);
        }
    }

    /** 根据透明度获得该颜色在不同透明度下的颜色值 */
    private int getPercentColor(int color, float percentAlpha) {
        // Scales only the alpha channel and keeps the RGB values. For example, an opaque colour at
        // 0.6 gets alpha (int)(255 * 0.6) = 153.
        int percentAlphaValue = (int) (Color.alpha(color) * percentAlpha);

        return Color.argb(percentAlphaValue, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** 初始化放大镜资源 */
    private void initMagnifier() {
        if (mLeftBitmap == null) mLeftBitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), HighlightDrawables.leftHandle);
        if (mMagnifier == null) mMagnifier = BitmapFactory.decodeResource(AppContextHolder.getResources(), HighlightDrawables.magnifier);
        // This computes twice the bitmap height minus half of it, so a 40 px bitmap gives 80 - 20
        // = 60.
        mMagniHeight = (mMagnifier.getHeight() << 1) - (mMagnifier.getHeight() >> 1);
        mMagniWidth = Util.dipToPixel(AppContextHolder.getAppContext(), 120);
        mDiameter = Util.dipToPixel(AppContextHolder.getAppContext(), 100);
        mTranslateY = Util.dipToPixel(AppContextHolder.getAppContext(), 70);
        mMagniPoint = new Point();
        // Called from the constructor, where mCurrentWidth is still 0. Both magnifier methods
        // reassign this from mCurrentWidth before they use it.
        mScreenWid = mCurrentWidth;
        // 手柄区域
        mHandRect = new Rect(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mTurnPageAnimPaint = new Paint();
        mTurnPageAnimPaint.setColor(0x2200FF00);
        mPath = new Path();
    }

    /** 根据亮度设置drawable的颜色值 */
    private static void setDrawableColorByLight(GradientDrawable drawable, int color, float light) {
        // Sets the drawable's fill. When light is above 0 the colour is adjusted to the global
        // lightness; otherwise it is used as given.
        if (light > 0) {
            drawable.setColor(changeColorByLight(color, light));
        } else {
            drawable.setColor(color);
        }
    }

    /** 根据亮度修改画笔的颜色值 */
    private static void setPaintColorByLight(Paint paint, float light) {
        // Re-derives the paint's colour from its own current colour, so repeated calls keep
        // replacing the lightness.
        if (paint == null) {
            return;
        }
        setPaintColorByLight(paint, paint.getColor(), light);
    }

    public List<ReadNote> getBookMarks() {
        return mBookMarks;
    }

    public void setBookMarks(List<ReadNote> list) {
        this.mBookMarks = list;
    }

    @Override
    public void clearPicture() {
        if (mPicture != null) {
            mPicture.beginRecording(0, 0);
            mPicture.endRecording();
        }
    }

    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int markType, long markId, int chapterIndex, int paraId, int dataIdx) {
    }

    @Override
    public boolean isSupportDict() {
        return false;
    }

    @Override
    public boolean isBookMarkAnimating() {
        return mBookMarkAniming;
    }

    @Override
    public void setBookMarkAnimating(boolean running) {
        this.mBookMarkAniming = running;
    }

    @Override
    public boolean hasBookMark(String from, String to) {
        if (mBookMarks == null) {
            return false;
        }

        for (ReadNote tag : mBookMarks) {
            if (core.comparePosition(from, tag.position) <= 0 && core.comparePosition(to, tag.position) >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasBookMark() {
        if (mBookMarks == null) {
            return false;
        }

        for (ReadNote tag : mBookMarks) {
            if (mCore.isPositionInCurPage(tag.position)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDrawRange(int width, int height) {
        this.mCurrentWidth = width;
        this.mCurrentHeight = height;
    }

    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param) {
        switch (param.markType) {
            case -2:
                RectF rect = new RectF(param.markRect);
                canvas.drawRoundRect(rect, mRoundSearchKeyWords, mRoundSearchKeyWords, mPaintSearchKeyWords);
                break;
            case 2:
                // mPaintHighlight is shared with drawSelectRend, which recolours it from the
                // theme. This fill therefore uses the last colour set there.
                canvas.drawRect(param.markRect, mPaintHighlight);
                break;
        }
    }

    @Override
    public void drawAfterRend(Canvas canvas, MarkRenderDrawParam param) {

        if (param.markType == 0 || param.markType == 1) {
            Highlight highlight = mNoteProvider.getNote(param.markId);
            if (highlight != null) {
                mActionColor = highlight.color;
                setPaintColorByLight(mPaintHighlightRemark, mActionColor, ICoreDrawProvider.Companion.getSLightPercent());
            }
            // 画线坐标使用lineRect 宽高使用markRect，保证连贯性
            canvas.drawLine(param.markRect.left, param.lineRect.bottom, param.markRect.right, param.lineRect.bottom, mPaintHighlightRemark);
        }
    }

    @Override
    public void drawSelectRend(Canvas canvas, final RectF bound, final RectF de, int mark) {

        if (mSelectMode == null) {
            return;
        }

        mPaintHighlight.setColor(getHighLiterColor());
        canvas.drawRect(bound, mPaintHighlight);
    }

    /* 获取高亮色-跟随背景色变化 */
    public @ColorInt int getHighLiterColor() {
        // Maps the current theme background to a highlight colour. Pink, green and brown get fixed
        // parsed colours. White, black and any unmatched background all use the same resource
        // colour.
        int res;
        int color = ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor;
        if (color == ReadTheme.WHITE.getTheme().getBgColor()) {
            res = ResourcesCompat.getColor(AppContextHolder.getResources(), ColorIds.C0, null);
        } else if (color == ReadTheme.PINK.getTheme().getBgColor()) {
            res = Color.parseColor("#40FF8D8B");
        } else if (color == ReadTheme.GREEN.getTheme().getBgColor()) {
            res = Color.parseColor("#408AB55A");
        } else if (color == ReadTheme.BROWN.getTheme().getBgColor()) {
            res = Color.parseColor("#40CA952C");
        } else if (color == ReadTheme.BLACK.getTheme().getBgColor()) {
            res = ResourcesCompat.getColor(AppContextHolder.getResources(), ColorIds.C0, null);
        } else {
            res = ResourcesCompat.getColor(AppContextHolder.getResources(), ColorIds.C0, null);
        }
        return res;
    }

    @Override
    public void drawPicture(Canvas canvas) {
        if (mPicture == null) {
            return;
        }
        canvas.save();
        mPicture.draw(canvas);
        canvas.restore();
    }

    // 绘制点选翻页区域
    @Override
    public void drawTurnPageArea(Canvas canvas) {
        // Tints both page-turn hot zones, but only after setHighlightTurnPagePoints has set the
        // points. A new Paint is made on every call.
        Paint p = new Paint();
        p.setColor(0x11FF0000);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaPrev, p);
            canvas.restore();
            canvas.save();
            canvas.drawRect(mTurnPageAreaNext, p);
            canvas.restore();
        }
    }

    // 绘制放大镜
    @Override
    public void drawMagnifier(Bitmap bitmap, Canvas canvas, int x, int y, float radiusFactor) {
        // The magnifier centre y is clamped to the range from mDiameter/2 to mCurrentHeight -
        // 2*mDiameter/3. For example, with a diameter of 100, y = 30 becomes 50.
        mMagniPoint.x = x;
        if (y < mDiameter / 2) {
            mMagniPoint.y = mDiameter / 2;
        } else if (y > mCurrentHeight - mDiameter * 2 / 3) {
            mMagniPoint.y = mCurrentHeight - mDiameter * 2 / 3;
        } else {
            mMagniPoint.y = y;
        }
        mScreenWid = mCurrentWidth;
        // An x of 0 or a clamped y of 0 is treated as no touch, and nothing is drawn.
        if (x == 0 || mMagniPoint.y == 0) {
            return;
        }
        int left = x - (mDiameter >> 1);
        int top = mMagniPoint.y - mDiameter;
        int offsetY = -(mDiameter - mHandRect.bottom);
        // When the lens would go above the screen it flips below the touch point. For example,
        // with y = 50 and a diameter of 100, top is -50, so top becomes 50 + mTranslateY and the
        // content is offset by mTranslateY + 50.
        if (top < 0) {// 上边界的控制
            top = mMagniPoint.y + mTranslateY;
            offsetY = mTranslateY + (mDiameter / 2);
        }
        // Keeps the circle on screen horizontally. For example, x = 20 with a diameter of 100
        // gives left = -30, which becomes 0.
        if (left < 0) {// 左边界的控制
            left = 0;
        } else if (left + mDiameter > mCurrentWidth) {// 右边界的控制
            left = mCurrentWidth - mDiameter;
        }
        canvas.save();
        mPath.reset();
        // The clip circle has radius mDiameter/2 at the lens centre. Page bitmap and Picture
        // content outside it are cut away, and the content is shifted by offsetY so the text near
        // the touch shows inside the lens.
        mPath.addCircle(left + (mDiameter / 2), top + (mDiameter / 2), mDiameter / 2, Path.Direction.CW);// 裁减一个圆形的区域
        canvas.clipPath(mPath);
        canvas.translate(0, offsetY);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPicture(mPicture);
        canvas.restore();

        canvas.save();
        int translateXHand = 0;
        // The frame's x is clamped the same way as left, but against mScreenWid. This keeps the
        // nine-patch frame aligned with the clipped circle.
        int xHand = mMagniPoint.x - (int) (mDiameter >> 1);
        if (xHand + mDiameter > mScreenWid) {
            translateXHand = mScreenWid - mDiameter;
        } else if (xHand < 0) {
            translateXHand = 0;
        } else {
            translateXHand = xHand;
        }
        canvas.translate(translateXHand, top);
        NinePatch pathc = new NinePatch(mMagnifier, mMagnifier.getNinePatchChunk(), null);
        Rect rect = new Rect(0, 0, mDiameter, mDiameter);
        pathc.draw(canvas, rect);
        canvas.restore();
    }

    @Override
    public void drawMagnifierView(View viewgroup, Canvas canvas, int x, int y, float radiusFactor) {
        mMagniPoint.x = x;
        if (y < mDiameter / 2) {
            mMagniPoint.y = mDiameter / 2;
        } else if (y > mCurrentHeight - mDiameter * 2 / 3) {
            mMagniPoint.y = mCurrentHeight - mDiameter * 2 / 3;
        } else {
            mMagniPoint.y = y;
        }
        mScreenWid = mCurrentWidth;
        if (x == 0 || mMagniPoint.y == 0) {
            return;
        }
        int left = x - (mDiameter >> 1);
        int top = mMagniPoint.y - mDiameter;
        int offsetY = -(mDiameter - mHandRect.bottom);
        if (top < 0) {// 上边界的控制
            top = mMagniPoint.y + mTranslateY;
            offsetY = mTranslateY + (mDiameter / 2);
        }
        if (left < 0) {// 左边界的控制
            left = 0;
        } else if (left + mDiameter > mCurrentWidth) {// 右边界的控制
            left = mCurrentWidth - mDiameter;
        }
        canvas.save();
        mPath.reset();
        mPath.addCircle(left + (mDiameter / 2), top + (mDiameter / 2), mDiameter / 2, Path.Direction.CW);// 裁减一个圆形的区域
        canvas.clipPath(mPath);
        canvas.translate(0, offsetY);
        viewgroup.draw(canvas);
        canvas.drawPicture(mPicture);
        canvas.restore();

        canvas.save();
        int translateXHand = 0;
        int xHand = mMagniPoint.x - (int) (mDiameter >> 1);
        if (xHand + mDiameter > mScreenWid) {
            translateXHand = mScreenWid - mDiameter;
        } else if (xHand < 0) {
            translateXHand = 0;
        } else {
            translateXHand = xHand;
        }
        canvas.translate(translateXHand, top);

        NinePatch pathc = new NinePatch(mMagnifier, mMagnifier.getNinePatchChunk(), null);
        Rect rect = new Rect(0, 0, mDiameter, mDiameter);
        pathc.draw(canvas, rect);
        canvas.restore();
    }

    @Override
    public void setSelectModeByIndex(int index) {
        // The index is used straight as an ordinal: 0 gives line and 1 gives rect. Any other index
        // throws ArrayIndexOutOfBoundsException.
        SelectMode[] values = SelectMode.values();
        mSelectMode = values[index];
    }

    @Override
    public void setPageClipRect(final RectF rect) {
        this.boundaryRect = rect;
    }

    @Override
    public void setDrawVisibility(boolean show) {
    }

    @Override
    public Picture getPicture() {
        return mPicture;
    }

    /** 设置高亮翻页区域 */
    @Override
    public void setHighlightTurnPagePoints(float left, float top, float right, float bottom) {
        // The edge points are stored only so drawTurnPageArea knows the zones exist. New rects are
        // made on every call.
        mTurnPagePoints = new TwoPointF();
        mTurnPagePoints.mPoint1.x = left;
        mTurnPagePoints.mPoint1.y = top;
        mTurnPagePoints.mPoint2.x = right;
        mTurnPagePoints.mPoint2.y = bottom;

        if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) { // 横排翻页区域
            // Horizontal example with a zone width of 108: prev becomes (0, 0, left+54, top+54)
            // and next becomes (right-54, bottom-54, right+216, bottom+216).
            mTurnPageAreaPrev = new RectF(0, 0, left + mTurnPageAreaWidth / 2, top + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(right - mTurnPageAreaWidth / 2, bottom - mTurnPageAreaWidth / 2, right + mTurnPageAreaWidth * 2, bottom + mTurnPageAreaWidth * 2);
        } else { // 竖排翻页区域
            // In vertical layout, prev is a strip just left of the start point and next a strip
            // just right of the end point. Next reaches down 2 zone widths below bottom.
            mTurnPageAreaPrev = new RectF(left - mTurnPageAreaWidth / 2, 0, left, top + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(right, bottom - mTurnPageAreaWidth / 2, right + mTurnPageAreaWidth / 2, bottom + mTurnPageAreaWidth * 2);
        }
    }

    @Override
    public void setPoints(final PointF point, final MarkLineInfo markLineInfo, int show_flag) {

        // markLineInfo is dereferenced at once, so it must not be null. The point argument is not
        // read.
        mLineInfo = markLineInfo;
        boolean isVerticalLayout = mLineInfo.isVerticalLayout;
        // 根据排版方向取选区首尾两点
        if (isVerticalLayout) {
            mTwoPointF.mPoint1.x = mLineInfo.topMarkRect.right;
            mTwoPointF.mPoint1.y = mLineInfo.topMarkRect.top;

            mTwoPointF.mPoint2.x = mLineInfo.bottomMarkRect.left;
            mTwoPointF.mPoint2.y = mLineInfo.bottomMarkRect.bottom;
        } else {
            mTwoPointF.mPoint1.x = mLineInfo.topMarkRect.left;
            mTwoPointF.mPoint1.y = mLineInfo.topMarkRect.top;

            mTwoPointF.mPoint2.x = mLineInfo.bottomMarkRect.right;
            mTwoPointF.mPoint2.y = mLineInfo.bottomMarkRect.bottom;
        }

        mShowFlag = show_flag;
        mIsVerticalLayout = isVerticalLayout;
    }

    @Override
    public void requestRefreshView() {

    }

    public void recycle() {
        // This only drops the ad listener. After it, drawActiveImageEffect falls back to drawing
        // borders.
        mAdDrawListener = null;
    }

    /** 设置选择划线的颜色，根据背景亮度值修改 */
    @Override
    public void setSelectColor(int color) {
        // The colour is adjusted to the current light percent once, when it is set. Later light
        // changes do not update it until this is called again.
        float light = ICoreDrawProvider.Companion.getSLightPercent(); // 根据白天，夜间模式

        setPaintColorByLight(mPaintHighlightSelect, color, light);
    }

    private static void setPaintColorByLight(Paint paint, int color, float light) {
        // Sets the paint to the colour after the light adjustment. A null paint is ignored.
        if (paint == null) {
            return;
        }
        paint.setColor(changeColorByLight(color, light));
    }

    @Override
    public void setBrowserData(@NonNull IBrowserData cloudBrowserData) {
        // The superclass keeps the browser data, which refreshBookMarks reads later through
        // mBrowserData. A book with no bookmark list leaves the current list in place.
        super.setBrowserData(cloudBrowserData);

        AbsBook book = cloudBrowserData.getMBook();
        if (book != null && book.getBookMarkList() != null) {
            mBookMarks = book.getBookMarkList();
        }
    }

    @Override
    public void refreshBookMarks() {
        // Unlike setBrowserData, this assigns the book's list even when it is null. The
        // hasBookMark checks cope with that.
        AbsBook book = mBrowserData.getMBook();
        if (book != null) {
            mBookMarks = book.getBookMarkList();
        }
    }

    @Override
    public void drawHand(Canvas canvas) {
    }

    /**
     * 绘制段落笔记数目角标
     */
    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam markRenderDrawParam) {
        // Draws a paragraph note badge only when the provider reports at least one paragraph note.
        // It returns the badge rect, possibly shifted inside the page by drawIdeaIcon, or null.
        int noteCount = mNoteProvider.getNoteInfoNum(markRenderDrawParam, INoteManagerProvider.NoteInfoType.PARAGRAPH);
        if (noteCount > 0) {
            // The badge square is centred on the end of the mark at line bottom. For example, with
            // a triggerLength of 30, a right edge of 200 and a bottom of 400, it is (185, 385,
            // 215, 415).
            RectF result = new RectF(markRenderDrawParam.markRect.right - triggerLength / 2,
                    markRenderDrawParam.lineRect.bottom - triggerLength / 2,
                    markRenderDrawParam.markRect.right + triggerLength / 2,
                    markRenderDrawParam.lineRect.bottom + triggerLength / 2);
            drawIdeaIcon(canvas, markRenderDrawParam.markType, markRenderDrawParam.markId, markRenderDrawParam.chapterIndex, markRenderDrawParam.paragraphID, markRenderDrawParam.paragraphSrcOffset, result, noteCount);
            return result;
        }
        return null;
    }

    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam markRenderDrawParam) {
        // A line only gets a badge when bit 4 of lineState is set and the mark type is 1. All
        // other lines return null without drawing.
        if ((markRenderDrawParam.lineState & 4) == 0) {
            return null;
        }
        if (markRenderDrawParam.markType != 1) {
            return null;
        }

        Highlight highlight = mNoteProvider.getNote(markRenderDrawParam.markId);
        if (highlight == null) {
            return null;
        }

        // Setting the colour here, before the count check, lets drawIdeaIcon colour the badge to
        // match the note. It changes even when no badge is then drawn.
        mActionColor = highlight.color;
        // 笔记数目
        int lineNoteCount = mNoteProvider.getNoteInfoNum(markRenderDrawParam, INoteManagerProvider.NoteInfoType.LINE_REMARK);
        if (lineNoteCount <= 0) {
            return null;
        }

        RectF result = new RectF(markRenderDrawParam.markRect.right - triggerLength / 2,
                markRenderDrawParam.lineRect.bottom - triggerLength / 2,
                markRenderDrawParam.markRect.right + triggerLength / 2,
                markRenderDrawParam.lineRect.bottom + triggerLength / 2);
        drawIdeaIcon(canvas, markRenderDrawParam.markType, markRenderDrawParam.markId, markRenderDrawParam.chapterIndex, markRenderDrawParam.paragraphID, markRenderDrawParam.paragraphSrcOffset, result, lineNoteCount);
        return result;
    }

    /** 画图集的页码角标 */
    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF rectF, int mPageIndex, int childCount) {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0x55000000);

        // The badge box is 40 dip wide and 20 dip tall, from left+10 to left+50 and from bottom-30
        // to bottom-10 dip, so its centre is at left+30 and bottom-20.
        RectF rectFT = new RectF(rectF.left + dip10, rectF.bottom - dip30, rectF.left + dip50, rectF.bottom - dip10);
        canvas.drawRoundRect(rectFT, dip10, dip10, textPaint);

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(sp12);
        // The page index is zero-based, so index 0 of 5 items shows "1 / 5".
        String text = (mPageIndex + 1) + " / " + childCount;
        float textWidth = 0;
        int length = text.length();
        float[] widths = new float[length];
        textPaint.getTextWidths(text, widths);
        // Adds up the per-character widths so the text can be centred on the badge's x centre.
        for (int i = 0; i < length; i++) {
            textWidth += widths[i];
        }
        // The baseline is set half the text height above the badge's vertical centre, plus the
        // ascent, which centres the glyphs vertically.
        float textHeight = textPaint.descent() + Math.abs(textPaint.ascent());
        canvas.drawText(text, rectF.left + dip30 - textWidth / 2, rectF.bottom - dip20 - textHeight / 2 + Math.abs(textPaint.ascent()), textPaint);
    }

    /** 根据白天夜间模式画书签 */
    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas, String beginPos, String endPos) {
        // The ribbon is drawn only when not auto-scrolling and not in the middle of a bookmark
        // animation. The effect mode must not be 3 unless two pages are shown, and a bookmark must
        // fall in beginPos..endPos.
        if (!mCore.mIsAutoScrolling && (mCore.getcurrentEffectMode() != 3 || mCore.isTwoPage()) && !mBookMarkAniming && hasBookMark(beginPos, endPos)) {
            Bitmap bookMark;
            if (ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode) {
                bookMark = mBookMarkBitmapNight;
            } else {
                bookMark = mBookMarkBitmap;
            }
            float offset = Util.dipToPixel(AppContextHolder.getAppContext(), 35.5f);
            // Placed 35.5 dip in from the right edge at the top. When setDrawRange has not given a
            // width, the display width is used instead.
            canvas.drawBitmap(bookMark, (mCurrentWidth > 0 ? mCurrentWidth : Device.getDisplayWidth(AppContextHolder.getAppContext())) - offset, 0, null);
        }
    }

    @Override
    public void notifyJavaHighlighter(int flag) {
        // Every flag needs the UI listener; without one the call only logs an error.
        if (mCoreDrawUIListener == null) {
            LOG.E("MSG", "ICoreDrawProvider not set CoreDrawUIListener");
            return;
        }

        switch (flag) {
            case SHOW_WINDOW:
                mCoreDrawUIListener.showHighLightWindow(mTwoPointF);
                break;
            case CLOSE_WINDOW:
                mCoreDrawUIListener.closeHighLightWindow(false);
                break;
            case CREATE_HIGHLIGHT:
                // Highlight creation always passes the rect ordinal, whatever mSelectMode
                // currently holds.
                mCoreDrawUIListener.createHighLight(SelectMode.rect.ordinal());
                break;
            case SHOW_TOAST_CONTENT_LIMIT:
                mCoreDrawUIListener.showToast("选中文字已达上限");
                break;
        }
    }

    @Override
    public void drawPageBegin() {
    }

    @Override
    public void drawPageEnd() {
    }

    @Override
    public void drawActiveImageEffect(Canvas canvas, RectF rect) {
        if (canvas == null || rect == null) {
            return;
        }
        if (mAdDrawListener != null) {
            // 将区域换算到画布变换后的坐标
            float[] origin = {0f, 0f};
            // Mapping the origin through the canvas matrix gives the canvas translation. Only that
            // offset is added to the rect; its width and height stay the same. The caller's rect
            // is changed in place.
            canvas.getMatrix().mapPoints(origin);
            float width = rect.width();
            float height = rect.height();
            rect.left += origin[0];
            rect.top += origin[1];
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            mAdDrawListener.activeAdImageRect(rect);
        } else {
            drawBorder(canvas, rect);
        }
    }

}
