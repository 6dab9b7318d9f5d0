package com.torbedor.eva.readUI.ui.view

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torbedor.readnovel.reader.ui.databinding.WidgetPayDetainmentBallVipBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * The VIP pay-retention ball left at the reader's top left after the retention dialog is closed.
 * It counts down to [limitTime] (epoch ms); a tap or the end of the count removes it and calls
 * [onDismiss].
 */
class VipPayDetainmentBall private constructor(
    ac: Activity,
    viewBinding: WidgetPayDetainmentBallVipBinding,
    limitTime: Long,
    onDismiss: () -> Unit,
) : PayDetainmentBall(ac, viewBinding.root, viewBinding.secondText, limitTime, onDismiss) {

    constructor(ac: Activity, limitTime: Long, onDismiss: () -> Unit) :
        this(ac, WidgetPayDetainmentBallVipBinding.inflate(LayoutInflater.from(ac)), limitTime, onDismiss)

    init {
        viewBinding.container.withDebounceClick { dismiss() }
    }
}

/**
 * A pay-retention ball: [root] shown at the top left, counting down in [countText] to [limitTime];
 * its dismissal or the end of the count removes it and calls [onDismiss].
 */
open class PayDetainmentBall(
    private val ac: Activity,
    private val root: View,
    countText: TextView,
    limitTime: Long,
    private val onDismiss: () -> Unit,
) {
    private val countDown = PayDetainmentBallCountDown(countText, limitTime) { dismiss() }

    var isShowing: Boolean = false
        private set

    fun show(halfDx: Int, dy: Int) {
        if (ac.isFinishing || ac.isDestroyed || isShowing) return
        showBall(ac, root, halfDx, dy)
        isShowing = true
        countDown.start()
    }

    protected fun dismiss() {
        if (!isShowing) return
        destroy()
        onDismiss()
    }

    fun destroy() {
        countDown.cancel()
        (root.parent as? ViewGroup)?.removeView(root)
        isShowing = false
    }
}

/** Adds a ball to the activity's content at the top left, [halfDx] from the start, [dy] from the top. */
internal fun showBall(ac: Activity, root: View, halfDx: Int, dy: Int) {
    if (root.parent != null) return
    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.gravity = Gravity.START or Gravity.TOP
    lp.leftMargin = halfDx
    lp.topMargin = dy
    ac.addContentView(root, lp)
}

/** Shows the time left until [limitTime] as "mm:ss" or "hh:mm:ss" and calls [onFinish] at its end. */
internal class PayDetainmentBallCountDown(
    private val tv: TextView,
    private val limitTime: Long,
    private val onFinish: () -> Unit,
) {
    private var timer: CountDownTimer? = null

    fun start() {
        val left = limitTime - System.currentTimeMillis()
        if (left <= 0L) {
            onFinish()
            return
        }
        timer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val diffSeconds = millisUntilFinished / 1000
                val seconds = diffSeconds % 60
                val minutes = diffSeconds / 60 % 60
                val hours = diffSeconds / 60 / 60
                tv.text = if (hours == 0L) {
                    String.format("%02d:%02d", minutes, seconds)
                } else {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                }
            }

            override fun onFinish() {
                timer = null
                this@PayDetainmentBallCountDown.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
