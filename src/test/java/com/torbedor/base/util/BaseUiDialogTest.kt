/*
 * Shows a reward toast through RewardToast.showBonusAndPoints(5, 0) and checks the toast's view:
 * the reward text reads "+5", the reward layout is visible and the content layout is gone.
 * AppContext must be initialised with the Robolectric application first, and the main looper
 * drained before ShadowToast holds the toast.
 */
package com.torbedor.base.util

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.runtime.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class BaseUiDialogTest {

    @Test
    fun rewardToastShowsOnlyThePositiveAmount() {
        AppContext.init(RuntimeEnvironment.getApplication())

        RewardToast.showBonusAndPoints(5, 0)
        shadowOf(Looper.getMainLooper()).idle()

        val view = ShadowToast.getLatestToast().view!!
        assertEquals("+5", view.findViewById<TextView>(ViewIds.reward_text)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(ViewIds.reward_layout)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(ViewIds.reward_content_layout)!!.visibility)
    }
}
