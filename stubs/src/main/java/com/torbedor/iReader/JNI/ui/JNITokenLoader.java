package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Loads the DRM token of a chapter. The plain book format carries no DRM, so the stand-in never asks. */
public interface JNITokenLoader {
    byte[] loadToken(int bookId, int chapterId);
}
