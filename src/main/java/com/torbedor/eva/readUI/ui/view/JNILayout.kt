/*
 * A FrameLayout that is its own LifecycleOwner, so lifecycle-aware observers can be tied to this
 * view instead of an activity. It enters STARTED when constructed, and the host drives the rest:
 * onShow resumes, onHide pauses back to STARTED, and onDestroy ends it.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class JNILayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        // Moving from INITIALIZED to STARTED here means observers added later are brought up to
        // STARTED at once.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * The registry steps down through the intermediate states, so observers also receive the
     * events in between.
     */
    fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun onHide() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    fun onShow() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

}
