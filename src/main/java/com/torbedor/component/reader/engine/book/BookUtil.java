package com.torbedor.component.reader.engine.book;

import android.content.Context;

/**
 * Converts reader sizes between inches and pixels of the screen.
 */
public class BookUtil {
    public static int inToPixel(Context context, float inch) {
        return Math.round(inch * context.getResources().getDisplayMetrics().ydpi);
    }

    public static float pixelToIn(Context context, int pixel) {
        return pixel / context.getResources().getDisplayMetrics().ydpi;
    }
}
