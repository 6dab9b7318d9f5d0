/*
 * Frame layout that reports each size change to one registered callback, either at once or posted
 * to the view's message queue when the book-open flag is set.
 */
package com.torbedor.component.reader.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BookView extends FrameLayout {
    private IViewSizeChangedCallback mViewSizeChangedCallback;
    private boolean mCallOnJNIEventBookOpenSuccess;

    public interface IViewSizeChangedCallback {
        void onSizeChange(final int width, final int height);
    }

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one callback only; a later call replaces the earlier one.
     */
    public void addViewSizeChangedCallback(IViewSizeChangedCallback callback) {
        mViewSizeChangedCallback = callback;
    }

    public void setCallOnJNIEventBookOpenSuccess(boolean callbackOnJNIEventBookOpenSuccess) {
        mCallOnJNIEventBookOpenSuccess = callbackOnJNIEventBookOpenSuccess;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewSizeChangedCallback != null) {
            if (!mCallOnJNIEventBookOpenSuccess) {
                mViewSizeChangedCallback.onSizeChange(w, h);
            } else {
                // Posting runs the callback later from the UI thread's message queue instead of
                // inside onSizeChanged, with the new width and height captured.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mViewSizeChangedCallback.onSizeChange(w, h);
                    }
                });
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
