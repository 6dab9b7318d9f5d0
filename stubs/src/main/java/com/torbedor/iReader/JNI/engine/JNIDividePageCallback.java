package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Progress of dividing a book into pages. */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int percent);

    void onEnd();
}
