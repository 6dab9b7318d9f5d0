package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** One marked span of a line (highlight, note) as it is drawn. */
public class MarkRenderDrawParam {
    public int markType;
    public long markId;
    public RectF markRect = new RectF();
    public RectF lineRect = new RectF();
    public int chapterIndex;
    public int paragraphID;
    public int paragraphSrcOffset;
    public int lineState;
}
