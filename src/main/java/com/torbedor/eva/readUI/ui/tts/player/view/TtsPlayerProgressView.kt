/*
 * Shows the playback position as a seek bar with elapsed and total time, a percent label drawn on
 * the thumb, and an optional time indicator that follows the thumb while dragging. bindState
 * pushes player state in. While the user drags, isSeeking keeps incoming positions from moving the
 * bar. The thumb drawable reports its bounds, which recenters the indicator. Releasing the thumb
 * passes the final position in milliseconds to the seek-stop listener.
 */
package com.torbedor.eva.readUI.ui.tts.player.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.torbedor.readnovel.reader.ui.databinding.TtsViewPlayerProgressBinding

/**
 * TTS 播放器进度条组件，封装了进度条显示、拖拽交互以及自定义滑块文本的绘制。
 */
class TtsPlayerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: TtsViewPlayerProgressBinding =
        TtsViewPlayerProgressBinding.inflate(LayoutInflater.from(context), this, true)
    private val thumbDrawable = TtsPlayerSeekThumbDrawable(context)

    private var isSeeking = false
    // 当前音频的总时长（毫秒）
    private var totalDurationMs = 0
    // 拖动时是否显示指示器文本
    private var showIndicatorOnSeek = false

    /**
     * Called once per finished drag with the bar's progress at release.
     */
    private var onSeekStopListener: ((Int) -> Unit)? = null

    init {
        //自定义thumb
        //因为需要动态改变 thumb 上面的文本
        binding.progressSeekBar.thumb = thumbDrawable
        binding.progressSeekBar.thumbOffset = 0

        binding.progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags update the texts here; progress set in code is handled by
                // bindState.
                if (!fromUser) return
                binding.elapsedText.text = formatDuration(progress)
                updateThumbProgressText(progress, seekBar?.max ?: 0)
                updateIndicatorText(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
                if (showIndicatorOnSeek) {
                    binding.tvSeekIndicator.visibility = View.VISIBLE
                    updateIndicatorText(seekBar?.progress ?: 0)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                binding.tvSeekIndicator.visibility = GONE
                // Progress is in milliseconds because bindState sets max to the duration, so the
                // listener receives a seek target.
                onSeekStopListener?.invoke(seekBar?.progress ?: 0)
            }
        })
        thumbDrawable.setOnBoundsChangedListener { thumbLeft, _, thumbRight, _ ->
            if (binding.tvSeekIndicator.visibility != View.VISIBLE) return@setOnBoundsChangedListener
            binding.tvSeekIndicator.post {
                centerIndicatorOnThumb(binding.tvSeekIndicator, thumbLeft, thumbRight)
            }
        }
    }

    fun bindState(
        currentPositionMs: Int,
        durationMs: Int,
        isDownloading: Boolean,
        downloadProgressPercent: Int?
    ) {
        //如果下载或者(时间总时长无效0)则进度无效
        val hasValidDuration = !isDownloading && durationMs > 0
        // The duration is zeroed while downloading or when it is not positive; the bar then shows
        // 0 of 100 and is disabled. For example, durationMs 0 gives max 100 and progress 0.
        totalDurationMs = if (hasValidDuration) durationMs.coerceAtLeast(0) else 0
        val maxProgressMs = if (hasValidDuration) totalDurationMs.coerceAtLeast(1) else 100
        val safeProgressMs = if (hasValidDuration) {
            // Clamping holds a position past the end at the end: 125000 with a duration of 120000
            // becomes 120000.
            currentPositionMs.coerceIn(0, maxProgressMs)
        } else {
            0
        }

        // 正在拖动进度条时不更新时间文本和进度
        if (!isSeeking) {
            binding.progressSeekBar.max = maxProgressMs
            binding.progressSeekBar.progress = safeProgressMs
            binding.elapsedText.text = formatDuration(if (hasValidDuration) currentPositionMs else 0)
        }
        binding.totalText.text = formatDuration(totalDurationMs)
        // During a drag the percent follows the bar's own progress, so incoming updates do not
        // make the thumb text jump.
        updateThumbProgressText(if (isSeeking) binding.progressSeekBar.progress else safeProgressMs, binding.progressSeekBar.max)
        binding.progressSeekBar.isEnabled = hasValidDuration
    }

    fun setIndicatorEnabled(enabled: Boolean) {
        showIndicatorOnSeek = enabled
        if (!enabled) {
            binding.tvSeekIndicator.visibility = GONE
        }
    }

    fun setOnSeekStopListener(listener: ((Int) -> Unit)?) {
        onSeekStopListener = listener
    }

    private fun formatDuration(durationMs: Int): String {
        // Integer division drops the leftover milliseconds, so 59999 ms shows as 59 seconds.
        return DateUtils.formatElapsedTime((durationMs / 1000L).coerceAtLeast(0L))
    }

    private fun updateIndicatorText(progressMs: Int) {
        if (!showIndicatorOnSeek) return
        val formattedProgress = formatDuration(progressMs)
        val formattedDuration = formatDuration(totalDurationMs)
        binding.tvSeekIndicator.text = "$formattedProgress/$formattedDuration"
    }

    private fun updateThumbProgressText(progressMs: Int, maxMs: Int) {
        // Percent of max, clamped to 0..100: 30000 of 120000 gives 25, and a max of 0 gives 0.
        val progressPercent = if (maxMs > 0) {
            (progressMs * 100f / maxMs).toInt().coerceIn(0, 100)
        } else {
            0
        }
        thumbDrawable.setProgressText("$progressPercent%")
    }

    companion object {
        //将提示文本居中到进度圈中
        private fun centerIndicatorOnThumb(target: View, thumbLeft: Int, thumbRight: Int) {
            // Places the indicator so its midpoint matches the thumb's midpoint; a thumb at
            // 100..140 and an indicator width of 60 give x 90.
            target.x = thumbLeft + (thumbRight - thumbLeft) / 2f - target.width / 2f
        }
    }
}
