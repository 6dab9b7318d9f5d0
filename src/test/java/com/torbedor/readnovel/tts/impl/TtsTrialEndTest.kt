package com.torbedor.readnovel.tts.impl

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.runtime.ForegroundMonitor
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.provider.AccountProvider
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.router.api.Router
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The end of a book's trial asks for the premium dialog; with no screen to show it on, the request
 * waits for the next screen that resumes, and once shown the book counts as trial-ended.
 */
@RunWith(RobolectricTestRunner::class)
class TtsTrialEndTest {

    @Test
    fun premiumDialogWaitsForAScreenAndMarksTheBookTrialEnded() {
        // The start task watches the foreground the same way; the reader's settings are kept per
        // account.
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        Router.getInstance().addProvider(IAccount.PATH, AccountProvider::class.java)
        val bookId = 70002
        TtsTrialPlaybackGuard.updateTrialBoundary(bookId, 1)
        assertTrue(TtsTrialPlaybackGuard.markTrialEnded(bookId, 1))

        TtsTrialEndPremiumDialogManager.requestShow()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ReadTtsManager.hasTrialEndedForBook(bookId))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(TtsTrialEndPremiumDialog.TAG)
        assertNotNull(dialog)
        assertTrue(dialog!!.isVisible)
        assertTrue(ReadTtsManager.hasTrialEndedForBook(bookId))
    }
}
