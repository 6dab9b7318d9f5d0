// Stand-in for RollingTextView (com.yy.mobile.rollingtextview), which Maven Central does not
// serve: a one-line text whose changed characters roll to their new values.
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Strategy;

public class RollingTextView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder charOrder = new StringBuilder();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharSequence text = "";
    private CharSequence previousText = "";
    private float progress = 1f;
    private long animationDuration = 750L;
    private Interpolator animationInterpolator = new LinearInterpolator();
    private CharOrderStrategy charStrategy = Strategy.NormalAnimation();

    public RollingTextView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no XML attributes, so text, size and color set in a
     * layout file are not applied; attrs only reaches View.
     */
    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                context.getResources().getDisplayMetrics()));
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public CharSequence getText() {
        return text;
    }

    /** Rolls from the shown text to this one. */
    public void setText(CharSequence text) {
        CharSequence next = text == null ? "" : text;
        animator.cancel();
        previousText = this.text;
        this.text = next;
        requestLayout();
        if (previousText.toString().contentEquals(next) || !isAttachedToWindow()) {
            progress = 1f;
            invalidate();
            return;
        }
        animator.setDuration(animationDuration);
        animator.setInterpolator(animationInterpolator);
        animator.start();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextSize(float sizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTextSize(int unit, float size) {
        textPaint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        this.animationInterpolator = animationInterpolator;
    }

    public CharOrderStrategy getCharStrategy() {
        return charStrategy;
    }

    public void setCharStrategy(CharOrderStrategy charStrategy) {
        this.charStrategy = charStrategy;
    }

    /** Characters a changed character may roll through, in order. */
    public void addCharOrder(CharSequence order) {
        charOrder.append(order);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int width = (int) Math.ceil(Math.max(textPaint.measureText(text.toString()),
                textPaint.measureText(previousText.toString()))) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float baseline = getPaddingTop() - metrics.ascent;
        float x = getPaddingLeft();
        int count = Math.max(text.length(), previousText.length());
        for (int i = 0; i < count; i++) {
            char from = i < previousText.length() ? previousText.charAt(i) : ' ';
            char to = i < text.length() ? text.charAt(i) : ' ';
            if (from == to || progress >= 1f) {
                canvas.drawText(String.valueOf(to), x, baseline, textPaint);
            } else {
                // The character rolls up through its path; the shown step follows the progress.
                CharSequence path = charStrategy.path(from, to, charOrder);
                float position = progress * (path.length() - 1);
                int step = (int) position;
                float offset = (position - step) * lineHeight;
                canvas.save();
                canvas.clipRect(x, getPaddingTop(), x + textPaint.measureText(String.valueOf(to)) + lineHeight,
                        getPaddingTop() + lineHeight);
                canvas.drawText(String.valueOf(path.charAt(step)), x, baseline - offset, textPaint);
                if (step + 1 < path.length()) {
                    canvas.drawText(String.valueOf(path.charAt(step + 1)), x, baseline - offset + lineHeight, textPaint);
                }
                canvas.restore();
            }
            x += textPaint.measureText(String.valueOf(to));
        }
    }
}
