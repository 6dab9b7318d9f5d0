/*
 * Gives the seek bar's styleable attributes short names. The view passes SeekBarView to
 * obtainStyledAttributes and reads each value from the returned TypedArray at the matching index
 * field below.
 */
package com.torbedor.readnovel.reader.ui;

/** The seek bar's attributes: the styleable and the index of each attribute in it. */
public abstract class SeekBarAttrs {
    /**
     * The attribute array of the SeekBarView styleable. Its order sets the meaning of every index
     * field below.
     */
    public static int[] SeekBarView = R.styleable.SeekBarView;
    /**
     * Each index is valid only against a TypedArray obtained with the SeekBarView array above, not
     * with another styleable.
     */
    public static int BgColor = R.styleable.SeekBarView_seekBarBgColor;
    public static int BgAlpha = R.styleable.SeekBarView_seekBarBgAlpha;
    public static int BgHeight = R.styleable.SeekBarView_seekBarBgHeight;
    public static int FgColor = R.styleable.SeekBarView_seekBarFgColor;
    public static int FgAlpha = R.styleable.SeekBarView_seekBarFgAlpha;
    public static int FgHeight = R.styleable.SeekBarView_seekBarFgHeight;
    public static int StartPointColor = R.styleable.SeekBarView_seekBarStartPointColor;
    public static int StartPointAlpha = R.styleable.SeekBarView_seekBarStartPointAlpha;
    public static int ThumbColor = R.styleable.SeekBarView_seekBarThumbColor;
    public static int ThumbAlpha = R.styleable.SeekBarView_seekBarThumbAlpha;
    public static int ThumbStrokeColor = R.styleable.SeekBarView_seekBarThumbStrokeColor;
    public static int ThumbStrokeAlpha = R.styleable.SeekBarView_seekBarThumbStrokeAlpha;
    public static int ThumbStrokeWidth = R.styleable.SeekBarView_seekBarThumbStrokeWidth;
    public static int ThumbOverlayColor = R.styleable.SeekBarView_seekBarThumbOverlayColor;
    public static int ThumbOverlayAlpha = R.styleable.SeekBarView_seekBarThumbOverlayAlpha;
    public static int ThumbShadowColor = R.styleable.SeekBarView_seekBarThumbShadowColor;
    public static int ThumbShadowAlpha = R.styleable.SeekBarView_seekBarThumbShadowAlpha;
    public static int ShowThumbText = R.styleable.SeekBarView_seekBarShowThumbText;
}
