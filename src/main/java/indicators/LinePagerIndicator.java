/*
 * The pager's scroll callbacks drive the line. onPositionDataProvide must supply the title
 * positions first. Then each onPageScrolled recomputes mLineRect from the titles at position and
 * position + 1 and calls invalidate, while onDraw only paints the stored rect. Selection and
 * scroll-state events are ignored, so the line moves only while scroll events arrive. getPaint and
 * getLineRect return the live objects, so paint changes made through them show on the next draw.
 */
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import evaluator.ColorEvaluator;
import helper.IndicatorHelper;
import indicator.PagerIndicator;
import ui.PositionData;

/**
 * A line under the selected title that slides with the pager. Mode MATCH_EDGE spans the title,
 * WRAP_CONTENT its text, EXACTLY a fixed lineWidth centred under it.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * Starts at 0, which is MODE_MATCH_EDGE; setMode rejects any other value.
     */
    private int mMode;
    private float mYOffset;
    private float mLineHeight;
    /**
     * An inset applied on both sides in the edge and content modes; MODE_EXACTLY ignores it.
     */
    private float mXOffset;
    /**
     * Used only in MODE_EXACTLY.
     */
    private float mLineWidth;
    private float mRoundRadius;
    /**
     * The colours cycle by page index. A null or empty array leaves the paint's current colour,
     * which is black for a new Paint.
     */
    private Integer[] mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first scroll event the rect is all zeros, so nothing visible is drawn.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without positions there is nothing to align to, and the rect keeps its last value.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && mColors.length > 0) {
            // Math.abs and the modulo wrap the index into the array. For example, with three
            // colours, position 4 uses index 1 and blends toward index 2.
            int currentColor = mColors[Math.abs(position) % mColors.length];
            int nextColor = mColors[Math.abs(position + 1) % mColors.length];
            mPaint.setColor(ColorEvaluator.eval(positionOffset, currentColor, nextColor));
        }
        // position + 1 can be past the last title when scrolling at the end; the helper then
        // imagines a title of the same width beyond it.
        PositionData current = IndicatorHelper.getImitativePositionData(mPositionDataList, position);
        PositionData next = IndicatorHelper.getImitativePositionData(mPositionDataList, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mMode == MODE_MATCH_EDGE) {
            leftX = current.mLeft + mXOffset;
            nextLeftX = next.mLeft + mXOffset;
            rightX = current.mRight - mXOffset;
            nextRightX = next.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            leftX = current.mContentLeft + mXOffset;
            nextLeftX = next.mContentLeft + mXOffset;
            rightX = current.mContentRight - mXOffset;
            nextRightX = next.mContentRight - mXOffset;
        } else {
            // Centres a fixed-width line under the title: a title spanning 100 to 200 with
            // lineWidth 30 gives 135 to 165.
            leftX = current.mLeft + (current.width() - mLineWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - mLineWidth) / 2;
            rightX = current.mLeft + (current.width() + mLineWidth) / 2;
            nextRightX = next.mLeft + (next.width() + mLineWidth) / 2;
        }
        // Blends linearly toward the next title by the scroll fraction. At offset 0.5 between left
        // edges of 135 and 235, the left edge is 185.
        mLineRect.left = leftX + (nextLeftX - leftX) * positionOffset;
        mLineRect.right = rightX + (nextRightX - rightX) * positionOffset;
        // The line sits mYOffset above the view's bottom edge. getHeight is 0 before layout, which
        // puts the rect above the view.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public RectF getLineRect() {
        return mLineRect;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Rejecting unknown modes here means the else branch in onPageScrolled only ever runs for
        // MODE_EXACTLY.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public Integer[] getColors() {
        return mColors;
    }

    /**
     * The array itself is kept, not copied, so later writes to it change the colours used.
     */
    public void setColors(Integer[] colors) {
        mColors = colors;
    }

    public void setColors(int... colors) {
        // Boxes the varargs so both setters share one storage form. A call with no arguments
        // stores an empty array, which turns colour blending off.
        Integer[] boxed = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            boxed[i] = colors[i];
        }
        mColors = boxed;
    }

    public Paint getPaint() {
        return mPaint;
    }
}
