package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Two ints carried by an engine Message. */
public class JNIMessageInts {
    public int x;
    public int y;

    public JNIMessageInts(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
