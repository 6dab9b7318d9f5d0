package com.torbedor.eva.readUI.ui.tts

import com.torbedor.app.net.api.http
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.provider.AccountProvider
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.router.api.Router
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Listening rights come from the server stand-in through the app's own HTTP and account services:
 * the user's listen permission turns TTS support on, and a book's trial chapters decide what the
 * float player's button does.
 */
@RunWith(RobolectricTestRunner::class)
class ReadTtsTest : AppTest() {

    @Before
    fun setUp() {
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        Router.getInstance().addProvider(IAccount.PATH, AccountProvider::class.java)
        http().notifyUrlParams("ReadTtsTest")
    }

    @Test
    fun listenPermissionTurnsTtsSupportOn() {
        // The visitor account registers by itself; permission is only asked for an account.
        idleUntil { account().name.isNotEmpty() }
        ReadTtsManager.setCurrentUserSupportTts(false)
        val seen = mutableListOf<Boolean>()
        ReadTtsManager.currentUserSupportTtsLiveData.observeForever { seen.add(it) }

        idleUntil { seen.lastOrNull() == true }
        assertTrue(ReadTtsManager.isCurrentUserSupportTts())
        assertEquals(1, server.requests.count { it.path == "/bookstore/open/book/listen/permission" })
    }

    @Test
    fun trialChaptersDecideWhetherTheFloatButtonPlaysOrOpensThePlayer() {
        val bookId = 70001
        TtsChapterAssetManager.acquire(bookId)
        runBlocking { TtsChapterAssetManager.request(bookId) }

        assertEquals(true, TtsChapterAssetManager.canReadChapter(bookId, 2))
        assertEquals(false, TtsChapterAssetManager.canReadChapter(bookId, 3))
        assertEquals(2, TtsChapterAssetManager.getLastTrialChapterId(bookId))
        assertTrue(ReadTtsManager.hasFreeTrialForBook(bookId))

        // Paused on a trial chapter the button resumes; past the trial it opens the player page.
        val paused = TtsPlaybackInfo(playState = TtsPlayState.PAUSED, bookId = bookId, chapterId = 2)
        assertFalse(ReadTtsFloatPlayerHelper.shouldOpenPlayerInsteadOfToggle(paused, TtsPlayState.PAUSED))
        assertTrue(ReadTtsFloatPlayerHelper.shouldOpenPlayerInsteadOfToggle(paused.copy(chapterId = 3), TtsPlayState.PAUSED))

        TtsChapterAssetManager.release(bookId)
    }
}
