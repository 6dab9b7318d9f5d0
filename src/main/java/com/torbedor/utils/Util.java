package com.torbedor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime.AppContext;
import app.runtime.MD5Util;
import app.runtime.FileUtils;
import app.runtime.StringUtil;

public class Util {
    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * One formatter shared by all callers; the pattern ends with a space, so every string it
     * produces carries a trailing blank.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
    /**
     * Captured once, when the Util class is first initialized, so it marks the first use of this
     * class rather than the time of any later call.
     */
    public static final Date startDate = new Date();
    /**
     * Read only by getTextureSize: while true, sizes come back unchanged; when false, they are
     * rounded up to the next power of two.
     */
    public static boolean textureNpotEnabled = true;
    /**
     * Three-state cache for isMIUI: NONE means the system property has not been probed yet; the
     * first call replaces it with MIUI or OTHER, and later calls read it without starting a
     * process.
     */
    public static EMiuiSystemProperty miuiState = EMiuiSystemProperty.NONE;
    /**
     * Same three-state cache as miuiState, filled by the first call to isFlyme and reused
     * afterwards.
     */
    public static EFlyMeSystemProperty flymeState = EFlyMeSystemProperty.NONE;
    public static int[] tempSizeArray = new int[2];
    public static int[] tempPointArray = new int[2];

    /**
     * Display.getRealMetrics found by reflection on the first getBottomStatusHeight call and kept
     * for later calls; if the lookup fails it stays null and the lookup is attempted again on the
     * next call.
     */
    private static Method realMetricsMethod = null;
    /**
     * Cached by getStatusBarHeight(); 0 means not yet known, so a failed lookup is retried on
     * later calls instead of being remembered.
     */
    private static int statusBarHeight;
    /**
     * Incremented by showPopupView and decremented by dismissPopupView, which never lets it go
     * below zero.
     */
    private static int popupViewCount;
    /**
     * Lazily filled by getNumberTypeFace; stays null, and loading is retried, for as long as the
     * asset cannot be loaded.
     */
    private static Typeface numberTypeface;

    private static boolean protectEyesEnabled = false;
    /**
     * Starts at -1 so the first inQuickClick call sees an elapsed time far above any interval and
     * reports a normal click.
     */
    private static long lastClickTime = -1;
    /**
     * Starts at 0 (the epoch), so the first doubleClickFilter call measures from the epoch and
     * returns false for any realistic window.
     */
    private static long lastDoubleClickTime = 0;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Both setLayerType and LAYER_TYPE_HARDWARE are looked up by reflection, and the view is
     * switched to a hardware layer with no custom paint; any failure is logged and leaves the
     * view's layer type as it was.
     */
    public static final void OpenHardwareAccelerated(View v) {
        try {
            Class<?> clazz = View.class;
            Method m = clazz.getMethod("setLayerType", new Class[]{int.class, Paint.class});
            if (m != null) {
                Field field = Class.forName("android.view.View").getField("LAYER_TYPE_HARDWARE");
                m.invoke(v, new Object[]{field.getInt(null), null});
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * 校验原始位图格式，只支持 ARGB_8888 与 RGB_565
     *
     * @param bitmap
     * @param inPlace false, 不更改原始位图，创建新的返回 true, 直接返回原始位图
     * @return
     */
    private static Bitmap prepareBlurSource(Bitmap bitmap, boolean inPlace) {
        if (bitmap == null)
            throw new NullPointerException("Blur bitmap original is null");

        Bitmap result = null;
        Bitmap.Config config = bitmap.getConfig();

        // Only these two configs are accepted, because blur later reads and writes packed ARGB
        // ints through getPixels/setPixels. With inPlace false a mutable copy is made, so the
        // caller's bitmap is not the one the blur works on; with inPlace true the caller's own
        // object is passed on.
        if (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565) {
            result = inPlace ? bitmap : bitmap.copy(config, true);

        } else {
            throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
        }

        return result;
    }

    /**
     * android.os.SystemProperties is not public API, so its get method is reached by reflection.
     * Any failure is swallowed and yields null, which hasNavBar treats as "no emulator override".
     */
    private static String getQemuMainKeysProperty() {
        String qemuMainKeysProperty = null;

        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            qemuMainKeysProperty = (String) get.invoke(null, "qemu.hw.mainkeys");

        } catch (Throwable t) {
        }

        return qemuMainKeysProperty;
    }

    /**
     * Standard binary search over the first until elements of an ascending array. A hit returns
     * its index; a miss returns ~insertionPoint, which is always negative. Example with a =
     * {1,3,5,7}, until 4: value 5 finds index 2; value 4 ends with lo = 2 and returns ~2 = -3, so
     * ~(-3) gives 2 as the slot where 4 belongs. The unsigned shift keeps mid correct even when lo
     * + hi overflows int.
     */
    public static int binarySearch(int[] a, int until, int value) {
        int lo = 0;
        int hi = until - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = a[mid];
            if (midVal > value)
                hi = mid - 1;
            else if (midVal < value)
                lo = mid + 1;
            else
                return mid;
        }

        return ~lo;
    }

    /**
     * 对位图进行模糊处理
     *
     * @param bitmap   原始位图
     * @param widthF   缩放后位图的宽高
     * @param radius   模糊半径
     * @param inPlace  false, 不更改原始位图，创建新的返回 true, 使用原始位图
     * @return
     */
    public static Bitmap blur(Bitmap bitmap, int widthF, int radius, boolean inPlace) {
        // A radius below 1 or a null bitmap yields null without touching anything. Otherwise the
        // source is validated (and copied unless inPlace), scaled, then blurred in two passes: a
        // horizontal pass into rs/gs/bs, then a vertical pass over those results that writes back
        // into pix.
        if (radius < 1 || bitmap == null) {
            return null;
        }

        bitmap = prepareBlurSource(bitmap, inPlace);
        // Width and height both become widthF, so the output is always square whatever the source
        // aspect ratio; filtering is off, so sampling is nearest-neighbour.
        bitmap = Bitmap.createScaledBitmap(bitmap, widthF, widthF, false);

        // A radius of 1 would average only a pixel with itself, so the scaled bitmap is returned
        // unblurred.
        if (radius == 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // 三原色+ 透明度 r g b a
        int cA, cR, cG, cB;
        // 加权模糊后的三原色
        int sumR, sumG, sumB;
        int outColor_r, outColor_g, outColor_b;
        int inColor_r, inColor_g, inColor_b;
        // Packed ARGB copy of the scaled bitmap. Alpha is read again from here in the vertical
        // pass, so this array must not be overwritten before that pass.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Width of the sliding window in samples; for example, radius 2 gives a 5-sample window
        // covering x-2 .. x+2.
        int div = radius + radius + 1;

        // Intermediate per-channel results of the horizontal pass, one per pixel; each value is an
        // average of 0..255, so a short is enough.
        short rs[] = new short[wh];// 第一遍模糊后的各通道值
        short gs[] = new short[wh];
        short bs[] = new short[wh];
        // Cache of the index of the sample entering the window for each column or row. It is
        // filled on the first row or column of each pass and reused by all others, because the
        // offset depends only on x or y.
        int[] vmin = new int[Math.max(w, h)];// 每行/列中新加入像素的位置缓存

        /////////////////////////////////////////////////////////////
        int divsum = (div + 1) >> 1; // (div+1)/2
        // The kernel is triangular: the sample at distance i weighs radius+1-|i|, and these
        // weights add up to (radius+1)^2. For radius 2 the weights are 1,2,3,2,1, which sum to 9,
        // and (5+1)>>1 squared is also 9.
        divsum *= divsum;// ((div+1) >> 1) * ((div+1) >> 1)
        // Lookup table turning a weighted sum into an average without a division per pixel. The
        // largest possible sum is 255*divsum, which is below the table length 256*divsum. Example:
        // divsum 9 and sum 900 give dv[900] = 100.
        short[] dv = new short[divsum * 256];// divsum*256
        for (int i = 0; i < dv.length; i++) {
            dv[i] = (short) (i / divsum); // 加权和到平均值的查找表
        }

        // Circular buffer holding the div RGB samples currently inside the window; stackpointer
        // marks the centre slot.
        int[][] stack = new int[div][3];// 对像素的rgb进行便利，不断修改达到模糊的效果。
        int stackpointer; // 当前像素和改像素点左右便利点位置中间值
        int stackstart; // 当前像素点位置
        int[] sir; // 焦点像素的rgb
        int rbs; // 焦点部分rgb值减去非焦点部分的结果
        int r1 = radius + 1; // r1为焦点rgb累加时的权重

        int yw = 0;
        int yi = 0;
        // Horizontal pass: each row is processed independently with a running weighted sum, so the
        // cost per pixel does not grow with the radius.
        for (int y = 0; y < h; y++) {
            inColor_r = outColor_r = 0;
            inColor_g = outColor_g = 0;
            inColor_b = outColor_b = 0;
            sumR = sumG = sumB = 0;

            // Primes the window centred on x = 0. Indices are clamped to 0..wm, so positions left
            // of the edge repeat the first pixel. Samples at i <= 0 (the left half plus the
            // centre) go into outColor, samples at i > 0 go into inColor; these two totals are
            // what let the weighted sum slide by one pixel at a time.
            for (int i = -radius; i <= radius; i++) {// 从-radius到radius中间，采用加权的方式获取模糊后的rgb值
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff) >> 0;
                rbs = r1 - Math.abs(i);
                sumR += sir[0] * rbs;
                sumG += sir[1] * rbs;
                sumB += sir[2] * rbs;
                if (i > 0) {
                    inColor_r += sir[0];
                    inColor_g += sir[1];
                    inColor_b += sir[2];
                } else {
                    outColor_r += sir[0];
                    outColor_g += sir[1];
                    outColor_b += sir[2];
                }
            }
            // The centre sample of the primed window sits in slot radius.
            stackpointer = radius;

            for (int x = 0; x < w; x++) {
                rs[yi] = dv[sumR];
                gs[yi] = dv[sumG];
                bs[yi] = dv[sumB];
                // rgb焦点部分与非焦点部分的差值，因为要向右移动取下一行像素的模糊的rgb值，而要减去非焦点部分距焦点最远的值
                sumR -= outColor_r;
                sumG -= outColor_g;
                sumB -= outColor_b;

                // Slot of the leftmost, outgoing sample. Adding div before the modulo keeps the
                // index non-negative.
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                // outColor_rgb减去最远的距离点处的rgb
                outColor_r -= sir[0];
                outColor_g -= sir[1];
                outColor_b -= sir[2];
                // The incoming index x + radius + 1 is clamped to the last column, so near the
                // right edge the last pixel is repeated; it only needs computing while y is 0.
                if (y == 0) {
                    vmin[x] = Math.min(x + r1, wm);
                }
                // The freed slot is reused for the incoming pixel at column vmin[x] of the current
                // row.
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;// p的rgb各8位
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff) >> 0;

                // in_rgb加上焦点边的处rgb
                inColor_r += sir[0];
                inColor_g += sir[1];
                inColor_b += sir[2];

                // 焦点部分rgb累加值加上非焦点部分刚加进去的rgb的值(加权，加权后的结果越大说明离焦点越近)，往后便利下一个像素模糊用
                sumR += inColor_r;
                sumG += inColor_g;
                sumB += inColor_b;

                // The window's centre moves one slot. The new centre sample leaves the right half
                // and joins the left half, so both totals stay consistent for the next step.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];

                // 焦点边处rgb值变为非焦点边出rgb值
                outColor_r += sir[0];
                outColor_g += sir[1];
                outColor_b += sir[2];

                // in_rgb减去最远处的非焦点边处rgb值
                inColor_r -= sir[0];
                inColor_g -= sir[1];
                inColor_b -= sir[2];
                // yi runs through pix linearly, so after the last row it has visited every pixel
                // exactly once.
                yi++;
            }
            yw += w;
        }
        // Vertical pass: the same sliding triangular sum, run down each column over the horizontal
        // results, with the final colours written into pix.
        for (int x = 0; x < w; x++) {
            inColor_r = outColor_r = 0;
            inColor_g = outColor_g = 0;
            inColor_b = outColor_b = 0;
            sumR = sumG = sumB = 0;

            // yp starts radius rows above the top. Math.max(0, yp) clamps those positions to row
            // 0, repeating the top row just as the horizontal pass repeats the left column.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;// 总的像素位置

                sir = stack[i + radius];

                sir[0] = rs[yi];
                sir[1] = gs[yi];
                sir[2] = bs[yi];

                rbs = r1 - Math.abs(i);

                sumR += rs[yi] * rbs;
                sumG += gs[yi] * rbs;
                sumB += bs[yi] * rbs;

                if (i > 0) {
                    inColor_r += sir[0];
                    inColor_g += sir[1];
                    inColor_b += sir[2];
                } else {
                    outColor_r += sir[0];
                    outColor_g += sir[1];
                    outColor_b += sir[2];
                }

                // yp stops advancing once i reaches hm, so when the radius reaches past the bottom
                // the window keeps reusing the last row instead of indexing outside the array.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            // Slides down column x; yi steps by w to move one row down in the row-major arrays.
            for (int y = 0; y < h; y++) {
                // Preserve alpha channel: ( 0xff000000 & pix[yi] )
                cA = 0xff000000 & pix[yi];
                cR = dv[sumR];
                cG = dv[sumG];
                cB = dv[sumB];

                // 将R、G、B、A的值合并成一个像素值
                pix[yi] = cA | (cR << 16) | (cG << 8) | cB;

                sumR -= outColor_r;
                sumG -= outColor_g;
                sumB -= outColor_b;

                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                outColor_r -= sir[0];
                outColor_g -= sir[1];
                outColor_b -= sir[2];

                if (x == 0) {
                    // Unlike the horizontal pass, vmin here stores a row offset already multiplied
                    // by w, clamped to the last row.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = x + vmin[y];

                sir[0] = rs[p];
                sir[1] = gs[p];
                sir[2] = bs[p];

                inColor_r += sir[0];
                inColor_g += sir[1];
                inColor_b += sir[2];

                sumR += inColor_r;
                sumG += inColor_g;
                sumB += inColor_b;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];

                outColor_r += sir[0];
                outColor_g += sir[1];
                outColor_b += sir[2];

                inColor_r -= sir[0];
                inColor_g -= sir[1];
                inColor_b -= sir[2];

                yi += w;
            }
        }

        // The blurred pixels go back into the scaled bitmap; prepareBlurSource made the source
        // mutable, so no new bitmap is allocated here.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * bitmap 转换成 byteArray
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Always JPEG at quality 100, so any alpha channel is lost. Recycling right after compress
        // is possible because the encoded bytes are already held by the output stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return result;
    }

    public static byte byteOfInt(int i, int offset) {
        // Offset 0 is the least significant byte. Example: i = 0x12345678 gives 0x78 for offset 0
        // and 0x56 for offset 1.
        return (byte) ((i >> (offset * 8)));
    }

    private static Bitmap createViewBitmap(View view) {
        if (view == null) return null;
        // The view is measured to exactly its current size and laid out at its current position so
        // that the drawing cache reflects what is shown. The cache is then copied into a new
        // bitmap before being disabled and destroyed.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout((int) view.getX(), (int) view.getY(),
                (int) view.getX() + view.getMeasuredWidth(), (int) view.getY()
                        + view.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 计算两个点间的距离
     *
     * @param p1
     * @param p2
     * @return
     */
    public static int calculateA2B(Point p1, Point p2) {
        // Euclidean distance truncated toward zero: (0,0) to (3,4) gives 5, while (0,0) to (1,1)
        // gives 1, not 1.41.
        int disX = p1.x - p2.x;
        int disY = p1.y - p2.y;
        return (int) Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算线条的梯度(斜率)
     *
     * @param p1
     * @param p2
     * @return
     */
    public static float calculateGradient(Point p1, Point p2) {
        // Returns horizontal change per unit of vertical change. Example: p1 (4,2), p2 (0,0) gives
        // 2.0. When both y values are equal the float division yields an infinity, or NaN if the
        // points coincide.
        return (float) (p1.x - p2.x) / (float) (p1.y - p2.y);
    }

    public static final void changeProtectEyes(boolean enable, boolean deal) {
    }

    /**
     * A null cursor is ignored, and any error while closing is logged rather than thrown, so this
     * is safe to call from a finally block.
     */
    public static void close(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Mirror of OpenHardwareAccelerated that sets LAYER_TYPE_SOFTWARE, also resolved by
     * reflection; failures are only logged.
     */
    public static final void closeHardwareAccelerated(View v) {
        try {
            Class<?> clazz = View.class;
            Method m = clazz.getMethod("setLayerType", new Class[]{int.class, Paint.class});
            if (m != null) {
                String name = "android.view.View";
                Field field = Class.forName(name).getField("LAYER_TYPE_SOFTWARE");
                m.invoke(v, new Object[]{field.getInt(null), null});
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Builds "#rrggbb" in lowercase with each channel padded to two digits; alpha is dropped.
     * Example: 0x800A0BFF becomes "#0a0bff".
     */
    public static String colorToString(int color) {
        String red = Integer.toHexString(Color.red(color));

        if (red.length() < 2)
            red = "0" + red;

        String blue = Integer.toHexString(Color.blue(color));

        if (blue.length() < 2)
            blue = "0" + blue;

        String green = Integer.toHexString(Color.green(color));

        if (green.length() < 2)
            green = "0" + green;

        return "#" + red + green + blue;
    }

    /**
     * True when both instants fall on the same year, month and day of month in the default time
     * zone; the time of day is ignored.
     */
    public static boolean compareToday(long date1, long date2) {
        Date ddate1 = new Date(date1);
        Date ddate2 = new Date(date2);
        return ddate1.getYear() == ddate2.getYear() && ddate1.getDate() == ddate2.getDate() && ddate1.getMonth() == ddate2.getMonth();
    }

    /**
     * Returns null only when both arrays are null. When one side is null the other array itself is
     * returned, not a copy, so later writes to the result affect the caller's array.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null && second == null) {
            return null;
        }

        if (first == null) {
            return second;
        }

        if (second == null) {
            return first;
        }

        // The result keeps the runtime component type of first, so an element of second that does
        // not fit that type makes arraycopy throw ArrayStoreException.
        T[] ret = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, ret, first.length, second.length);
        return ret;
    }

    /**
     * Depth-first search by reference identity through all descendant ViewGroups, stopping at the
     * first hit.
     */
    public static boolean containView(ViewGroup group, View view) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child == view) {
                return true;
            }

            if (child instanceof ViewGroup) {
                boolean containInChild = containView((ViewGroup) child, view);
                if (containInChild) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * convertFromTranslucent is a hidden Activity method, so it is invoked by reflection; any
     * failure is silently ignored.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);

        } catch (Throwable t) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                // Activity's nested classes are scanned by name; if several match, the last one
                // wins. If none matches, the class stays null, getDeclaredMethod fails and the
                // error is only printed.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;

                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static long convertTimeStampSecToMsec(long time) {
        return time * (long) 1000;
    }

    /**
     * 拷贝assets中的文件
     *
     * @param context
     * @param assetDir assets中的相对路径
     * @param destDir
     * @param filename
     */
    public static void copy(Context context, String assetDir, String destDir, String filename) {
        File file;
        // destDir and filename are joined without a separator, so destDir must already end with
        // one.
        String filePath = destDir + filename;
        file = new File(destDir);
        // mkdir creates only the last directory level; if its parent is missing, the later open
        // fails and the error is only logged.
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            file = new File(filePath);
            // An existing destination file is never overwritten, so the asset is copied at most
            // once per path.
            if (!file.exists()) {
                InputStream localInputStream = context.getResources().getAssets().open(assetDir);
                FileOutputStream localFileOutputStream = null;
                try {
                    localFileOutputStream = new FileOutputStream(filePath);
                    byte[] buffer = new byte[7168];
                    int len;
                    while ((len = localInputStream.read(buffer)) > 0) {
                        localFileOutputStream.write(buffer, 0, len);
                    }
                    localFileOutputStream.close();
                    localInputStream.close();
                } finally {
                    close(localFileOutputStream);
                    close(localInputStream);
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Uses the application context's clipboard. Any throwable is logged and reported as false
     * instead of being propagated.
     */
    public static boolean copyText(CharSequence text) {
        boolean ret = false;
        try {
            ClipboardManager cmb = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            ret = true;
        } catch (Throwable e) {
            LOG.e(e);
        }
        return ret;
    }

    /**
     * create Color Selector
     *
     * @param normal
     * @param press
     * @param disable
     * @return
     */
    public static ColorStateList createColorStateList(int normal, int press, int disable) {
        // A ColorStateList takes the first state set that matches, so pressed-and-enabled must
        // come before enabled. The empty set last matches everything else, which in practice is
        // the disabled state.
        int[] colors = new int[]{press, normal, disable};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * create new bitmap which has shadow effection
     *
     * @param src      source bitmap
     * @param radius   radius of the blur
     * @param offsetH  left offset
     * @param offsetV  shadow bottom
     * @param shadowCl
     * @return
     */
    public static Bitmap createShadowBitmap(Bitmap src, float radius, int offsetH,
                                            int offsetV, int shadowCl) {
        // A null or recycled source yields null. The content is shrunk by offsetH in width, with
        // the height scaled by the same ratio. Example: a 100x200 source with offsetH 10 gives
        // imageW 90 and imageH 180.
        if (src == null || src.isRecycled())
            return null;

        int originW = src.getWidth();
        int originH = src.getHeight();
        int imageW = originW - offsetH;
        int imageH = originH * imageW / originW;

        Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        paint.setColor(shadowCl);
        // An INNER blur softens only the inside of the drawn shape's edges.
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
        paint.setMaskFilter(filter);
        // The shadow pass draws the source, blurred and painted with shadowCl, into a rectangle
        // starting at (offsetH, offsetV) and ending at (imageW, imageH) on the full-size mask.
        maskCanvas.drawBitmap(src, null, new Rect(offsetH, offsetV, imageW, imageH),
                paint);
        paint.setMaskFilter(null);
        // The filter is removed first so that the second draw puts the unblurred source over the
        // shadow in the top-left imageW x imageH area.
        maskCanvas.drawBitmap(src, null, new Rect(0, 0, imageW, imageH), paint);
        maskCanvas.save();
        maskCanvas.restore();

        return mask;
    }

    /**
     * 返回系统当前时间，以秒为单位
     *
     * @return
     */
    public static long currentTimeSecond() {
        return System.currentTimeMillis() / (long) 1000;
    }

    /**
     * HSL helper: t is first wrapped into 0..1, then the channel rises from p to q over the first
     * sixth, holds at q until one half, falls back to p until two thirds, and stays at p after
     * that.
     */
    private static double hueToRgbChannel(double p, double q, double t) {
        if (t < 0) {
            t += 1;
        }

        if (t > 1) {
            t -= 1;
        }

        if (6 * t < 1) {
            return p + (q - p) * 6 * t;
        }

        if (2 * t < 1) {
            return q;
        }

        if (3 * t < 2) {
            return p + (q - p) * (2 / 3d - t) * 6;
        }

        return p;
    }

    /**
     * Absolute difference in whole 24-hour blocks, with any remainder dropped: 36 hours apart
     * gives 1, and the order of the two arguments does not matter.
     */
    public static int dateDiff(long sTime, long eTime) {
        long diff = sTime < eTime ? eTime - sTime : sTime - eTime;
        long dateOffset = diff / (24 * 60 * 60 * 1000L);
        LOG.D("backPress", "dateDiff " + dateOffset + ", 取整后 " + (int) Math.floor(dateOffset));
        return (int) Math.floor(dateOffset);
    }

    public static byte[] desDecrypt(byte[] src, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            // The key bytes come from the platform default charset. DESKeySpec reads their first 8
            // bytes and throws when there are fewer, in which case this method returns null. The
            // "DES" transformation uses the provider's default mode and padding, which desEncrypt
            // uses as well, so the two pair up.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            return cipher.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] desEncrypt(byte[] src, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            // Same key handling as desDecrypt; the only difference is that a failure here is
            // logged before null is returned.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            return cipher.doFinal(src);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    /**
     * Converts and then adds 1 before truncating. Example: 10 dp at density 1.5 gives 15 + 1 = 16,
     * whereas dipToPixel2 rounds the same input to 15.
     */
    @Deprecated
    public static final int dipToPixel(Context context, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Uses the application context from AppContext and the rounding conversion of
     * dipToPixel2(Context, int).
     */
    public static final int dipToPixel2(int dip) {
        return dipToPixel2(AppContext.getContext(), dip);
    }

    /**
     * Returns the exact float conversion with no rounding and no +1.
     */
    public static final float dipToPixel3(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Processing stops at the first null entry, so views after a null stay unchanged.
     */
    public static void disableView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                return;
            }
            views[i].setEnabled(false);
            views[i].setClickable(false);
        }
    }

    /**
     * Decrements the shared popup count but never below zero, so extra dismiss calls are harmless.
     */
    public static void dismissPopupView() {
        if (popupViewCount > 0) {
            popupViewCount--;
        }
    }

    /**
     * Centres the input on 0.5 and returns the sine of a scaled offset: 0.5 gives 0, values above
     * give positive results and values below give negative ones.
     */
    public static float distanceInfluenceForSnapDuration(float f) {
        float offset = f - 0.5f;
        return (float) Math.sin((float) (offset * 0.4712389167638204));
    }

    /**
     * A diff of 0 means the default 500 ms window. The current time is always stored, so each call
     * measures from the previous call and not from the last accepted one.
     */
    public static boolean doubleClickFilter(long diff) {
        long current = System.currentTimeMillis();
        if (diff == 0) {
            diff = 500;
        }

        boolean doubleFilter = current - lastDoubleClickTime <= diff;
        lastDoubleClickTime = current;
        return doubleFilter;
    }

    /**
     * check device rooted or not
     *
     * @param filePath 例如“/system/bin/su” 或者 “/system/xbin/su”
     *                 检查该路径的文件是否有对应权限
     * @return 返回true则说明文件带有 s 或 x 权限，否则没有
     */
    private static boolean hasSuidPermission(String filePath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = bufferedReader.readLine();
            LOG.E("Util", str);
            if (str != null && str.length() >= 4) {
                // In "ls -l" output, index 3 is the owner-execute slot; for example "-rwsr-xr-x"
                // has 's' there, which marks a setuid binary. Any other character, a short line or
                // an I/O error gives false, and the process is destroyed in every case.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Like disableView, processing stops at the first null entry, leaving later views untouched.
     */
    public static void enableView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                return;
            }
            views[i].setEnabled(true);
            views[i].setClickable(true);
        }
    }

    /**
     * XORs each char with a fixed constant. The compound assignment narrows to char, so only its
     * low 16 bits take effect. Applying the method twice restores the input, so the same call also
     * reverses it.
     */
    public static String encrypt(String originstr) {
        char[] linearray = originstr.toCharArray();
        for (int i = 0; i < linearray.length; i++) {
            linearray[i] ^= 0x133c654;
        }

        return new String(linearray);
    }

    /**
     * Besides null and the empty string, only the exact spellings "null" and "NULL" count; "Null"
     * does not.
     */
    public static boolean equalsNull(String str) {
        return TextUtils.isEmpty(str) || str.equals("null") || str.equals("NULL");
    }

    /**
     * The canvas has the full merged size; topBitmap is drawn first and bottomBitmap second, so
     * where they overlap bottomBitmap wins. A null input yields null.
     */
    private static Bitmap mergeBitmaps(int viewHeight, int viewWidth, Bitmap topBitmap, float topX, float topY, Bitmap bottomBitmap, float bottomX, float bottomY) {
        if (topBitmap == null || bottomBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(topBitmap, topX, topY, null);
        canvas.drawBitmap(bottomBitmap, bottomX, bottomY, null);
        return bitmap;
    }

    public static String fastFileSizeToM(long size) {
        return FileUtils.readableFileSize(size);
    }

    /**
     * Thresholds in binary units. In the MB and KB ranges, values above 100 are shown with no
     * decimals and a longer suffix: 150 MiB gives "150 MB", 5 MiB gives "5.00 M". Formatting uses
     * the default locale, so the decimal separator can vary.
     */
    public static String fileSizeToM(long mMsgCount) {
        if (mMsgCount >= 1024 * 1024 * 1024) {
            return String.format("%.2f G", mMsgCount / (1024f * 1024f * 1024f));

        } else if (mMsgCount >= 1024 * 1024) {
            float size = mMsgCount / (1024f * 1024f);
            return String.format(size > 100 ? "%.0f MB" : "%.2f M", size);

        } else if (mMsgCount >= 1024) {
            float size = mMsgCount / 1024f;
            return String.format(size > 100 ? "%.0f KB" : "%.2f K", size);

        } else {
            return String.format("%d B", mMsgCount);
        }
    }

    /**
     * Absolute tolerance of 1e-6 in both directions; for large magnitudes this is finer than float
     * precision, so it then acts like exact equality.
     */
    public static boolean floatEquals(float f1, float f2) {
        float equalValue = 0.000001F;
        float abs = f1 - f2;

        if ((abs >= -equalValue) && abs <= equalValue)
            return true;
        else
            return false;
    }

    /**
     * Convert the int pattern of hour or minute or other to a two bits string
     *
     * @param pattern the pattern to convert
     * @return the two bits string
     */
    private static String padTwoDigits(int pattern) {
        // Pads single-digit values: 7 gives "07", 12 stays "12".
        if (pattern >= 10) {
            return "" + pattern;
        } else {
            return "0" + pattern;
        }
    }

    /**
     * Returns the sentinel text "null" or "componentNull" instead of throwing, which keeps log
     * statements simple.
     */
    public static String getActivityName(Activity activity) {
        if (activity == null) return "null";
        ComponentName componentName = activity.getComponentName();
        if (componentName == null) return "componentNull";
        return componentName.getClassName();
    }

    /**
     * Scales only the alpha channel by f and keeps RGB. Example: 0x80FF0000 with f 0.5 gives alpha
     * 64, so the result is 0x40FF0000.
     */
    public static int getAlphaColor(float f, int i) {
        return (((int) (((float) ((i >> 24) & 255)) * f)) << 24) | (((i >> 16) & 255) << 16) | (((i >> 8) & 255) << 8) | (i & 255);
    }

    /**
     * Shrinks to 70% and lifts the view by 22 dp together over 200 ms; the caller must start the
     * returned set.
     */
    public static AnimatorSet getAnimator(View imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0.0F, -dipToPixel2(22));
        ObjectAnimator sacleAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0F, 0.7F);
        ObjectAnimator sacleAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0F, 0.7F);
        animatorList.add(sacleAnimatorX);
        animatorList.add(sacleAnimatorY);
        animatorList.add(moveAnimator);
        // With the pivot at the top-left corner the shrink is anchored there rather than at the
        // centre; the pivot stays set on the view afterwards.
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * Samples a grid of at most about 28 rows by 16 columns instead of every pixel. For a
     * 55-pixel-high bitmap the row step h is 54/27 = 2, so rows 0, 2, …, 54 are read; images 28
     * pixels high or less use a step of 1 and read every row.
     */
    public static int getAverageColor(Bitmap bitmap) {
        // 按行列等距抽样像素，求平均颜色
        float h = bitmap.getHeight() - 1 > 27 ? (bitmap.getHeight() - 1) * 1.0F / 27.0F : 1.0F;
        float w = 1.0F;
        if (bitmap.getWidth() - 1 > 15) {
            w = (bitmap.getWidth() - 1) * 1.0F / 15.0F;
        }
        int count = 0;
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        int row = 0;
        // The next sample row is the row counter times the step, rounded to the nearest integer,
        // so the last row is reached when (height-1)/h is a whole number.
        for (int y = 0; y < bitmap.getHeight(); y = (int) (row * h + 0.5F)) {
            int col = 0;
            for (int x = 0; x < bitmap.getWidth(); x = (int) (col * w + 0.5F)) {
                int pixel = bitmap.getPixel(x, y);
                alpha += Color.alpha(pixel);
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
                col++;
            }
            row++;
        }
        // count is at least 1, because pixel (0,0) is always sampled first; each channel is the
        // integer mean of the samples.
        return Color.argb(alpha / count, red / count, green / count, blue / count);
    }


    /**
     * Reverse of getAnimator: grows back from 70% while moving down from 22 dp to 0. It does not
     * set a pivot, so the view's current pivot (for example the top-left one set by getAnimator)
     * applies.
     */
    public static AnimatorSet getBigAnimator(View imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(imageView, "translationY", dipToPixel2(22), 0.0F);
        ObjectAnimator sacleAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.7F, 1.0F);
        ObjectAnimator sacleAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.7F, 1.0F);
        animatorList.add(sacleAnimatorX);
        animatorList.add(sacleAnimatorY);
        animatorList.add(moveAnimator);
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * The height hidden from the app window, usually a navigation bar, computed as the real
     * display height minus the height the app can use. Example: a real height of 2340 and a usable
     * height of 2210 give 130. Returns 0 when reflection fails.
     */
    public static int getBottomStatusHeight(Context context) {
        if (realMetricsMethod == null) {
            try {
                Class<?> clazz = Class.forName("android.view.Display");
                realMetricsMethod = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        try {
            if (realMetricsMethod != null) {
                int totalHeight = context.getResources().getDisplayMetrics().heightPixels;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                realMetricsMethod.invoke(display, displayMetrics);
                int realHeight = displayMetrics.heightPixels;
                return realHeight - totalHeight;
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        return 0;
    }

    public static final String getClearBookName(String bookName) {
        // Removes at most one leading 《 and one trailing 》; empty or null input is returned as is.
        if (TextUtils.isEmpty(bookName)) return bookName;
        if (bookName.startsWith("《")) {
            bookName = bookName.substring(1);
        }
        if (bookName.endsWith("》")) {
            return bookName.substring(0, bookName.length() - 1);
        }
        return bookName;
    }

    /**
     * Linear interpolation per ARGB channel, truncated toward zero. Example: black 0xFF000000 to
     * white 0xFFFFFFFF at 0.5 gives 127 per channel, 0xFF7F7F7F. A fraction outside 0..1 can push
     * a channel out of its byte.
     */
    public static int getColor(float mFraction, int start, int end) {
        int startAlpha = (start >> 24) & 0xFF;
        int startRed = (start >> 16) & 0xFF;
        int startGreen = (start >> 8) & 0xFF;
        int startBlue = (start) & 0xFF;

        int endAlpha = (end >> 24) & 0xFF;
        int endRed = (end >> 16) & 0xFF;
        int endGreen = (end >> 8) & 0xFF;
        int endBlue = (end) & 0xFF;

        return ((startAlpha + (int) (mFraction * (endAlpha - startAlpha))) << 24) |
                ((startRed + (int) (mFraction * (endRed - startRed))) << 16) |
                ((startGreen + (int) (mFraction * (endGreen - startGreen))) << 8) |
                ((startBlue + (int) (mFraction * (endBlue - startBlue))));
    }

    /**
     * A resolved reference or string value is read as a colour resource; an inline colour literal
     * is returned directly; a null context or any other value type yields 0.
     */
    public static int getColorFromAttribute(Context context, int attr) {
        TypedValue val = new TypedValue();
        if (null != context) {
            Resources.Theme theme = context.getTheme();
            if (theme != null)
                theme.resolveAttribute(attr, val, true);

            if (val.type == TypedValue.TYPE_STRING
                    || val.type == TypedValue.TYPE_REFERENCE)
                return context.getResources().getColor(val.resourceId);

            if (val.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && val.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return val.data;
            }
        }

        return 0;
    }

    /**
     * Counts entries in the sysfs CPU directory whose names are "cpu" followed by one digit, so
     * cpu0 to cpu9 are counted.
     */
    public static final int getCpuCoreNum() {
        class CpuDirFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        int coreNum = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");

            File[] files = dir.listFiles(new CpuDirFilter());
            // If listing fails, files is null, the resulting exception is caught, and the result
            // stays at 1.
            coreNum = files.length;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

        return coreNum;
    }

    public static int getCurPopupViewCount() {
        return popupViewCount;
    }

    /**
     * Finds this process among the running app processes by pid; returns an empty string when it
     * is not listed.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static String getCurFormatTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 获取当前的日期 如：20140102
     *
     * @return
     */
    public static int getCurrDate() {
        // Yields an eight-digit int of the form yyyyMMdd, which the date predicates below compare
        // directly.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
    }

    /**
     * 获取系统当前时间戳
     *
     * @return TimeZoneOffset From 1970/01/01 00:00:00
     */
    public static long getCurrentDayTimestamp() {
        // Local midnight of today as epoch milliseconds. The raw offset is added so that integer
        // division truncates to the local day, then subtracted again. For UTC+8, shifting by +8h,
        // flooring to a day and shifting back gives 16:00 UTC of the previous UTC day. Daylight
        // saving is not considered because only the raw offset is used.
        TimeZone timeZone = TimeZone.getDefault();
        return (System.currentTimeMillis() + timeZone.getRawOffset()) / (1000 * 60 * 60 * 24)
                * (1000 * 60 * 60 * 24)
                - timeZone.getRawOffset();
    }

    /**
     * Calendar.add rolls over months and years, so adding 1 to the last day of a month gives the
     * first day of the next month.
     */
    public static final Date getDateByIncreaseDay(Date date, int amount) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTime();
    }

    public static final String getDateFormatStr(Date date) {
        // Deprecated Date getters in the local zone: getYear counts from 1900 and getMonth from 0,
        // hence the corrections. Parts are not zero-padded, so month 1 prints as "1", not "01".
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        return year + "_" + month + "_" + day;
    }

    public static final String getDateStr(Date date) {
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Height of the window's visible frame, which excludes the status bar and an open soft
     * keyboard; 0 for a null activity.
     */
    public static final int getDialogShowHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    /**
     * Searches the object's class and then each superclass for a declared field with this name, so
     * private and inherited fields are found. Null comes back for a null object, a missing field,
     * or a read failure.
     */
    public static Object getField(Object object, String fieldName) {
        if (object == null) {
            return null;
        }

        Object value = null;
        Class<?> c = object.getClass();
        Field field = null;
        while (field == null && c != null) {
            try {
                field = c.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }

            } catch (Exception e) {
            }

            if (field == null) {
                c = c.getSuperclass();
            }
        }

        try {
            if (field != null) {
                value = field.get(object);
            }

        } catch (IllegalArgumentException e) {
            LOG.E("log", e.getMessage());

        } catch (IllegalAccessException e) {
            LOG.E("log", e.getMessage());
        }

        return value;
    }

    /**
     * Same superclass walk as getField but returns the accessible Field itself, so it can be
     * reused for many reads or writes; null if not found.
     */
    public static Field getFieldInClass(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }

        Field field = null;

        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }

            } catch (Exception e) {
            }

            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }

        return field;
    }

    /**
     * 工具方法,格式化文件大小的显示
     *
     * @param length 文件字节数大小 每MB 1024*1024
     * @return 返回格式化的大小(以KB、MB为单位)
     */
    public static final String getFileSizeFormatStr(long length) {
        // Empty for non-positive input. One decimal at most with "#.#": 1536 bytes gives "1.5KB".
        // A value above 999 in a unit moves to the next unit: 1,024,000 bytes is 1000 KB, which
        // becomes 0.977 MB and prints "1MB".
        if (length <= 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        // 取得文件大小
        double size = ((double) length * 1.0);

        // 定义当前数值的运算单位
        double kiloByte = (size / 1024);
        double megaByte = (size / (1024 * 1024));
        double gigaByte = (size / (1024 * 1024 * 1024)); // GB
        double teraByte = (size / (1024L * 1024 * 1024 * 1024)); // TB

        // 定义一位小数点的十进制格式化对象
        DecimalFormat df = new DecimalFormat("#.#");

        if (teraByte >= 1) {
            sb.append(df.format(teraByte)).append("TB");
        } else if (gigaByte >= 1) {
            if (gigaByte > 999) {
                sb.append(df.format(teraByte)).append("TB");
            } else {
                sb.append(df.format(gigaByte)).append("GB");
            }
        } else if (megaByte >= 1) {
            if (megaByte > 999) {
                sb.append(df.format(gigaByte)).append("GB");
            } else {
                sb.append(df.format(megaByte)).append("MB");
            }

        } else if (kiloByte >= 1) {
            if (kiloByte > 999) {
                sb.append(df.format(megaByte)).append("MB");
            } else {
                sb.append(df.format(kiloByte)).append("KB");
            }

        } else {
            sb.append(length).append("B");
        }

        return sb.toString();
    }

    /**
     * 获取格式化的日期
     *
     * @return
     */
    public static String getFormatDate(long date) {
        // Local-zone yyyyMMdd text for the given epoch milliseconds.
        return getTimeFormatStr(new Date(date), "yyyyMMdd");
    }

    /**
     * Input in seconds. Hours are folded into minutes: 3725 s gives hour 1, minute 2, second 5,
     * shown as "62′5″"; below a minute only seconds are shown.
     */
    public static String getFormatDuration(long duration) {
        int hour = (int) (duration / 3600L);
        duration -= hour * 3600;
        int minute = (int) (duration / 60L);
        int second = (int) (duration % 60L);
        if (hour > 0) {
            return ((hour * 60) + minute) + "′" + second + "″";
        } else {
            return minute > 0 ? minute + "′" + second + "″" : second + "″";
        }
    }

    /**
     * 获取格式化的num
     *
     * @return
     */
    public static String getFormatNum(int num) {
        // Non-positive input gives "". Values up to 99,999 are shown as is; larger values are
        // shown in units of ten thousand with "W+": 123,456 gives "12W+". From 100,000,000 up the
        // text is fixed.
        if (num <= 0) {
            return "";
        } else if (num < 100 * 1000) {
            return String.valueOf(num);
        } else if (num < 100 * 1000 * 1000) {
            return num / 10000 + "W+";
        }
        return "9999W+";
    }

    /**
     * Starts from 1 and replaces it only when the attribute resolves to a fraction value, so 1
     * also means "not found".
     */
    public static float getFractionFromAttribute(Context context, int attr) {
        float fraction = 1;
        TypedValue val = new TypedValue();
        if (null != context) {
            Resources.Theme theme = context.getTheme();
            if (theme != null)
                theme.resolveAttribute(attr, val, true);

            if (val.type == TypedValue.TYPE_FRACTION) {
                return val.getFraction(fraction, 1.0f);
            }
        }

        return fraction;
    }

    public static final String getGMTTimeString(long gmtTime) {
        Date date = new Date(gmtTime);
        @SuppressWarnings("deprecation")
        String gmttime = date.toGMTString();

        return gmttime;
    }

    /**
     * Hours are not padded while minutes are: 9 h 5 min gives "9:05".
     */
    public static String getHH_mm(long time) {
        Date date = new Date(time);
        StringBuilder sb = new StringBuilder();
        sb.append(date.getHours()).append(":");
        int _minute = date.getMinutes();
        if (_minute < 10) {
            sb.append("0" + _minute);
        } else {
            sb.append(_minute);
        }
        return sb.toString();
    }

    /**
     * @param url
     * @return jpg 默认
     */
    public static String getImageSuffix(String url) {
        // Everything after the last dot in the whole string, query included, is returned; "jpg" is
        // the fallback when there is no dot.
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf(".");
            if (index != -1) {
                return url.substring(index + 1);
            }
        }

        return "jpg";
    }

    /**
     * Falls back to reading the value as a string when it was stored as one; a non-numeric stored
     * string then throws NumberFormatException.
     */
    public static final int getIntValue(SharedPreferences sp, String key, int def) {
        try {
            return sp.getInt(key, def);
        } catch (ClassCastException e) {
            return Integer.parseInt(sp.getString(key, String.valueOf(def)));
        }
    }

    /**
     * Only the last path segment is kept, so directory parts are dropped.
     */
    public static String getLegalFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).getName();
    }

    public static final String getMaxLenStr(String src, final int maxlength) {
        if (src == null) {
            return null;
        }

        int len = src.length();
        if (len == 0) {
            return src;
        }

        if (len > maxlength) {
            len = maxlength;
        }

        return src.substring(0, len);
    }

    /**
     * Walks superclasses until a declared method with exactly these parameter types is found, and
     * makes it accessible; returns null if the chain is exhausted.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        while (method == null && clazz != null) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                }

            } catch (Exception e) {
            }

            if (method == null) {
                clazz = clazz.getSuperclass();
            }
        }

        return method;
    }

    /**
     * 解析http报文时获取日期
     *
     * @param gmtTime
     * @return
     * @throws Exception
     */
    public static final long getMillsTime(String gmtTime) throws Exception {
        // Three date formats are tried in order and the first successful parse wins. Locale.US
        // keeps English day and month names parseable whatever the device locale.
        Date date = null;
        try {
            date = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US).parse(gmtTime);
        } catch (Exception e) {
        }

        if (date == null) {
            try {
                date = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US).parse(gmtTime);
            } catch (Exception e) {
            }
        }
        if (date == null) {
            try {
                date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(gmtTime);
            } catch (Exception e) {
            }
        }

        return date.getTime();
    }

    /**
     * Loaded once from assets and cached; after a failure the field stays null and each later call
     * tries again.
     */
    public static Typeface getNumberTypeFace() {
        if (numberTypeface == null) {
            try {
                numberTypeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "Number.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return numberTypeface;
    }

    /**
     * Signatures are requested along with the package info; an unknown package is logged and gives
     * null.
     */
    public static final PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.E("log", e.getMessage());
        }

        return packInfo;
    }

    /**
     * 通过pid查询进程名
     *
     * @param context
     * @param pid
     * @return
     */
    public static final String getPackageNameByPid(Context context, int pid) {
        // The application-info lookup is used as a filter: a process name that is not an installed
        // package name throws, the exception is swallowed, and packName is left unset. If several
        // entries match, the last one wins.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        String packName = null;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            try {
                if (processInfo.pid == pid) {
                    pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA));
                    packName = processInfo.processName;
                }

            } catch (Exception e) {
            }
        }

        return packName;
    }

    /**
     * Prefers the first non-empty package name ending in "zy"; otherwise returns the last
     * non-empty name seen, or null if the uid has none.
     */
    public static final String getPackageNameByUidForZyGame(Context context, int uid) {
        PackageManager packageManager = context.getPackageManager();
        String str[] = packageManager.getPackagesForUid(uid);

        String packName = null;
        if (str != null) {
            for (String name : str) {
                if (!TextUtils.isEmpty(name)) {
                    packName = name;
                    if (packName.endsWith("zy")) {
                        return packName;
                    }
                }
            }

        }

        return packName;
    }

    public static final String getPackageSignatureByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        String pk = null;
        try {
            pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature's bytes are passed to MD5Util.getMD5. An unknown package is
            // logged and leaves the result null.
            pk = MD5Util.getMD5(pi.signatures[0].toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            LOG.E("log", e.getMessage());
        }

        return pk;
    }

    public static String getQueryParameter(Uri uri, String key, String def) {
        // Both a missing parameter and an empty value fall back to def.
        String val = uri.getQueryParameter(key);
        return TextUtils.isEmpty(val) ? def : val;
    }

    /**
     * Case-insensitive match against the resource string array; -1 when nothing matches or the
     * input is null.
     */
    public static int getResArrayIndex(Context ctx, int arrayId, String str) {
        CharSequence[] strArr = ctx.getResources().getTextArray(arrayId);
        if (str != null && strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                String entry = strArr[i].toString();
                if (str.equalsIgnoreCase(entry)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getResArrayValue(Context ctx, int arrayId, int index) {
        String value = null;
        CharSequence[] entries = ctx.getResources().getTextArray(arrayId);
        if (entries != null) {
            // index is not range-checked here, so an out-of-range index throws.
            value = entries[index].toString();
        }
        return value;
    }

    /**
     * Reads the FileProvider path configuration of the provider that serves the URI's authority
     * and maps each path name to a canonical directory. For app-private locations, this app's
     * package name in the path is replaced by the provider's package name, so the paths point into
     * the provider app's directories.
     */
    public static HashMap<String, String> getRootFileMap(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo parser = pm.resolveContentProvider(uri.getHost(), PackageManager.GET_META_DATA);
        XmlResourceParser in = parser.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        HashMap<String, String> map = null;
        try {
            // Any exception stops parsing, and the map built so far, or null if START_DOCUMENT was
            // never seen, is returned.
            for (int type; (type = in.getEventType()) != XmlResourceParser.END_DOCUMENT; in.next()) {
                if (type == XmlResourceParser.START_TAG) {
                    final String tag = in.getName();
                    final String path = in.getAttributeValue(null, "path");
                    final String name = in.getAttributeValue(null, "name");

                    if ("root-path".equalsIgnoreCase(tag)) {
                        map.put(name, new File("/", path).getCanonicalPath());
                    } else if ("files-path".equalsIgnoreCase(tag)) {
                        File fileBase = context.getFilesDir();
                        fileBase = new File(fileBase.getAbsolutePath().replace(context.getPackageName(), parser.applicationInfo.packageName));
                        map.put(name, new File(fileBase, path).getCanonicalPath());
                    } else if ("cache-path".equalsIgnoreCase(tag)) {
                        File cacheBase = context.getCacheDir();
                        cacheBase = new File(cacheBase.getAbsolutePath().replace(context.getPackageName(), parser.applicationInfo.packageName));
                        map.put(name, new File(cacheBase, path).getCanonicalPath());
                    } else if ("external-path".equalsIgnoreCase(tag)) {
                        map.put(name, new File(FileUtils.getStorageDir(), path).getCanonicalPath());
                    } else if ("external-cache-path".equalsIgnoreCase(tag)) {
                        File cacheBase = context.getExternalCacheDir();
                        cacheBase = new File(cacheBase.getAbsolutePath().replace(context.getPackageName(), parser.applicationInfo.packageName));
                        map.put(name, new File(cacheBase, path).getCanonicalPath());
                    } else if ("external-files-path".equalsIgnoreCase(tag)) {
                        File fileBase = context.getExternalFilesDir(null);
                        fileBase = new File(fileBase.getAbsolutePath().replace(context.getPackageName(), parser.applicationInfo.packageName));
                        map.put(name, new File(fileBase, path).getCanonicalPath());
                    }

                } else if (type == XmlResourceParser.START_DOCUMENT) {
                    // The map is created when the parser reports START_DOCUMENT, which comes
                    // before any START_TAG.
                    map = new HashMap<String, String>();
                }
            }

        } catch (Throwable t) {

        }

        return map;
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static final int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        Window activityWindow = activity.getWindow();
        View decorView = activityWindow.getDecorView();
        decorView.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame equals the status bar height while the bar is shown; it can
        // be 0 in full-screen windows or before the first layout.
        return frame.top;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float cornerRadius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float[] cornerRadius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects 8 values here, an x/y radius pair for each corner, starting at
        // the top-left and going clockwise.
        drawable.setCornerRadii(cornerRadius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Keys are sorted in natural String order; empty keys and empty values are skipped and nothing
     * is URL-encoded. Example: {b=2, a=1, c=""} gives "a=1&b=2".
     */
    public static final String getSortedParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        List<String> paramNames = new ArrayList<String>();
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String entryKey = it.next();
            if (TextUtils.isEmpty(entryKey)) {
                continue;
            }

            paramNames.add(entryKey);
        }

        // 对所有传入参数按照字段名的Unicode码从小到大排序（字母升序排序）
        Collections.sort(paramNames);
        int len = paramNames.size();
        boolean first = true;
        for (int i = 0; i < len; i++) {
            String key = paramNames.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        return sb.toString();
    }

    public static StateListDrawable getStateDrawable(Drawable normalDrawable, Drawable pressDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state set
        // that matches; the empty set catches every other state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Reads the system dimen "status_bar_height" once and caches it in statusBarHeight; 0 is
     * returned, and not cached, when the resource is missing.
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int resourceId = AppContext.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static final String getStrValue(SharedPreferences sp, String key, String def) {
        try {
            return sp.getString(key, def);
        } catch (ClassCastException e) {
            // Fallback for values stored as ints; def must then be numeric, or parseInt throws.
            return String.valueOf(sp.getInt(key, Integer.parseInt(def)));
        }
    }

    /**
     * 格式为 月日 如：08月01日
     *
     * @return
     */
    public static String getSystemDate() {
        return new SimpleDateFormat("MM月dd日").format(new Date());
    }

    /**
     * Runs the getprop command and returns the first line of its output; an I/O error returns
     * null. Callers treat null and empty text alike as "property not set".
     */
    public static String getSystemProperty(String key) {
        String ret;
        BufferedReader bufferedReader = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), 4096);
            ret = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            ret = null;
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e1) {
            }
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e1) {
            }
        }

        return ret;
    }

    /**
     * 格式为 24小时时间 如：12:20
     *
     * @return
     */
    public static String getSystemTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * <pre>
     *  memory cost for different pixel format:
     * 	ALPHA_8 1Byte = 1 * 1 * 8/8
     * 	ARGB_4444 2Bytes= 1 * 1 * 16/8
     * 	ARGB_8888 4Bytes = 1 * 1 * 32/8
     * 	RGB_565 2Bytes = 1 * 1 * 16/8
     * </pre>
     *
     * @param erea
     * @return
     */
    public static final int getTextureSize(final int erea) {
        // With NPOT textures allowed the size is returned as is. Otherwise it is rounded up to a
        // power of two: 100 gives 64, which is below 100, so 128; 64 stays 64; 0 and 1 give 1.
        if (textureNpotEnabled) {
            return erea;
        }

        int size = 0;
        int npot = erea;
        while (npot > 1) {
            npot = npot >> 1;
            size++;
        }

        npot = 1 << size;
        if (npot < erea) {
            npot = npot << 1;
        }

        return npot;
    }

    @SuppressLint("DefaultLocale")
    public static final String getTimeFormatForMinute(int pastTime) {
        // Input in minutes: 125 gives "02:05". The hour part is not wrapped, so 1500 minutes gives
        // "25:00".
        int hour = pastTime / (60);
        int min = pastTime % (60);

        return String.format("%02d:%02d", hour, min);
    }

    public static final String getTimeFormatStr(long time, String newFormat) {
        Date newDate = new Date(time);
        return getTimeFormatStr(newDate, newFormat);
    }

    /**
     * Classifies elapsed time since the given epoch milliseconds into the first bucket whose upper
     * bound it is below. Future times give negative values and fall into inMin.
     */
    public static TimePassed getTimePassed(long time) {
        long currentTime = System.currentTimeMillis();
        long past = currentTime - time;

        if (past < 60 * 1000) {
            return TimePassed.inMin;
        } else if (past < 10 * 60 * 1000) {
            return TimePassed.inTenMin;
        } else if (past < 60 * 60 * 1000) {
            return TimePassed.inHour;
        } else if (past < 24 * 60 * 60 * 1000) {
            return TimePassed.inDay;
        } else if (past < 7 * 24 * 60 * 60 * 1000) {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 still fits in an int; the one-year bound needs
            // the L suffix because 365 days of milliseconds would overflow.
            return TimePassed.inWeek;
        } else if (past < 365 * 24 * 60 * 60 * 1000L) {
            return TimePassed.inYear;
        } else {
            return TimePassed.outYear;
        }
    }

    public static String getTimeStrYYDHMS(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return simpleDateFormat.format(time);
    }

    /**
     * Keys are written raw and values are encoded with the single-argument URLEncoder.encode,
     * which uses the platform default charset. Order follows the map's iteration order; the
     * trailing "&" is removed at the end.
     */
    public static final String getUrledParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");

        }

        String pari = sb.toString();

        if (pari.length() < 1) {
            return "";
        }

        return pari.substring(0, pari.length() - 1);
    }

    /**
     * Returns the text after the first occurrence of target, up to the next "&"; an "&" is
     * appended first so the last parameter is also terminated. Example: ("a=1&pos=top", "&pos=",
     * true) gives "top". Returns "none" when target is absent or the value is empty.
     */
    public static String getVal(String orgVal, String target, boolean flag) {
        String artVal = orgVal + "&";
        String str = "none";
        if (!TextUtils.isEmpty(artVal) && artVal.contains(target)) {
            int index = artVal.indexOf(target) + target.length();
            if (index > artVal.length()) return "none";
            int index2;
            // When the string contains "&loadUrl" and flag is false, the value ends at the next
            // "%" instead, which treats the value as stopping at its first percent-escape.
            if (artVal.contains("&loadUrl") && !flag)
                index2 = artVal.indexOf("%", index);
            else
                index2 = artVal.indexOf("&", index);
            if (index >= index2) return "none";
            str = artVal.substring(index, index2);
        }
        // With flag false, a result longer than 8 characters loses its first two characters.
        if (str.length() > 8 && !flag) {
            str = str.substring(2);
        }
        return str;
    }

    /**
     * 获取WebView的截屏
     *
     * @param context
     * @param webView
     * @return
     */
    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        // Captures the full scrollable page by scrolling down screen by screen, capturing each
        // view and stacking the pieces into one growing bitmap; scroll position and scrollbar are
        // restored at the end.
        if (webView == null) {
            return null;
        }
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        Bitmap webBatmap = createViewBitmap(webView);
        int webPicHeight = webView.getHeight();
        // Content height is in page units, so it is multiplied by the zoom scale to get pixels
        // comparable with the view height.
        int webViewHeight = (int) (webView.getContentHeight() * webView.getScale());
        if (webViewHeight > webPicHeight) {
            int webWidth = webView.getWidth();
            // Each scroll step is one visible height minus padding; the last step only scrolls the
            // remaining distance h, so the capture ends exactly at the content bottom.
            int tempHeight = webPicHeight - webView.getPaddingTop() - webView.getPaddingBottom();
            do {
                int h = webViewHeight - webPicHeight;
                if (h <= tempHeight) {
                    webView.scrollBy(0, h);
                    webPicHeight += h;
                    // The fresh capture is placed at the current scroll offset in a taller canvas
                    // and the earlier composite is drawn over the top part, so the result grows
                    // downward by one step each time.
                    webBatmap = mergeBitmaps(webPicHeight, webWidth,
                            createViewBitmap(webView), 0, webView.getScrollY(),
                            webBatmap, 0, 0);
                } else {
                    webView.scrollBy(0, tempHeight);
                    webPicHeight += tempHeight;
                    webBatmap = mergeBitmaps(webPicHeight, webWidth,
                            createViewBitmap(webView), 0, webView.getScrollY(),
                            webBatmap, 0, 0);
                }
            } while (webPicHeight < webViewHeight);
        }
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return webBatmap;
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes the table starting at Sunday.
     */
    public static String getWeekOfDate() {
        String[] weekOfDays = new String[]{"星期日", "星期一", "星期二",
                "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekOfDays[index];
    }

    /**
     * Reads the pos parameter with flag true (so the value always ends at "&"); one of two
     * specific values selects the alternate label and the "bookId%" id prefix instead of the
     * defaults.
     */
    public static String[] getWindowInfo(String value) {
        String[] arrayData = new String[2];
        String key = "\u5206\u4eab\u5f39\u7a97";
        String prama = getVal(value, "&pos=", true);
        String id = "bid=";
        if ("bookClubPlay".equals(prama) || "bookClubDetail".equals(prama)) {
            key = "听书播放器分享";
            id = "bookId%";
        }

        arrayData[0] = key;
        arrayData[1] = id;
        return arrayData;
    }

    /**
     * 获取指定时间的日期 如：20140102
     *
     * @return
     */
    public static int getyyyyMMdd(long time) {
        return Integer.parseInt(DateFormat.format("yyyyMMdd", time).toString());
    }

    /**
     * 获取指定时间的日期 如：2014-01-01 HH:mm:ss
     *
     * @return
     */
    public static String getyyyy_MM_dd_HH_mm_ss(long time) {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
    }

    public static String getyyyy_MM_dd(long time) {
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        boolean ret = true;
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (0 != id) {
            ret = res.getBoolean(id);
            String value = getQemuMainKeysProperty();
            if ("1".equals(value)) {
                return false;
            } else if ("0".equals(value)) {
                return true;
            }
        } else {
            ret = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return ret;
    }

    // 通过方法反射检查 是否由虚拟按键(虚拟按键占位而已)
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            int realHeight = display.getHeight();
            int rawHeight = 0;
            try {
                Class<?> clazz = display.getClass();
                Method method = clazz.getMethod("getRawHeight");
                method.setAccessible(true);
                rawHeight = ((Integer) method.invoke(display)).intValue();
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
                return true;
            }
            return !(rawHeight == realHeight);
        }

        return true;
    }

    /**
     * Empty string for null, otherwise the decimal text of the object's hashCode.
     */
    public static String hashCode(Object obj) {
        if (obj == null) {
            return "";
        }

        return String.valueOf(obj.hashCode());
    }

    public static <K, V> boolean isNull(Collection<V> sources) {
        return sources == null || (sources.size() == 0);
    }

    public static <K, V> boolean isNull(Map<K, V> sources) {
        return sources == null || sources.size() == 0;
    }

    /**
     * Moves the cursor to the end of the text before hiding the keyboard; any failure is only
     * printed.
     */
    public static void hideKeyBoard(EditText editText, Context context) {
        try {
            String content = editText.getText().toString();
            Util.setSelection(editText, content.length());
            hideVirtualKeyboard(context, editText);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void hideVirtualKeyboard(Context context, final View v) {
        if (context == null || v == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is not active. HIDE_NOT_ALWAYS leaves a keyboard
        // that the user explicitly opened alone.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * h s l to r g b values
     *
     * @param hue        色相
     * @param saturation 饱和度
     * @param lightness  亮度
     * @return r g b vaule {@link Color}
     */
    public static final int hsl2rgb(double hue, double saturation, double lightness) {
        // Inputs are expected in 0..1. Example: hue 0, saturation 1, lightness 0.5 gives v2 = 1
        // and v1 = 0; red samples t = 1/3 and gets q = 1 (255), green samples 0 and gets p = 0,
        // blue wraps to 2/3 and gets p = 0, so the result is pure red.
        double red = 0;
        double green = 0;
        double blue = 0;

        if (saturation == 0) {
            red = green = blue = lightness * 255.0;

        } else {
            double v2;
            if (lightness < 0.5) {
                v2 = lightness * (1 + saturation);

            } else {
                v2 = (lightness + saturation) - (saturation * lightness);
            }

            double v1 = 2 * lightness - v2;
            red = hueToRgbChannel(v1, v2, hue + (1d / 3d)) * 255.0;
            green = hueToRgbChannel(v1, v2, hue) * 255.0;
            blue = hueToRgbChannel(v1, v2, hue - (1d / 3d)) * 255.0;
        }

        return Color.rgb((int) red, (int) green, (int) blue);
    }

    public static boolean inQuickClick() {
        return inQuickClick(500);
    }


    /**
     * True only when the time since the last call is positive and below the interval; the
     * timestamp is updated on every call, so repeated fast taps keep being reported as quick.
     */
    public static boolean inQuickClick(long interval) {
        boolean bl = true;
        if (System.currentTimeMillis() - lastClickTime <= 0 ||
                System.currentTimeMillis() - lastClickTime >= interval)
            bl = false;
        lastClickTime = System.currentTimeMillis();
        return bl;
    }

    public static final boolean inWords(char bookShelfName) {
        // Character codes 65 through 122 cover A–Z and a–z, plus the six punctuation characters
        // that lie between them.
        return bookShelfName >= 65 && bookShelfName <= 122;
    }

    /**
     * Walks only the superclass chain, so implemented interfaces never count as a match.
     */
    public static <T> boolean instanceOfClass(Class<T> fromClazz, Class<?> toClazz) {
        boolean flag = false;

        while (fromClazz != null) {
            if (fromClazz.equals(toClazz)) {
                flag = true;
                break;
            }
            fromClazz = (Class<T>) fromClazz.getSuperclass();
        }
        return flag;
    }

    /**
     * Byte i of the address is taken from bits 8*i..8*i+7 of the value, so the lowest byte becomes
     * the first address octet: 0x04030201 yields the bytes 1, 2, 3, 4 in that order.
     */
    public static InetAddress intToInet(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = byteOfInt(value, i);
        }
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static boolean isAboveAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 判断 是否Debug模式编译的Apk
     *
     * @param context
     * @return
     */
    public static boolean isApkDebugable(Context context) {
        // Reads the FLAG_DEBUGGABLE bit from the app's own ApplicationInfo.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * date is a yyyyMMdd int; true exactly when today equals date plus two days.
     */
    public static boolean isBefYesterToday(int date) {
        return (getCurrDate() == addDaysToDate(date, 2));
    }

    public static boolean isBrandAndLowerAndroid50(String brand) {
        boolean result = false;

        Build.BRAND.equalsIgnoreCase(brand);

        return result;
    }

    /**
     * 是否是FlyMe
     *
     * @return
     */
    public static boolean isFlyme() {
        // Probes the system property only while flymeState is NONE; both null and empty text count
        // as absent. The result is cached for all later calls.
        if (flymeState == EFlyMeSystemProperty.NONE) {
            boolean flymeSystem = !TextUtils.isEmpty(getSystemProperty("ro.flyme.published"));

            if (flymeSystem)
                flymeState = EFlyMeSystemProperty.FLYME;

            else
                flymeState = EFlyMeSystemProperty.OTHER;

            return flymeSystem;
        }

        return flymeState == EFlyMeSystemProperty.FLYME;
    }

    public static boolean isGreaterAndroidP() {
        // Strictly greater than P, so P itself gives false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 返回字符串是否为html源码
     *
     * @param jsonStr
     * @return
     */
    public static boolean isHtmlSource(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return false;
        // Checks only these four exact spellings of the doctype marker.
        return jsonStr.contains("!DOCTYPE html") ||
                jsonStr.contains("!DOCTYPE HTML") ||
                jsonStr.contains("!doctype html") ||
                jsonStr.contains("!doctype HTML");
    }

    /**
     * 字符串是否为json格式
     *
     * @param jsonStr
     * @return
     */
    public static boolean isJsonString(String jsonStr) {
        boolean ret = true;
        try {
            // Only JSON objects pass; a JSON array or plain value makes the constructor throw, so
            // it counts as false.
            new JSONObject(jsonStr);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 是否是Miui
     *
     * @return
     */
    public static boolean isMIUI() {
        // Same lazy probe-and-cache pattern as isFlyme, using the MIUI version property.
        if (miuiState == EMiuiSystemProperty.NONE) {
            boolean miuiSystem = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));

            if (miuiSystem)
                miuiState = EMiuiSystemProperty.MIUI;

            else
                miuiState = EMiuiSystemProperty.OTHER;

            return miuiSystem;
        }

        return miuiState == EMiuiSystemProperty.MIUI;
    }

    public static boolean isMainProcess(Context context) {
        // The main process's name equals the package name; secondary processes carry a ":suffix"
        // or another name.
        return context.getPackageName().equals(getCurProcessName(context));
    }

    private static int addDaysToDate(int date, int days) {
        // Splits a yyyyMMdd int into parts (months are 0-based for Calendar), adds days with month
        // and year rollover, and packs the result again. Example: 20140131 plus 1 day gives
        // 20140201.
        Calendar calendar = new GregorianCalendar(date / 10000, date % 10000 / 100 - 1, date % 100);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isMinMonth(int date) {
        // True while today is no later than date + 30 days.
        return (getCurrDate() <= addDaysToDate(date, 30));
    }

    public static boolean isMinWeekly(int date) {
        return (getCurrDate() <= addDaysToDate(date, 7));
    }

    public static boolean isMonth(int date) {
        return (getCurrDate() == addDaysToDate(date, 30));
    }

    /**
     * Here is to check whether you are now connected to the network
     *
     * @return whether the active network is available
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Only the active network is checked; isAvailable does not prove that it actually reaches
        // the internet.
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        return info != null && info.isAvailable();
    }

    /**
     * A proxy counts as set when the host is non-empty and a port is present; a non-numeric port
     * makes parseInt throw NumberFormatException.
     */
    public static boolean isOpenNetProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        String reset = port == null ? "-1" : port;

        int portInt = Integer.parseInt(reset);

        if (!TextUtils.isEmpty(host) && portInt != -1) {
            return true;
        }

        return false;
    }

    public static final boolean isPhoneNumber(String pn) {
        // matches() requires the whole string to fit one branch: either 11 digits beginning with
        // 1, or "+" followed by 8 to 19 digits.
        return Pattern.matches("^[1]\\d{10}|[+]\\d{8,19}$", pn);
    }

    public static boolean isPublicChannel() {
        return false;
    }

    public static boolean isRange(int a, int b, int c) {
        // Inclusive range test: true when a <= c <= b.
        if (c >= a && c <= b) return true;
        return false;
    }

    public static boolean isRoot() {
        // A binary must both exist and have its owner-execute slot set ('x' or 's') in the ls
        // listing to count.
        if (new File("/system/bin/su").exists() && hasSuidPermission("/system/bin/su")) {
            return true;
        }

        if (new File("/system/xbin/su").exists() && hasSuidPermission("/system/xbin/su")) {
            return true;
        }
        return false;
    }

    public static boolean isToday(int date) {
        return (getCurrDate() == date);
    }

    public static boolean isWeekly(int date) {
        return (getCurrDate() == addDaysToDate(date, 7));
    }

    public static boolean isYear(int date) {
        // Uses 360 days, not 365, and true covers today and every later day.
        return (getCurrDate() >= addDaysToDate(date, 360));
    }

    public static boolean isYesterToday(int date) {
        return (getCurrDate() == addDaysToDate(date, 1));
    }

    public static Class<?> loadPlug(Context context, String path, String ClassName) throws Exception {
        // Optimized dex output goes to a classes directory inside the app's data directory,
        // created if missing; the app's own class loader is the parent, so app classes remain
        // visible to the loaded code.
        String dataPath = context.getApplicationInfo().dataDir + "/classes/";
        File file = new File(dataPath);
        if (!file.exists()) file.mkdirs();

        DexClassLoader dexClassLoader = new DexClassLoader(path, dataPath, null, context.getClassLoader());
        return dexClassLoader.loadClass(ClassName);
    }

    public static int mul(double v1, double v2) {
        // Goes through decimal strings so that binary rounding does not leak into the product,
        // then truncates toward zero. Example: 0.29 * 100 is 28.999999999999996 as a double but
        // gives 29 here.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).intValue();
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity == null) return;
        // Landscape suppresses the transition animation entirely; any other orientation uses the
        // given animations.
        int orientaion = activity.getResources().getConfiguration().orientation;
        if (orientaion == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Drops the first path segment of the encoded path (the provider's path name), decodes the
     * rest and resolves it against "/". Example: path "/name/dir/a.txt" gives "/dir/a.txt". Any
     * error is printed and null is returned.
     */
    public static String parseUriByFileProviderRoot(Uri uri) {
        String path = null;
        try {
            String prefix = uri.getEncodedPath();
            String decodeStr = Uri.decode(prefix.substring(prefix.indexOf('/', 1) + 1));
            File root = new File("/");
            File mFile = new File(root, decodeStr);
            try {
                mFile = mFile.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException(
                        "Failed to resolve canonical path for " + mFile);
            }

            if (mFile.getPath().startsWith(root.getPath())) {
                path = mFile.getAbsolutePath();
            } else {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String parseUriFile(Context context, Uri uri) {
        Cursor cursor = null;
        String fileName = null;
        try {
            // Requests only the _data column; exactly one row must match, so zero or multiple
            // rows, or a missing or null column, all end in a logged error and null.
            cursor = context.getContentResolver().query(uri,
                    new String[]{"_data"}, null, null, null);
            int count = (cursor != null) ? cursor.getCount() : 0;

            if (count != 1) {
                if (count == 0) {
                    throw new FileNotFoundException("No entry for " + uri);
                }
                throw new FileNotFoundException("Multiple items at " + uri);
            }

            cursor.moveToFirst();

            int i = cursor.getColumnIndex("_data");
            fileName = (i >= 0 ? cursor.getString(i) : null);

            if (fileName == null) {
                throw new FileNotFoundException("Column _data not found.");
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        } finally {
            close(cursor);
        }

        return fileName;
    }

    public static String pinUrlParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uses "?" when the URL has no query yet and "&" otherwise; param is appended unencoded.
        return (url.indexOf('?') >= 0) ? url + "&" + param : url + "?" + param;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201. Each mask removes the sign extension that
     * a negative byte gets when it is shifted as an int. The read count is not checked; bytes not
     * read stay 0.
     */
    public static final int readInt(final InputStream stream) throws IOException {
        byte[] buffer = new byte[4];// 4字节存储数字

        stream.read(buffer, 0, 4);// 读取4字节的数据，到buffer里面。

        return buffer[0] & 0x000000ff | (buffer[1] << 8) & 0x0000ff00 | (buffer[2] << 16) & 0x00ff0000 |
                (buffer[3] << 24) & 0xff000000;
    }

    /**
     * Reads the whole file as UTF-8 text; a missing file and an empty file both give null.
     */
    public static String readJson(String fileName) {
        String ret = null;
        FileInputStream fi = null;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                return null;
            }

            fi = new FileInputStream(f);
            byte[] b = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            while ((len = fi.read(b, 0, 1024)) > 0) {
                bo.write(b, 0, len);
            }
            if (bo.size() > 0) {
                ret = new String(bo.toByteArray(), "UTF-8");
            }
            fi.close();

            return ret;

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            close(fi);
        }
        return ret;
    }

    /**
     * Little-endian 16-bit value: bytes 0x34, 0x12 give 0x1234; the cast keeps the sign of the
     * high byte.
     */
    public static final short readShort(final RandomAccessFile file) throws IOException {
        byte[] buffer = new byte[2];

        file.read(buffer, 0, 2);

        short retValue = (short) ((buffer[0] & 0x00ff) | (buffer[1] << 8) & 0xff00);

        return retValue;
    }

    /**
     * Null for an empty path, for a missing path, for a directory and for any I/O error; the
     * stream is closed in every case.
     */
    public static String readString(String f) {
        if (TextUtils.isEmpty(f)) {
            return null;
        }
        File file = new File(f);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readString(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * InputStream转字符串
     *
     * @param input
     * @return
     * @throws IOException
     */
    public static String readString(InputStream input) throws IOException {
        // Decodes the stream as UTF-8 until the end; the stream is not closed here, so the caller
        // must close it.
        char[] buffer = new char[2048];

        Reader in = new InputStreamReader(input, "UTF-8");

        StringBuilder out = new StringBuilder();

        for (int read; (read = in.read(buffer)) >= 0; ) {
            out.append(buffer, 0, read);
        }
        return out.toString();
    }

    /**
     * Replaces the value of every occurrence of key that follows "?" or "&", keeping that prefix
     * through $1. quoteReplacement makes "$" and "\" in value literal. Example: "a?x=1&y=2" with
     * x=9 gives "a?x=9&y=2". When the key is absent, the pair is appended instead; the value is
     * never URL-encoded.
     */
    public static String replaceUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }

        String param = key + "=" + value;
        Matcher matcher = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&]*").matcher(url);
        if (matcher.find()) {
            return matcher.replaceAll("$1" + Matcher.quoteReplacement(value));
        } else {
            return pinUrlParam(url, param);
        }
    }

    public static void replaceView(View oldView, int newRes) {
        if (oldView == null) return;
        final ViewParent parent = oldView.getParent();
        if (parent == null) return;
        if (!(parent instanceof ViewGroup)) return;

        final ViewGroup group = (ViewGroup) parent;
        // Inflated against the parent so that its layout params are generated, but not attached;
        // the old view's params replace them whenever they are present.
        final View newView = LayoutInflater.from(oldView.getContext()).inflate(newRes,
                group, false);
        // The index is read before removal so that the new view takes the same position among its
        // siblings.
        final int index = group.indexOfChild(oldView);
        group.removeViewInLayout(oldView);
        final ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();

        if (layoutParams != null) {
            group.addView(newView, index, layoutParams);
        } else {
            group.addView(newView, index);
        }
    }

    /**
     * Marks now as the last click, so an inQuickClick within the interval after this call reports
     * a quick click.
     */
    public static void resetLastClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Inverts the affine part of the matrix for one point, in place: it solves a·x + b·y + c = g
     * and d·x + e·y + f = h for (x, y) using Cramer's rule. Perspective entries are ignored; a
     * singular matrix produces infinities or NaN.
     */
    public static void reverseMapPoints(Matrix matrix, float[] points) {

        float[] temp = new float[9];
        matrix.getValues(temp);
        float a = temp[0];
        float b = temp[1];
        float c = temp[2];
        float d = temp[3];
        float e = temp[4];
        float f = temp[5];
        float g = points[0];
        float h = points[1];

        float p = e * g - b * h - c * e + b * f;
        float q = e * a - b * d;
        float r = (g * d - h * a + a * f - c * d) / (b * d - a * e);
        float s = p / q;
        points[0] = s;
        points[1] = r;
    }

    /**
     * Writes hue, saturation and lightness, each in 0..1, into dst[0..2]. Example: pure red gives
     * max 1, min 0, l 0.5, s 1; dg and db are equal, so h = db - dg = 0.
     */
    public static final void rgb2hsl(int rgb, float[] dst) {
        float r = Color.red(rgb) / 255.0F;
        float g = Color.green(rgb) / 255.0F;
        float b = Color.blue(rgb) / 255.0F;

        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);

        float div = max - min;
        float sum = max + min;

        float l = sum / 2f;
        float h = dst[0];
        float s;
        dst[2] = l;

        // Equal channels mean grey, where hue is undefined and set to 0 along with saturation.
        if (div == 0) {
            // r = g = b 表示无色，灰度图像
            h = 0;
            s = 0;

            dst[0] = h;
            dst[1] = s;
            return;
        }

        if (l < 0.5) {
            s = div / sum;

        } else {
            s = div / (2 - max - min);
        }

        float p;
        p = div / 2;
        float dr = (((max - r) / 6f) + p) / div;
        float dg = (((max - g) / 6f) + p) / div;
        float db = (((max - b) / 6f) + p) / div;

        if (r == max) {
            h = db - dg;

        } else if (g == max) {
            h = (1f / 3f) + dr - db;

        } else if (b == max) {
            h = (2f / 3f) + dg - dr;
        }

        if (h < 0) {
            h += 1;
        }

        if (h > 1) {
            h -= 1;
        }

        dst[0] = h;
        dst[1] = s;
        return;
    }

    /**
     * Always writes JPEG at quality 100 whatever the file extension. On failure any partly written
     * file is deleted and false is returned; the stream is flushed and closed in every case.
     */
    public static final boolean saveImage(Bitmap image, String filepath) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filepath);
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return true;

        } catch (Exception e) {
            LOG.E("spy", e.toString());

            File file = new File(filepath);
            if (file != null && file.exists() && file.isFile()) {
                file.delete();
            }

        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();

                } catch (IOException e) {
                    LOG.E("spy", e.toString());
                }
            }
        }

        return false;
    }

    public static String saveImageToTmp(Context ctx, String path, Bitmap bitmap) {
        if (ctx == null || bitmap == null) {
            return "";
        }

        // The file is written as JPEG at quality 100; ctx is used only for the null check.
        File jpgFile = new File(path);
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(jpgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
            fileStream.flush();
            fileStream.close();

        } catch (FileNotFoundException ex) {
            LOG.E("log", ex.getMessage());

        } catch (IOException ex) {
            LOG.E("log", ex.getMessage());

        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }

        return path;
    }

    /**
     * Writes one XML-like line with the value HTML-escaped; the key is inserted as is, the bytes
     * use the platform default charset, and a null value writes nothing.
     */
    public static final void saveSetting(final OutputStream out, final String key, final String val) throws IOException {
        if (val == null) {
            return;
        }

        String str = String.format("<string name=\"%s\">%s</string>\n", key, TextUtils.htmlEncode(val));
        out.write(str.getBytes());
    }

    public static Spanned searchKeyWords2Html(final String orgText, final String keyWord) {
        String newText = orgText;
        // An empty keyword is skipped, because replacing "" would insert the markup between every
        // character. Only the keyword is escaped; markup already in orgText is still interpreted
        // by Html.fromHtml.
        if (!keyWord.equals("")) {
            final String replaceStr = "<font color=#e8554d>" + TextUtils.htmlEncode(keyWord) + "</font>";
            newText = newText.replace(keyWord, replaceStr);
        }
        return Html.fromHtml(newText);
    }

    @SuppressLint("InlinedApi")
    public static void setActionBarBackground(View Label, Context context) {
        try {
            TypedValue typedValue = new TypedValue();
            if (null != context) {
                Resources.Theme theme = context.getTheme();
                if (theme != null) {
                    // Resolves the theme's action bar item background and applies its resource id
                    // as the label's background; failures are only logged.
                    theme.resolveAttribute(android.R.attr.actionBarItemBackground, typedValue, true);
                    Label.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Sets the first field with this name found while walking from the object's class upward, so a
     * subclass field shadows a superclass one. A missing field only prints a note to stderr.
     */
    public static void setField(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }

        Class<?> c = object.getClass();
        Field field = null;
        while (field == null && c != null) {
            try {
                field = c.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }

            } catch (Throwable e) {
            }

            if (field == null) {
                c = c.getSuperclass();
            }
        }

        if (field != null) {
            try {
                field.set(object, value);
            } catch (Throwable t) {
                LOG.E("log", t.getMessage());
            }
        } else {
            System.err.print(fieldName + " is not found in " + object.getClass().getName());
        }
    }

    /**
     * Unlike setField, it keeps climbing after a match and sets every same-named field in the
     * hierarchy, shadowed ones included; failures are ignored.
     */
    public static void setFieldAllClass(Object sObject, String property, Object value) {
        if (sObject == null || TextUtils.isEmpty(property))
            return;

        Class<?> sClass = sObject.getClass();
        do {
            try {
                Field sField = sClass.getDeclaredField(property);
                if (sField != null) {
                    sField.setAccessible(true);
                    sField.set(sObject, value);
                }
            } catch (Throwable t) {
            }
        } while ((sClass = sClass.getSuperclass()) != null);
    }

    public static void setPopupWindowLayoutType(Object object, int param) {

    }

    public static void setSelection(EditText ed, int position) {
        // A position past the end is ignored; other invalid values reach setSelection, and what it
        // throws is caught and printed.
        if (ed == null || position > ed.getText().toString().length()) {
            return;
        }

        try {
            ed.setSelection(position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, int val) {
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, val);
            editor.commit();
        }
    }

    /**
     * Skips the setText call when nothing would change. A null text clears the view only if it
     * currently shows something. When the view holds a non-String CharSequence, String.equals is
     * always false, so the text is set anyway.
     */
    public static void setText(TextView tv, String text) {
        if (text == null) {

            if (!TextUtils.isEmpty(tv.getText())) {
                tv.setText(text);
            }

        } else if (!text.equals(tv.getText())) {
            tv.setText(text);
        }
    }

    public static void showInputMethodManagerKeyStore(View View, boolean repeatAction) {
        final InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || View == null)
            return;
        try {
            // When the first request fails and repeatAction is set, a single retry is posted 200
            // ms later on the view's message queue.
            boolean isSuccess = imm.showSoftInput(View, 0);
            if (repeatAction && !isSuccess) {
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        imm.showSoftInput(View, 0);
                    }
                };

                View.postDelayed(runnable, 200);
            }
        } catch (RuntimeException e) {

        }
    }

    public static void showPopupView() {
        // Paired with dismissPopupView; the count is read through getCurPopupViewCount.
        popupViewCount++;
    }

    public static void showVirtualKeyboard(Context context, View v) {
        if (context == null || v == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Clearing and then requesting focus makes the view gain focus even if it already had it,
        // before the keyboard is asked to show.
        v.setFocusableInTouchMode(true);
        v.clearFocus();
        v.requestFocus();
        inputManager.showSoftInput(v, 0);
    }

    public static int sp2px(Context context, float spVal) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses the font scale, so the result follows the user's text-size setting, rounded to
        // nearest: 14 sp at scale 2.0 gives 28.
        return (int) (spVal * scale + 0.5f);
    }

    /**
     * The size of the text displayed on the screen is adjusted according to the sp real-time in the respective phone
     *
     * @param context
     * @param Sp:     Self-defined attributes
     * @return
     */
    public static final int spToPixel(Context context, int Sp) {
        // Like dipToPixel, it adds 1 after converting and then truncates, so it can be one pixel
        // larger than sp2px.
        return (int) (TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_SP, Sp, context.getResources().getDisplayMetrics())
                + 1);
    }

    /**
     * Parses in the default locale; an empty input or a parse failure gives null.
     */
    public static Date stringToDate(String date, String format) {
        Date result = null;

        if (!TextUtils.isEmpty(date)) {
            try {
                SimpleDateFormat simpleDate = new SimpleDateFormat(format);
                result = simpleDate.parse(date);
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
        return result;
    }

    public static String subString13(String str) {
        String newStr = str;
        boolean isNeed = !StringUtil.isEmptyNull(str);
        // Strings longer than 13 characters are cut to 10 plus "...", so the result is never
        // longer than 13.
        if (isNeed && str.length() > 13) {

            newStr = Util.getMaxLenStr(str, 10) + "...";
        }
        return newStr;
    }

    /**
     * Input in milliseconds, with hours folded into minutes: 3,725,000 ms gives hour 1, min 2, sec
     * 5, shown as "62:05".
     */
    public static String timeToMediaString(long pastTime) {
        int hour = (int) (pastTime / (60 * 60 * 1000));
        long rest = pastTime - 60 * 60 * 1000 * hour;
        int min = (int) (rest / (60 * 1000));
        int sec = (int) ((rest - 60 * 1000 * min) / 1000);

        if (hour == 0) {
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        return padTwoDigits(hour * 60 + min) + ":" + padTwoDigits(sec);
    }

    public static Map<String, String> toMap(JSONObject jsonobj)
            throws JSONException {
        if (jsonobj == null) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jsonobj.keys();

        String key = null;
        String value = null;

        while (keys.hasNext()) {
            key = keys.next().toString();
            // Every value is stored through toString, so nested objects and arrays become JSON
            // text and JSONObject.NULL becomes "null".
            value = jsonobj.get(key).toString();
            map.put(key, value);
        }
        return map;
    }

    public static void toNotificSettingAct(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 26 the documented extra keys are used; older releases get the legacy
            // app_package/app_uid extras. If no activity handles the intent, the app details
            // screen opens instead.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getApplicationInfo().packageName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", context.getApplicationInfo().packageName);
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Uri packageURI = Uri.parse("package:" + context.getApplicationInfo().packageName);
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Date transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return new Date(millSec);
    }

    public static String transferLongToStringDate(String dateFormat, Long millSec) {
        // Formats in the default locale and time zone with the given pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 使用Inflater解压缩
     *
     * @param data
     * @param dataLength 待解压数据的长度
     * @return 解压缩后的结果
     */
    public static byte[] unZip(byte[] data, int dataLength) {
        // Inflates the first dataLength bytes in 256-byte chunks. The loop stops early when the
        // inflater needs more input or a dictionary, so truncated input returns the bytes inflated
        // so far. Malformed data is logged and gives null.
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, dataLength);
        byte[] decompressedBuff = new byte[256];
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (!decompresser.finished()) {
                // 解压到 decompressedBuff
                int byteCount = decompresser.inflate(decompressedBuff, 0, 256);
                if (byteCount == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                // 将 decompressedBuff 的内容写入到 ByteArrayOutputStream
                bos.write(decompressedBuff, 0, byteCount);
            }
            decompresser.end();
            // get the decompressed data
            return bos.toByteArray();
        } catch (DataFormatException e) {
            LOG.E("log", e.getMessage());
        } finally {
            decompresser.end();
            try {
                bos.close();
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Scans from pos in 2-byte steps for a 00 00 pair and returns its offset from pos, the byte
     * length of a null-terminated UTF-16 string. Example: {0x41,0,0x42,0,0,0} with pos 0 returns
     * 4. Without a terminator it stops near the buffer end; null gives 0.
     */
    public static final int unicodeFromByte(byte[] buff, int pos) {
        int i;
        int bufferLength;

        if (null == buff) {
            return 0;
        }

        for (i = 0, bufferLength = buff.length; i + 1 + pos < bufferLength; i += 2) {
            if (buff[i + pos] == 0 && buff[i + 1 + pos] == 0) {
                break;
            }
        }

        return i;
    }

    /**
     * Form-style encoding in UTF-8, so spaces become "+"; null is returned unchanged.
     */
    public static final String urlEncode(String orgUrl) {
        String result = orgUrl;
        if (null == result) {
            return result;
        }

        String urlEncode = "utf-8";
        try {
            result = URLEncoder.encode(result, urlEncode);
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }

    /**
     * Creates missing parent directories and overwrites any existing content; the text is written
     * in the platform default charset. Any exception gives false.
     */
    public static boolean writeString(String file, String value) {
        File f = new File(file);
        File dir = f.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }

            out = new FileOutputStream(f);
            out.write(value.getBytes());

            return true;

        } catch (Exception e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return false;
    }

    /**
     * Convenience overload that always passes deal as true.
     */
    public static final void changeProtectEyes(boolean enable) {
        changeProtectEyes(enable, true);
    }

    /**
     * Multiplies by density and rounds to nearest: 10 dp at density 1.5 gives 15. If resources or
     * metrics are missing, the density is 0 and the result is 0.
     */
    public static final int dipToPixel2(Context context, int dip) {
        float density = context.getResources() != null && context.getResources().getDisplayMetrics() != null
                ? context.getResources().getDisplayMetrics().density : 0.0F;
        return (int) (dip * density + 0.5F);
    }

    /**
     * For null-safe cleanup in finally blocks: closing errors are logged and never thrown.
     */
    public static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Deprecated
    public static final int dipToPixel(Context context, float dip) {
        // Float variant of dipToPixel, with the same +1-then-truncate conversion.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Returns -1 for any unparsable input, so a real value of -1 cannot be told apart from a
     * failure.
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    public static final String getTimeFormatStr(Date date, String newFormat) {
        return new SimpleDateFormat(newFormat).format(date);
    }

    public static final void saveSetting(final OutputStream out, final String key, final int val) throws IOException {
        // Integer variant of the XML-like setting line; the key is not escaped.
        String str = String.format("<int name=\"%s\" value=\"%d\" />\n", key, val);
        out.write(str.getBytes());
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, String val) {
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, val);
            editor.commit();
        }
    }

    /**
     * Catch-all close used by copy and readString; a null argument is ignored and failures are
     * logged.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    public static final int dipToPixel(Resources resources, int dip) {
        // Same +1-then-truncate conversion as dipToPixel, taking Resources directly.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()) + 1);
    }

    public static final void saveSetting(final OutputStream out, final String key, final float val) throws IOException {
        // %f uses the default locale and six decimals, so the decimal separator in the output
        // depends on the device locale.
        String str = String.format("<float name=\"%s\" value=\"%f\" />\n", key, val);
        out.write(str.getBytes());
    }

    /**
     * Same little-endian decoding as the InputStream readInt, reading from the file's current
     * position.
     */
    public static final int readInt(final RandomAccessFile file) throws IOException {
        byte[] buffer = new byte[4];

        file.read(buffer, 0, 4);

        return buffer[0] & 0x000000ff | (buffer[1] << 8) & 0x0000ff00 | (buffer[2] << 16) & 0x00ff0000 |
                (buffer[3] << 24) & 0xff000000;
    }

    public static final void saveSetting(final OutputStream out, final String key, final boolean val) throws IOException {
        // Boolean variant; the value is written as the literal true or false.
        String str = String.format("<boolean name=\"%s\" value=\"%s\" />\n", key, val ? "true" : "false");
        out.write(str.getBytes());
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, boolean val) {
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, val);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences sp, String key, float val) {
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, val);
            editor.commit();
        }
    }

    public static final String getUrledParamStr(Map<String, String> params, String excludeKey) {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            String value = entry.getValue();
            // Same as getUrledParamStr(Map) but also skips the entry whose key equals excludeKey.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || key.equals(excludeKey)) {
                continue;
            }

            sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }

        String pari = sb.toString();

        if (pari.length() < 1) {
            return "";
        }

        return pari.substring(0, pari.length() - 1);
    }

    /**
     * Puts newView at oldView's index and reuses oldView's layout params when it has any; newView
     * must not already have a parent, or addView throws.
     */
    public static void replaceView(View oldView, View newView) {
        if (oldView == null) return;
        final ViewParent parent = oldView.getParent();
        if (parent == null) return;
        if (!(parent instanceof ViewGroup)) return;

        final ViewGroup group = (ViewGroup) parent;
        final int index = group.indexOfChild(oldView);
        group.removeViewInLayout(oldView);
        final ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();

        if (layoutParams != null) {
            group.addView(newView, index, layoutParams);
        } else {
            group.addView(newView, index);
        }
    }

    /**
     * Elapsed-time buckets returned by getTimePassed, in order of increasing age; each value means
     * "less than" that bucket's upper bound.
     */
    public enum TimePassed {
        inMin,
        inTenMin,
        inHour,
        inDay,
        inWeek,
        inMonth,
        inYear,
        outYear
    }

    /**
     * State cached in miuiState: NONE until the first isMIUI call, then MIUI or OTHER.
     */
    public enum EMiuiSystemProperty {
        NONE,
        MIUI,
        OTHER
    }

    /**
     * State cached in flymeState: NONE until the first isFlyme call, then FLYME or OTHER.
     */
    public enum EFlyMeSystemProperty {
        NONE,
        FLYME,
        OTHER
    }
}
