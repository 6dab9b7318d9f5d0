/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.core;

/**
 * The view the engine draws pages in (made by UICore.createMainView). Items the app places on a
 * page (ads, fee and detail pages) are added to it as child views. A tap on the page's left third
 * turns it back, on its right third forward, in between shows the app's menu; a tap while a word
 * is selected only drops the selection. A finger held still for the long-press time selects the
 * word under it.
 */
public class PageView extends FrameLayout {
    private final core mCore;
    private final Runnable mLongPress = this::onLongPress;
    private float mDownX;
    private float mDownY;
    private boolean mLongPressed;

    public PageView(Context context, core engine) {
        super(context);
        mCore = engine;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCore.drawPage(canvas);
    }

    private void onLongPress() {
        mLongPressed = true;
        mCore.onLongPress((int) mDownX, (int) mDownY);
    }

    private void onTap(float x, float y) {
        if (x < getWidth() / 3f) {
            mCore.onPrevPage();
        } else if (x < getWidth() * 2 / 3f) {
            mCore.onTapMenu();
        } else {
            mCore.onNextPage((int) x, (int) y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLongPressed = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mLongPressed) {
                    mCore.onLongPressUp();
                } else if (!mCore.clearSelection()) {
                    onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }
}
