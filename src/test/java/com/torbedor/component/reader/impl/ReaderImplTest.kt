/*
 * Runs the reader's download, chapter-list and listening providers, found through Router at their
 * paths, against an AppServerRule server. The test inspects that server's FeeEndpoints accounts
 * and its request log. setUp moves a test LifecycleOwner to RESUMED and initialises the reader
 * through AppInstance with the server's host path. Each test starts asynchronous work, then calls
 * await, which drains the main looper until a listener or a file on disk shows the work has ended.
 * Book 70001 has free and paid chapters; 70002 is the short book used for the listening session.
 */
package com.torbedor.component.reader.impl

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.download.callback.ChapPackDownListener
import app.download.callback.SimpleChapDownListener
import app.download.facade.DownloadHelper
import app.download.node.ChapPackDownNode
import app.download.node.DownNode
import bookservice.ChapterListProvider
import com.torbedor.app.net.api.AppServerRule
import com.torbedor.app.net.api.http
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.router.api.Router
import epub.EpubPathUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reader.AppInstance
import reader.api.DownloadProvider
import com.torbedor.readnovel.main.impl.config.DeviceConfig
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import reader.book.BookItem
import stubserver.FeeEndpoints

/**
 * The reader's providers at their router paths, against the server stand-in: the download service
 * downloads a chapter after the fee check (free, refused unpaid, bought by auto order), and the
 * chapter list provider loads a book's catalog.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderImplTest {

    @get:Rule
    val serverRule = AppServerRule("ReaderImplTest")
    /**
     * A getter, so each use reads the rule's server for the running test rather than a value
     * captured when the class is built.
     */
    private val server get() = serverRule.server

    /**
     * Lifecycle owner handed to each chapter download; setUp moves it to RESUMED before any
     * download starts.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Before
    fun setUp() {
        owner.registry.currentState = Lifecycle.State.RESUMED
        // as the reader's init does at the app's start
        val app = RuntimeEnvironment.getApplication()
        AppInstance.instance.initReader(false, app, "readerimpl", "1", http().getHostPath())
    }

    /**
     * Polls done on the test thread. Each round drains the main looper so posted callbacks run,
     * then sleeps 20 ms so background threads can progress. After 20 seconds the test fails
     * instead of hanging.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("did not end")
            Thread.sleep(20)
        }
    }

    /**
     * Holds the outcome of one chapter download. The fields are volatile, so values a callback
     * writes on another thread are seen by await's polling.
     */
    private class ChapResult : SimpleChapDownListener() {
        @Volatile var finished: DownNode? = null
        @Volatile var reason: TaskFailReason? = null
        @Volatile var detail: String? = null
        override fun onFinish(node: DownNode?) {
            finished = node
        }

        override fun onError(reason: TaskFailReason?, node: DownNode?) {
            this.reason = reason
            detail = reason?.detail
        }

        /**
         * Ends on either outcome, but a finish reported with a null node does not count.
         */
        fun ended() = finished != null || reason != null
    }

    private fun downloadChap(bookId: Int, chapId: Int): ChapResult {
        val provider = Router.getInstance().getProvider("/func/DownServiceAPIProviderImpl") as DownloadProvider
        val result = ChapResult()
        // The chapter is stored under EpubPathUtil's book directory plus the book id.
        provider.downloadChap(bookId, chapId, EpubPathUtil.getBookDir() + bookId, owner, result)
        await { result.ended() }
        return result
    }

    @Test
    fun downloadServiceDownloadsAFreeChapterAfterTheFeeCheck() {
        val result = downloadChap(BOOK, 1)

        assertNull(result.reason)
        // Download id 1 is stored as the file's "@chapter 2", so ids here run one below the
        // chapter number in the text; the same holds for id 2 and "@chapter 3" below.
        assertTrue(File(EpubPathUtil.getSerializedEpubChapPathName(BOOK, 1)).readText().startsWith("@chapter 2\n@name Chapter 2 The Storm\n"))
    }

    @Test
    fun paidChapterIsRefusedUnpaidAndBoughtByAutoOrder() {
        // The account for the device's user. Its balance and its bought set change as the server
        // sells chapters.
        val account = FeeEndpoints.account(server, DeviceConfig.p1)
        FeeManagerImpl.getInstance().setAutoOrder(BOOK, false)
        // With auto order off, the paid chapter fails with FEE_ERR and detail "FEE_NEED_FRONT"; no
        // file is written and the balance stays 25.
        val refused = downloadChap(BOOK, 2)

        assertEquals(TaskFailReason.FEE_ERR, refused.reason)
        assertEquals("FEE_NEED_FRONT", refused.detail)
        assertFalse(File(EpubPathUtil.getSerializedEpubChapPathName(BOOK, 2)).exists())
        assertEquals(25f, account.balance, 0f)

        FeeManagerImpl.getInstance().setAutoOrder(BOOK, true)
        val bought = downloadChap(BOOK, 2)

        assertNull(bought.reason)
        assertTrue(File(EpubPathUtil.getSerializedEpubChapPathName(BOOK, 2)).readText().startsWith("@chapter 3\n"))
        // Auto order buys the chapter: the balance drops from 25 to 15, so it costs 10. The
        // account records "70001:3", the server's id for download id 2.
        assertEquals(15f, account.balance, 0f)
        assertTrue("$BOOK:3" in account.bought)
    }

    @Test
    fun packOfABookIsDownloadedUpToItsFirstUnboughtChapter() {
        // Written by the listener's callbacks and polled by await.
        var finished: ChapPackDownNode? = null
        var failed: TaskFailReason? = null
        DownloadHelper.addPackDownListener(null, object : ChapPackDownListener {
            override fun onStart(node: ChapPackDownNode?) {}
            override fun onHeadFinish(node: DownNode?) {}
            override fun onFinish(node: ChapPackDownNode?) {
                finished = node
            }

            override fun onError(reason: TaskFailReason?, node: ChapPackDownNode?) {
                failed = reason
            }

            override fun updata(node: ChapPackDownNode?, beginChapId: Int, endChapId: Int, curtChapId: Int, percent: Float) {}
        }, false)

        // No batch address yet: the download service asks the fee service for the pack first.
        BookDownHelper.downloadPack(BOOK, 0, 3, EpubPathUtil.getSerializedEpubBookPathName(BOOK), null) { _, _ -> true }
        await { finished != null || failed != null }

        assertNull(failed)
        assertTrue(File(EpubPathUtil.getSerializedEpubChapPathName(BOOK, 0)).readText().startsWith("@chapter 1\n"))
        assertTrue(File(EpubPathUtil.getSerializedEpubChapPathName(BOOK, 1)).readText().startsWith("@chapter 2\n"))
        // the paid chapters 3 and 4 (server ids) are neither listed nor fetched
        assertTrue(server.requests.none { it.path == "/download/download/chapter" && it.param("chapter_id")!!.toInt() > 2 })
        assertEquals(1, server.requests.count { it.path == "/trade/billing/batch_down" })
    }

    @Test
    fun chapterListProviderLoadsTheCatalogAndKeepsIt() {
        val provider = Router.getInstance().getProvider("/reader/ChapterListHandlerEPUBImpl") as ChapterListProvider
        var loaded: Boolean? = null
        val listener = object : ChapterListProvider.ChapterListener {
            override fun onChapListVersionChange(chapListVersion: Int, chapListPvs: Int) {}
            override fun onContentVersionChange(chapListVersion: Int, chapListPvs: Int) {}
            override fun onGetChapStatusSuccess(updateChapCount: Int) {}
            // Only a success with noNetworkReadCache set counts as loaded; any failure sets loaded
            // to false, which ends the wait and fails the check below.
            override fun onGetChapListSuccess(chapContentReadable: Boolean, noNetworkReadCache: Boolean) {
                if (noNetworkReadCache) loaded = true
            }

            override fun onGetChapListFailed(chapContentReadable: Boolean, e: Throwable?) {
                loaded = false
            }
        }
        val book = BookItem().apply { mBookID = BOOK }
        provider.init(book, listener)
        // Waits for both the callback and the catalog file, because the second provider below
        // reads the catalog from that file.
        await { loaded != null && File(EpubPathUtil.getChapListPathName_New(BOOK)).exists() }

        assertEquals(true, loaded)
        val names = provider.getChapterList(false, 0, false)!!.map { it.mName }
        assertEquals(listOf("Chapter 1 The Lamp", "Chapter 2 The Storm", "Chapter 3 The Ship", "Chapter 4 The Letter"), names)
        assertEquals(3, provider.getLocalChapListVersion())

        // A second reader of the book has the catalog from disk at once.
        val again = Router.getInstance().getProvider("/reader/ChapterListHandlerEPUBImpl") as ChapterListProvider
        // init with a null listener returns the list already on disk: all 4 chapters.
        assertEquals(4, again.init(book, null)!!.size)
    }

    @Test
    fun listeningSessionGivesTheDownloadedBooksCatalog() {
        // the book's file as the download engine stores a book for reading
        val bookFile = File(EpubPathUtil.getSerializedEpubBookPathName(BOOK_SHORT))
        bookFile.parentFile!!.mkdirs()
        // Fetches the book from the server's book download path with java.net.URL and writes it
        // where EpubPathUtil places a serialized book.
        bookFile.writeText(java.net.URL(server.baseUrl + "/download/download/book?book_id=$BOOK_SHORT").readText())
        val engine = Router.getInstance().getProvider("/main/reader_tts_engine/") as IReaderTtsEngine

        // The source "test" is the same string passed to releaseTtsSession below.
        assertTrue(engine.ensureTtsSession(IReaderTtsEngine.TtsSessionRequest(BOOK_SHORT, 1, source = "test")))
        assertTrue(engine.isCurrentTtsSession(BOOK_SHORT, 1))
        // A serialized book's catalog comes from the chapter list provider, which loads it first.
        engine.getTtsCatalogChapters(BOOK_SHORT)
        await { File(EpubPathUtil.getChapListPathName_New(BOOK_SHORT)).exists() }
        assertEquals(listOf("Chapter 1 Moving In", "Chapter 2 The Neighbour"), engine.getTtsCatalogChapters(BOOK_SHORT).map { it.title })
        // A book other than the session's book yields an empty catalog.
        assertEquals(emptyList<IReaderTtsEngine.TtsCatalogChapter>(), engine.getTtsCatalogChapters(BOOK))
        engine.releaseTtsSession(BOOK_SHORT, "test")
        assertFalse(engine.isCurrentTtsSession(BOOK_SHORT, 1))
    }

    /**
     * Book ids the server serves.
     */
    companion object {
        private const val BOOK_SHORT = 70002
        private const val BOOK = 70001
    }
}
