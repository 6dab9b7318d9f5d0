/*
 * Shows short, centred custom toasts, either plain text or text with a success or failure icon,
 * from any thread. Every public method funnels into one of two private builders, which return
 * silently while AppContext has no context and otherwise post the work to the UI thread through
 * MessageObserverHub. Both builders inflate the same layout, and the icon variant also fills its
 * image view. The resource-id overloads turn the id into a string before delegating, so they too
 * need the context to be present first.
 */
package app.runtime;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.torbedor.app.DrawableIds;
import com.torbedor.app.LayoutIds;
import com.torbedor.app.ViewIds;

public class ToastUtils {

    /**
     * Picks the icon from isSuccess and makes both the text and the image views visible, so the
     * same layout serves success and failure.
     */
    private static void showIconToast(boolean isSuccess, final CharSequence text) {
        if (AppContext.getContext() == null) {
            return;
        }
        // Inflating views and showing a toast must happen on the UI thread, so the whole build is
        // posted rather than run on the caller's thread.
        MessageObserverHub.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new Toast is built on each call, so toasts from earlier calls are neither
                // reused nor cancelled here.
                Toast toast = new Toast(AppContext.getContext());
                View view = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.LAYOUT_FIRST, null, false);
                TextView textView = view.findViewById(ViewIds.VIEW_FIRST);
                textView.setVisibility(View.VISIBLE);
                ImageView imageView = view.findViewById(ViewIds.VIEW_SECOND);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(isSuccess ? DrawableIds.ICON_FIRST : DrawableIds.ICON_SECOND);
                textView.setText(text);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void centerShow(final CharSequence text) {
        showCenterTextToast(text);
    }

    /**
     * Only the text view is made visible, so the image view keeps whatever visibility the layout
     * gives it.
     */
    private static void showCenterTextToast(final CharSequence text) {
        if (AppContext.getContext() == null) {
            return;
        }
        MessageObserverHub.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(AppContext.getContext());
                View view = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.LAYOUT_FIRST, null, false);
                TextView textView = view.findViewById(ViewIds.VIEW_FIRST);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void showFailure(CharSequence text) {
        showIconToast(false, text);
    }

    public static void showShort(String text) {
        centerShow(text);
    }

    public static void show(CharSequence text) {
        centerShow(text);
    }

    public static void showSucceed(CharSequence text) {
        showIconToast(true, text);
    }
    
    // Overloaded Resource-based methods
    public static void centerShow(@StringRes int resId) {
        // The context is checked before getResources is called on it, since resolving the string
        // needs a live context. A missing context makes the call a silent no-op, as in the private
        // builders.
        if (AppContext.getContext() == null) {
            return;
        }
        showCenterTextToast(AppContext.getContext().getResources().getString(resId));
    }

    public static void showFailure(@StringRes int resId) {
        if (AppContext.getContext() == null) {
            return;
        }
        showIconToast(false, AppContext.getContext().getResources().getString(resId));
    }

    public static void showShort(@StringRes int resId) {
        // This delegates to the int overload of centerShow, which carries the context check.
        centerShow(resId);
    }

    public static void showSucceed(@StringRes int resId) {
        if (AppContext.getContext() == null) {
            return;
        }
        showIconToast(true, AppContext.getContext().getResources().getString(resId));
    }
}
