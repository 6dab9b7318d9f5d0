/*
 * A floating text-to-speech player with a cover image, a play button, a progress ring, a loading
 * image and a close control. Each click is forwarded through withDebounceClick to a callback the
 * caller sets. setButtonState records the state and switches which button images are visible.
 * syncAnimations then starts or stops the cover and loading rotations from that state and from
 * isShown. It reruns on attach and on visibility changes, and all rotations stop on detach. The
 * cover spins while playing, the loading image spins while loading, and both stop when paused.
 */
package com.torbedor.eva.readUI.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.torbedor.app.image.api.loadImage
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.ReaderViewTtsFloatPlayerBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class TtsFloatPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class ButtonState {
        PAUSED,
        PLAYING,
        LOADING
    }

    /**
     * Passing true attaches the inflated layout as a child of this FrameLayout, so binding.root is
     * that child.
     */
    private val binding = ReaderViewTtsFloatPlayerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Each callback may be null; a click with no listener set does nothing, and passing null to a
     * setter clears it.
     */
    private var onCloseClick: (() -> Unit)? = null
    private var onContentClick: (() -> Unit)? = null
    private var onPlayButtonClick: (() -> Unit)? = null
    /**
     * Attaching before any setButtonState call uses this PLAYING default, so a shown view starts
     * the cover spinning right away.
     */
    private var buttonState: ButtonState = ButtonState.PLAYING
    private var coverAnimator: ObjectAnimator? = null
    private var loadingAnimator: ObjectAnimator? = null

    init {
        clipChildren = false
        clipToPadding = false

        binding.ivTtsFloatClose.withDebounceClick {
            onCloseClick?.invoke()
        }

        binding.layoutTtsFloatPlayButton.withDebounceClick {
            onPlayButtonClick?.invoke()
        }

        // The close and play controls carry their own click listeners, so taps on them are handled
        // there. Taps elsewhere on the content reach this callback.
        binding.root.withDebounceClick {
            onContentClick?.invoke()
        }
    }

    fun setOnCloseClickListener(listener: (() -> Unit)?) {
        onCloseClick = listener
    }

    fun setOnContentClickListener(listener: (() -> Unit)?) {
        onContentClick = listener
    }

    fun setOnPlayButtonClickListener(listener: (() -> Unit)?) {
        onPlayButtonClick = listener
    }

    fun renderCover(coverUrl: String?) {
        // A null or blank URL clears the image instead of calling loadImage.
        if (coverUrl.isNullOrBlank()) {
            binding.ivTtsFloatCover.setImageDrawable(null)
        } else {
            binding.ivTtsFloatCover.loadImage(coverUrl)
        }
    }

    fun renderProgress(progressPercent: Int) {
        binding.viewTtsFloatPlayRing.setProgress(progressPercent)
    }

    fun setButtonState(state: ButtonState) {
        buttonState = state
        // LOADING hides the ring and play icon and shows the loading image; the other two states
        // do the reverse.
        binding.viewTtsFloatPlayRing.isVisible = state != ButtonState.LOADING
        binding.ivTtsFloatPlayIcon.isVisible = state != ButtonState.LOADING
        binding.ivTtsFloatLoading.isVisible = state == ButtonState.LOADING
        when (state) {
            ButtonState.PAUSED -> binding.ivTtsFloatPlayIcon.setImageResource(ThemeResourceIds.ttsFloatPausedIcon)
            ButtonState.PLAYING -> binding.ivTtsFloatPlayIcon.setImageResource(ThemeResourceIds.ttsFloatPlayingIcon)
            // LOADING leaves the last play icon in place, hidden behind the visibility change
            // above.
            ButtonState.LOADING -> Unit
        }
        syncAnimations()
    }

    private fun startCoverRotation() {
        val cover = binding.ivTtsFloatCover
        // The animator is created once, on first use, and reused after cancels.
        if (coverAnimator == null) {
            coverAnimator = ObjectAnimator.ofFloat(cover, ROTATION, 0f, 360f).apply {
                // One turn every 10 s is 36° per second.
                duration = 10_000L
                interpolator = LinearInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
            }
        }
        // Calling start on a running animator would restart it from 0°, so repeated syncs skip it
        // here.
        if (coverAnimator?.isStarted == true) {
            return
        }
        coverAnimator?.start()
    }

    private fun startLoadingRotation() {
        val loading = binding.ivTtsFloatLoading
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(loading, ROTATION, 0f, 360f).apply {
                // One turn every 900 ms is 400° per second, much faster than the cover.
                duration = 900L
                interpolator = LinearInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
            }
        }
        if (loadingAnimator?.isStarted == true) {
            return
        }
        loadingAnimator?.start()
    }

    private fun stopAllAnimations() {
        stopCoverRotation()
        stopLoadingRotation()
    }

    private fun stopCoverRotation() {
        coverAnimator?.cancel()
        // cancel leaves the view at whatever angle it reached. Resetting to 0 means the next
        // start, which animates from 0°, begins without a jump.
        binding.ivTtsFloatCover.rotation = 0f
    }

    private fun stopLoadingRotation() {
        loadingAnimator?.cancel()
        binding.ivTtsFloatLoading.rotation = 0f
    }

    private fun syncAnimations() {
        // isShown is false unless this view and all its ancestors are visible and attached to a
        // window.
        if (!isShown) {
            stopAllAnimations()
            return
        }
        when (buttonState) {
            ButtonState.PAUSED -> stopAllAnimations()
            ButtonState.PLAYING -> {
                startCoverRotation()
                stopLoadingRotation()
            }
            ButtonState.LOADING -> {
                stopCoverRotation()
                startLoadingRotation()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncAnimations()
    }

    override fun onDetachedFromWindow() {
        stopAllAnimations()
        super.onDetachedFromWindow()
    }

    /**
     * This fires for visibility changes on this view or any ancestor, so hiding a parent also
     * stops the rotations.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        syncAnimations()
    }
}
