/*
 * Countdown text view that shows the time left until a deadline, kept as elapsed-realtime seconds.
 * setLimitDuring computes the deadline. start records that the caller wants the timer running and,
 * when no lifecycle is bound or the bound one is resumed, posts a tick runnable to the main
 * handler. The runnable re-posts itself every second and renders HH:MM:SS. Once the deadline has
 * passed, it calls the finish listener or shows OVER. A bound lifecycle pauses the ticking on
 * onPause and resumes it on onResume while shouldRun is set; mIsRunning keeps the runnable from
 * being posted twice.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.resources.ColorIds

class LimitChronometer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This is an absolute deadline in elapsed-realtime seconds, not a duration; 0 means unset and
     * blocks both resumeInternal and the restart on attach.
     */
    var mElapseTime: Long = 0
    private var mIsRunning = false
    private var mStyled = false

    private var textColor: Int = Color.WHITE
    private var spanColor: Int = Color.WHITE
    private var borderColor: Int = Color.WHITE

    /**
     * The listener may rewrite the formatted text each tick; returning null keeps the default
     * text.
     */
    var spannableListener: ((SpannableStringBuilder) -> SpannableStringBuilder?)? = null
    private var timerEndListener: (() -> Unit)? = null

    /**
     * These objects are reused every second to avoid allocating on each tick; the same builder
     * instance is handed to setText each time.
     */
    private val reusableBuilder = SpannableStringBuilder()
    private var reusableSpans: Array<CountSpan>? = null
    private val stringBuilder = StringBuilder(12)

    private var boundLifecycle: Lifecycle? = null

    /**
     * This records whether the caller wants the timer running and survives a lifecycle pause, so
     * onResume knows whether to restart.
     */
    private var shouldRun: Boolean = false

    private var lifecycleObserver: DefaultLifecycleObserver? = null

    fun bindLifecycle(owner: LifecycleOwner) {
        // Unbinding first keeps a rebind from leaving the old observer on a previous owner's
        // lifecycle.
        unbindLifecycle()
        boundLifecycle = owner.lifecycle

        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (shouldRun && !mIsRunning) {
                    resumeInternal()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                if (mIsRunning) {
                    pauseInternal()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                unbindLifecycle()
            }
        }

        owner.lifecycle.addObserver(observer)
        lifecycleObserver = observer
    }

    private fun unbindLifecycle() {
        lifecycleObserver?.let { observer ->
            boundLifecycle?.removeObserver(observer)
        }
        boundLifecycle = null
        lifecycleObserver = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching unbinds the lifecycle, so a reattached view with a deadline set restarts from
        // here.
        if (boundLifecycle == null && mElapseTime != 0L && !mIsRunning) {
            // 只有在没有生命周期绑定时，才依赖View的attach状态
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        unbindLifecycle()
        // Cleanup also drops the finish listener, so it has to be set again after a reattach, or
        // the finish just shows OVER.
        cleanupResources()
    }

    /**
     * 清理资源，避免内存泄漏
     */
    private fun cleanupResources() {
        // 确保停止运行
        stop()

        // 清理可重用对象
        reusableBuilder.clear()
        stringBuilder.clear()
        reusableSpans = null
        timerEndListener = null
    }

    fun setLimitDuring(limitTime: Long) {
        // limitTime is in seconds. For example, an elapsedRealtime of 5,000,000 ms gives 5000 s,
        // and a limitTime of 90 makes the deadline 5090.
        mElapseTime = SystemClock.elapsedRealtime().div(1000) + limitTime
    }

    fun setOnTimerFinishListener(listener: (() -> Unit)?) {
        this.timerEndListener = listener
    }

    fun setStyled(
        styled: Boolean, textColor: Int? = null, spanColor: Int? = null, borderColor: Int? = null
    ) {
        mStyled = styled
        // When styled is false, the colours keep their earlier values and only the spans stop
        // being applied.
        if (styled) {
            this.textColor =
                textColor ?: ContextCompat.getColor(context, ColorIds.colorUpperG0)
            this.spanColor =
                spanColor ?: ContextCompat.getColor(context, ColorIds.colorLowerY)
            this.borderColor = borderColor ?: Color.WHITE
            // 当样式改变时，需要重新创建spans
            reusableSpans = null
        }
        requestLayout()
        invalidate()
    }

    private val optimizedTimerTask = object : Runnable {
        override fun run() {
            if (!mIsRunning) {
                return
            }
            // The remaining seconds are clamped to -1. At 0 the tick still shows 00:00:00, and the
            // following tick finishes. With a deadline of 5090 and a current time of 5091 s, the
            // result is -1.
            val cTimer = maxOf(mElapseTime - SystemClock.elapsedRealtime().div(1000), -1)
            if (cTimer < 0) {
                // Clearing shouldRun as well keeps a later onResume from restarting a finished
                // countdown.
                mIsRunning = false
                shouldRun = false
                handleTimerFinish()
                return
            }
            val result = formatTime(cTimer)
            setText(result)
            // Each tick recomputes the remaining time from the clock, so posting delays do not add
            // up into drift.
            mainHandler.postDelayed(this, 1000)
        }
    }

    private fun formatTime(duringSeconds: Long): SpannableStringBuilder {
        // For example, 3725 s gives hour 1, min 2, second 5, which renders as "01 : 02 : 05" when
        // styled.
        val hour = duringSeconds / 3600
        val min = (duringSeconds % 3600) / 60
        val second = duringSeconds % 60

        stringBuilder.clear()
        if (mStyled) {
            // The spaced format puts the digit pairs at offsets 0–2, 5–7 and 10–12 of a
            // 12-character string, which matches applyStyledSpans; the plain form has 8
            // characters, so the length check skips it.
            stringBuilder.append(String.format("%02d : %02d : %02d", hour, min, second))
        } else {
            stringBuilder.append(String.format("%02d:%02d:%02d", hour, min, second))
        }

        reusableBuilder.clear()
        reusableBuilder.append(stringBuilder.toString())

        if (mStyled) {
            applyStyledSpans()
        }

        return spannableListener?.invoke(reusableBuilder) ?: reusableBuilder
    }

    private fun applyStyledSpans() {
        if (reusableSpans == null) {
            reusableSpans = arrayOf(
                CountSpan(borderColor, spanColor, textColor),
                CountSpan(borderColor, spanColor, textColor),
                CountSpan(borderColor, spanColor, textColor)
            )
        }

        // 安全地清理范围
        val spans = reusableBuilder.getSpans(0, reusableBuilder.length, CountSpan::class.java)
        spans.forEach { reusableBuilder.removeSpan(it) }

        // 复制到局部变量，避免空引用
        val spanArray = reusableSpans
        if (spanArray != null && spanArray.size >= 3 && reusableBuilder.length >= 12) {
            // 强制应用可见的样式，即应用 CountSpan
            reusableBuilder.setSpan(spanArray[0], 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            reusableBuilder.setSpan(spanArray[1], 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            reusableBuilder.setSpan(spanArray[2], 10, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private fun handleTimerFinish() {
        // A set listener replaces the default OVER text entirely.
        if (timerEndListener != null) {
            timerEndListener?.invoke()
        } else {
            text = "OVER"
        }
    }

    @Synchronized
    fun start() {
        shouldRun = true

        // 如果绑定了生命周期，只有在RESUMED状态才真正启动
        boundLifecycle?.let { lifecycle ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // If the lifecycle is not yet resumed, only shouldRun is set, and the observer's
                // onResume starts the ticking later.
                resumeInternal()
            }
        } ?: run {
            // 没有生命周期绑定时，直接启动
            resumeInternal()
        }
    }

    // 内部恢复方法
    private fun resumeInternal() {
        // Returns early when no deadline is set or a tick is already scheduled.
        if (mElapseTime == 0L || mIsRunning) {
            return
        }
        mIsRunning = true
        mainHandler.post(optimizedTimerTask)
    }

    @Synchronized
    fun stop() {
        shouldRun = false
        pauseInternal()
    }

    // 内部暂停方法
    private fun pauseInternal() {
        mIsRunning = false
        // 清除回调，确保不会意外执行
        mainHandler.removeCallbacks(optimizedTimerTask)
    }
}
