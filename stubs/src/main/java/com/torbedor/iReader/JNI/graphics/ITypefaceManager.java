package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Font lookup the engine uses for the configured font families. */
public interface ITypefaceManager {
    String getHyFontPath(String fontName);

    Typeface getTypeFace(String fontPath, int style);

    boolean isHyFontSupport(String fontName);

    boolean isSystemFontSupport(String fontName);
}
