package com.torbedor.base.ui.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.torbedor.base.ActivityBase

/** The app's base activity, [ActivityBase], under the name the reader casts to. */
typealias AbsBaseActivity = ActivityBase

/**
 * What a window opened for an activity needs: the activity and the lifecycle it follows.
 */
class WindContext(val activity: FragmentActivity, val lifecycleOwner: LifecycleOwner)

val AbsBaseActivity.windContext: WindContext
    get() = WindContext(this, this)
