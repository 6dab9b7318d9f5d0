package com.torbedor.iReader.JNI.highlight;

import android.graphics.PointF;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Two points, e.g. the two ends of a selection. */
public class TwoPointF {
    public PointF mPoint1 = new PointF();
    public PointF mPoint2 = new PointF();
}
