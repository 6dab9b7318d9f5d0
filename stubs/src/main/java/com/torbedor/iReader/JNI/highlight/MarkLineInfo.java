package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** The first and last line of a selection, for drawing its handles. */
public class MarkLineInfo {
    public RectF topMarkRect = new RectF();
    public RectF bottomMarkRect = new RectF();
    public RectF topLineRect = new RectF();
    public RectF bottomLineRect = new RectF();
    public boolean isVerticalLayout;
}
