/*
 * Static device helpers: one maps the current network to an integer code, and others read display
 * metrics in pixels. The screen diagonal is estimated in inches and cached in a static field that
 * getScreenInch fills lazily and buckets into an enum. Navigation-bar checks compare the app's
 * visible area or content view with the real display size, and phoneHasNav relies on
 * isScreenPortrait and falls back to hasNavigationBar. A low-memory test weighs pixel count
 * against heap size, and a brand check closes the class.
 */
package com.torbedor.read.api.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.AppContextHolder;

public class Device {
    /**
     * Diagonal in whole inches, truncated; 0 means not yet computed, so a diagonal under one inch
     * is recomputed on every call.
     */
    private static int screenInchValue;

    /**
     * Size buckets returned by getScreenInch; TEN covers every diagonal of 8 inches or more.
     */
    public enum ScreenInch {THREE, FOUR, FIVE, SIX, SEVEN, TEN}

    @SuppressLint("MissingPermission")
    public static int getNetTypeImmediately(Context context) {
        if (context == null) {
            return -1;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");

        NetworkInfo info;
        try {
            info = connectivity.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            // A throw while querying yields 1, the same code as an unrecognised mobile APN, not
            // -1.
            return 1;
        }

        if (info == null) {
            return -1;
        } else {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 3;
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String e = info.getExtraInfo();
                    int type = 1;
                    // Null or empty extra info yields the default 1.
                    if (TextUtils.isEmpty(e)) {
                        return type;
                    } else {
                        // Lower-casing makes the match case-insensitive; "ctnet" and "#777" both
                        // give 10, any unlisted name gives 1, e.g. "3GNET" becomes "3gnet" and
                        // returns 5.
                        String extra = e.toLowerCase();
                        if (extra.equals("cmwap")) {
                            type = 0;
                        } else if (extra.equals("cmnet")) {
                            type = 1;
                        } else if (extra.equals("3gwap")) {
                            type = 4;
                        } else if (extra.equals("3gnet")) {
                            type = 5;
                        } else if (extra.equals("uniwap")) {
                            type = 2;
                        } else if (extra.equals("uninet")) {
                            type = 8;
                        } else if (extra.equals("ctwap")) {
                            type = 9;
                        } else if (!extra.equals("ctnet") && !extra.equals("#777")) {
                            type = 1;
                        } else {
                            type = 10;
                        }
                        return type;
                    }
                } else {
                    // Connected networks that are neither Wi-Fi nor mobile report 1.
                    return 1;
                }
            } else {
                // The active network is not connected, so all networks are scanned; the first
                // connected mobile entry (type 0) is mapped with the same APN table.
                NetworkInfo[] networkInfoArray = connectivity.getAllNetworkInfo();
                if (networkInfoArray == null) {
                    return -1;
                } else {
                    int count = networkInfoArray.length;

                    for (int index = 0; index < count; ++index) {
                        NetworkInfo candidate = networkInfoArray[index];
                        if (candidate.getState() == NetworkInfo.State.CONNECTED && candidate.getType() == 0) {
                            // The extra info comes from the connected candidate.
                            String extraInfo = candidate.getExtraInfo();
                            int type = 1;
                            if (TextUtils.isEmpty(extraInfo)) {
                                return type;
                            } else {
                                String extra = extraInfo.toLowerCase();
                                if (extra.equals("cmwap")) {
                                    type = 0;
                                } else if (extra.equals("cmnet")) {
                                    type = 1;
                                } else if (extra.equals("3gwap")) {
                                    type = 4;
                                } else if (extra.equals("3gnet")) {
                                    type = 5;
                                } else if (extra.equals("uniwap")) {
                                    type = 2;
                                } else if (extra.equals("uninet")) {
                                    type = 8;
                                } else if (extra.equals("ctwap")) {
                                    type = 9;
                                } else if (!extra.equals("ctnet") && !extra.equals("#777")) {
                                    type = 1;
                                } else {
                                    type = 10;
                                }
                                return type;
                            }
                        }
                    }
                    // A connected non-mobile entry found in this scan is not reported; only mobile
                    // entries count.
                    return -1;
                }
            }
        }
    }

    public static int getDisplayWidth(Context cxt) {
        // Pixel width of the current orientation, so width and height swap on rotation.
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context cxt) {
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static void computeScreenInch() {
        DisplayMetrics dm = AppContextHolder.getResources().getDisplayMetrics();
        // Taking min and max makes the result independent of orientation.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        // ydpi is used only when strictly between 80% and 120% of densityDpi (integer bounds, e.g.
        // 336 and 504 for 420); otherwise densityDpi replaces it.
        float realDpi = dm.ydpi > (float) (dm.densityDpi * 4 / 5) && dm.ydpi < (float) (dm.densityDpi * 6 / 5) ? dm.ydpi : (float) dm.densityDpi;
        // Example: 1080x1920 gives sqrt(1166400+3686400) ≈ 2202.9 pixels; at ydpi 401 that is
        // about 5.49 inches, stored as 5.
        double d = Math.sqrt(Math.pow((double) width, 2.0D) + Math.pow((double) height, 2.0D));
        // The cast truncates, so 5.9 inches is stored as 5.
        screenInchValue = (int) (float) (d / (double) realDpi);
    }

    public static ScreenInch getScreenInch() {
        if (screenInchValue == 0) {
            computeScreenInch();
        }

        // Thresholds: below 4 THREE, 4 FOUR, 5 FIVE, 6 SIX, 7 SEVEN, 8 and up TEN.
        return screenInchValue < 4 ? ScreenInch.THREE : (screenInchValue < 5 ? ScreenInch.FOUR : (screenInchValue < 6 ? ScreenInch.FIVE : (screenInchValue < 7 ? ScreenInch.SIX : (screenInchValue < 8 ? ScreenInch.SEVEN : ScreenInch.TEN))));
    }

    public static boolean isScreenPortrait(Activity activity) {
        // A null activity is treated as portrait.
        if (activity == null) {
            return true;
        }
        // Uses the requested orientation, not the current one; any value other than the two
        // landscape constants counts as portrait.
        int orientation = activity.getRequestedOrientation();
        return orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }


    /**
     * Requires a non-null activity with a window; false when the content view reaches the physical
     * bottom (portrait) or right edge (landscape).
     */
    public static boolean phoneHasNav(Activity activity) {

        boolean temp = true;

        View content = activity.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);

        if (content != null) {

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();

            Point point = new Point();
            display.getRealSize(point);

            int a[] = {0, 0};
            // Fills a with the view's screen x and y; getBottom and getRight are parent-relative,
            // so the screen offset is added.
            content.getLocationOnScreen(a);

            if (isScreenPortrait(activity)) {
                // Example: real height 2340, content top 80 and bottom 2260 give 2340, so no bar
                // is reported.
                if ((a[1] + content.getBottom()) == (int) point.y) {
                    temp = false;
                }
            } else {
                if ((a[0] + content.getRight()) == (int) point.x) {
                    temp = false;
                }
            }
        } else {

            // Without a content view, the decision falls back to comparing display sizes.
            temp = Device.hasNavigationBar(activity);
        }

        return temp;
    }

    public static boolean isCanImmersive(Context context) {
        // Compares the app-visible height (getHeight) with the real height from getRealSize called
        // by reflection; a reflection failure returns true.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display rawDispaly = wm.getDefaultDisplay();
        int rawHeight = rawDispaly.getHeight();
        int rawWidth = rawDispaly.getWidth();
        int realHeight;
        try {
            Method method = Display.class.getMethod("getRealSize", new Class[]{Point.class});
            Point point = new Point();
            method.setAccessible(true);
            method.invoke(rawDispaly, new Object[]{point});
            realHeight = point.y;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        if (rawHeight > rawWidth) {//竖屏
            return realHeight != rawHeight;
        } else {//横屏
            // Landscape always returns false regardless of sizes.
            return false;
        }
    }

    public static boolean hasNavigationBar(Context context) {
        // Portrait compares heights only, landscape compares both dimensions; any difference, or a
        // reflection failure, returns true.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display rawDispaly = wm.getDefaultDisplay();
        int rawHeight = rawDispaly.getHeight();
        int rawWidth = rawDispaly.getWidth();
        int realHeight;
        int realWidth;
        try {
            Method method = Display.class.getMethod("getRealSize", new Class[]{Point.class});
            Point point = new Point();
            method.setAccessible(true);
            method.invoke(rawDispaly, new Object[]{point});
            realHeight = point.y;
            realWidth = point.x;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        if (rawHeight > rawWidth) {//竖屏
            if (realHeight == rawHeight) {
                return false;
            } else {
                return true;
            }
        } else {//横屏
            if (realWidth == rawWidth && realHeight == rawHeight) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Multiplied by the display pixel count in isLowMemory.
     */
    private static final int MIN_BYTE_PER_PIXEL = 28;

    /**
     * 判断是否为低内存手机
     *
     * @return true:低内存手机;  false:不是
     */
    public static boolean isLowMemory(Context context) {
        // Example: 1080x1920 = 2073600 pixels times 28 = 58060800 bytes, so a heap limit under
        // 116121600 bytes counts as low memory.
        long appMaxMem = Runtime.getRuntime().maxMemory();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenSize = wm.getDefaultDisplay().getWidth() * wm.getDefaultDisplay().getHeight();

        // The product is computed in int and fits only while the pixel count stays below about
        // 76.6 million.
        return screenSize * MIN_BYTE_PER_PIXEL > appMaxMem / 2;
    }

    public static boolean isVivoPhone() {
        // Case-insensitive match of the build brand against a fixed string; a null or empty brand
        // returns false.
        String phoneName = android.os.Build.BRAND;
        if (!TextUtils.isEmpty(phoneName)) {
            return phoneName.equalsIgnoreCase("vivo");
        }
        return false;
    }
}
