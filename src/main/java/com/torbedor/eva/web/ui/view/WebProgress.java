/*
 * Draws a horizontal bar whose filled width follows a progress value clamped to 0–100, painted
 * with a left-to-right gradient between two colors. Setting the colors or the progress triggers a
 * redraw, and onDraw works out the fill from the view's current width on every frame.
 */
package com.torbedor.eva.web.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** The thin loading bar above an H5 page: filled to the page's progress (0-100). */
public class WebProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = Color.GRAY;
    private int endColor = Color.GRAY;
    private int progress;

    public WebProgress(Context context) {
        super(context);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both strings go through Color.parseColor, so they need its format, such as "#RRGGBB", and
     * unparseable text throws IllegalArgumentException.
     */
    public void setColor(String startColor, String endColor) {
        this.startColor = Color.parseColor(startColor);
        this.endColor = Color.parseColor(endColor);
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill scales with the width, so a 400px view at progress 25 fills 100px.
        float right = getWidth() * progress / 100f;
        // The gradient spans only the filled part, so the end color always sits at the fill's
        // edge; the 1px floor keeps the gradient from having zero length at progress 0.
        paint.setShader(new LinearGradient(0, 0, Math.max(right, 1), 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
