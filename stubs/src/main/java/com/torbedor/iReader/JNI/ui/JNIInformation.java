package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** What the information bars of the drawn page show. */
public class JNIInformation {
    public String mChapName;
    public int mPageIndex;
    public int mPageCount;
    public float mReadPercent;
    public String mTimeStr;
    public float mPowerPercent;
}
