package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Where the information bars of a page lie; bit 1 of mShowBarFlag is the top bar, bit 2 the bottom bar. */
public class JNIInformationbarArea {
    public int mShowBarFlag;
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mWidth;
    public int mBarHeightT;
    public int mBarHeightB;
}
