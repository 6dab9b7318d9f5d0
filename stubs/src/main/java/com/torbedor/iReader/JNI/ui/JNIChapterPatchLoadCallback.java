package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Gives the items shown after the last page of a chapter (chapter-end entry, recommendations). */
public interface JNIChapterPatchLoadCallback {
    JNIAdItem[] loadChapterFooterAdItem(int chapIndex);
}
