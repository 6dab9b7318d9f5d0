/*
 * Shows the time left until a gear's countDown end time and updates the text every 10 ms. When
 * time runs out it hides the given tag container and calls back with the gear. It holds at most
 * one CountDownTimer, which bindData replaces and releaseTimer or detaching cancels.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.utils.VipUtils

/**
 * 限时档位的倒计时：显示到 countDown（结束时刻）的剩余时间，结束时收起角标并回调
 */
class GearCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built in code and wrapped in a LinearLayout by init, so this view needs no layout resource.
     */
    private val timeText = TextView(context)
    private var timer: CountDownTimer? = null

    init {
        addView(LinearLayout(context).apply { addView(timeText) })
    }

    fun bindData(gear: PayGear, tagContainer: View, onCountDownFinish: ((PayGear) -> Unit)?) {
        // Cancels the previous timer first so a rebound view never runs two timers on one text.
        releaseTimer()
        val remain = gear.countDown - System.currentTimeMillis()
        // If the end time has already passed, for example countDown 1000 ms before now, the tag is
        // hidden immediately and onCountDownFinish is not called.
        if (remain <= 0) {
            tagContainer.visibility = View.GONE
            return
        }
        timeText.text = VipUtils.formatTime(remain)
        // The first text is set above, before the timer starts. After that, onTick refreshes it
        // with the remaining milliseconds about every 10 ms.
        timer = object : CountDownTimer(remain, 10L) {
            override fun onTick(millisUntilFinished: Long) {
                timeText.text = VipUtils.formatTime(millisUntilFinished)
            }

            override fun onFinish() {
                tagContainer.visibility = View.GONE
                onCountDownFinish?.invoke(gear)
            }
        }.start()
    }

    fun releaseTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Cancels on detach so a timer does not keep updating or hide views after the card leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseTimer()
    }
}
