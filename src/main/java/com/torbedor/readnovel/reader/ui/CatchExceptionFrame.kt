package com.torbedor.readnovel.reader.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.torbedor.app.log.api.ILog

/**
 * The reader page's root frame: an exception thrown while its children draw, lay out or take a
 * touch is logged instead of ending the page.
 */
class CatchExceptionFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = try {
        super.dispatchTouchEvent(ev)
    } catch (e: Exception) {
        ILog.e(TAG, "dispatchTouchEvent: ${e.message}")
        false
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            ILog.e(TAG, "dispatchDraw: ${e.message}")
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            super.onLayout(changed, left, top, right, bottom)
        } catch (e: Exception) {
            ILog.e(TAG, "onLayout: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "CatchExceptionFrame"
    }
}
