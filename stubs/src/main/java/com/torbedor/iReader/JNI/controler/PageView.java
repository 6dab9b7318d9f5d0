package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.core;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/**
 * The view the engine draws pages in (made by UICore.createMainView). Items the app places on a
 * page (ads, fee and detail pages) are added to it as child views. A tap on the page's left third
 * turns it back, on its right third forward, in between shows the app's menu.
 */
public class PageView extends FrameLayout {
    private final core mCore;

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getX() < getWidth() / 3f) {
                mCore.onPrevPage();
            } else if (event.getX() < getWidth() * 2 / 3f) {
                mCore.onTapMenu();
            } else {
                mCore.onNextPage((int) event.getX(), (int) event.getY());
            }
        }
        return true;
    }
}
