/*
 * Holds static helpers for views and the screen. They set visibility on batches of views, read the
 * display size and the status bar height, and test whether a touch falls inside a view or
 * rectangle in raw screen coordinates.
 */
package app.runtime;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class ViewUtils
{
    /**
     * Does nothing for a null or empty array, and skips null entries one by one, so callers may
     * pass views that were never found.
     */
    private static void setViewsVisibility(int visibility, View... viewArr) {
        if (viewArr != null) {
            if (viewArr.length > 0) {
                for (View view : viewArr) {
                    if (view != null) {
                        view.setVisibility(visibility);
                    }
                }
            }
        }
    }

    public static int getScreenHeight(Context context) {
        // Reads the size of the default display from its DisplayMetrics. The context must not be
        // null, since there is no check here.
        WindowManager windowLocal = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metricsLocal = new DisplayMetrics();
        windowLocal.getDefaultDisplay().getMetrics(metricsLocal);
        return metricsLocal.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowLocal = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metricsLocal = new DisplayMetrics();
        windowLocal.getDefaultDisplay().getMetrics(metricsLocal);
        return metricsLocal.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name, and getIdentifier returns 0 when it is absent.
        // A missing resource therefore yields a height of 0 rather than an exception.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static void goneView(View... viewArr) {
        setViewsVisibility(View.GONE, viewArr);
    }

    public static boolean isTouchInAdView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        // The view's global visible rectangle and the event's raw coordinates are both in screen
        // space, so they can be compared directly. The edges count as inside.
        Rect visibleRect = new Rect();
        view.getGlobalVisibleRect(visibleRect);
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        return rawX >= visibleRect.left && rawX <= visibleRect.right && rawY >= visibleRect.top && rawY <= visibleRect.bottom;
    }

    public static boolean isTouchInRect(Rect rect, MotionEvent motionEvent) {
        if (rect == null || motionEvent == null) {
            return false;
        }
        // Raw coordinates are screen-relative, so the rect must also be in screen coordinates for
        // the test to be meaningful.
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }


    public static boolean isWideScreen(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // A width-to-height ratio of at least 0.54 counts as wide. For example, 1080×1920 gives
        // 0.5625, which is true, while 1080×2340 gives about 0.46, which is false.
        if (((double)displayMetrics.widthPixels / (double)displayMetrics.heightPixels) >= 0.54) {
            return true;
        }
        return false;
    }

    public static void showView(View... viewArr) {
        setViewsVisibility(View.VISIBLE, viewArr);
    }
}
