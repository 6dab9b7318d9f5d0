/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/** Draws the information bars (chapter name, progress, time, battery) of a page. */
public interface IJNIPaintInfoBar {
    void drawToCanvas(JNIInformation information, Canvas canvas, JNIInformationbarArea area, boolean viewInfoBar);

    void setPaintParam(int color, float ratio);
}
