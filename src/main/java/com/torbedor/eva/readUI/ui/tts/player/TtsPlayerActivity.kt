/*
 * Hosts the text-to-speech player screen: onCreate marks the player as opened, sets the layout
 * and, on a fresh launch only, places a TtsPlayerFragment built from arguments resolved out of the
 * intent plus the parcelable book detail. When the activity is brought forward again, onNewIntent
 * resolves the new intent and hands qualifying entries to the existing fragment for replay instead
 * of creating another one. The companion object defines the extra keys, builds the intent and
 * offers two start paths, one from a given Context and one from the top of the activity stack, and
 * both refuse book ids of zero or below.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ActivityBase
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.ResourceRefSlots
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/**
 * 听书播放页 Activity：入口见 [start]，页面已存在时由 [onNewIntent] 刷新播放内容。
 */
@Route(path = "/main/tts/player")
@Module("business_reader_ui")
class TtsPlayerActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the early return, so the opened mark is also set when the activity is
        // recreated, not only on first launch.
        ReadTtsManager.markTtsPlayerOpened()
        setContentView(ResourceRefSlots.resRefSmallU0)
        // After recreation the fragment manager restores the fragment it already held, so building
        // and replacing a new one here is skipped.
        if (savedInstanceState != null) return
        val args = TtsDeepLinkArgsResolver.resolve(intent)
        // commitNow attaches the fragment synchronously, so findFragmentById in onNewIntent can
        // find it as soon as onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(
                ResourceIdSlots.idSlotV6, TtsPlayerFragment.newInstance(
                    bookId = args.bookId,
                    chapterId = args.chapterId,
                    source = args.source,
                    entry = args.entry,
                    detail = readBookDetail(),
                    bookName = args.bookName,
                    chapterTitle = args.chapterTitle,
                    readPosition = args.readPosition,
                    startPositionMs = args.startPositionMs,
                    showCashierDialogOnEnter = args.showCashierDialogOnEnter
                )
            )
            .commitNow()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Replacing the stored intent makes later reads of intent, including readBookDetail below,
        // use the new extras rather than the launch ones.
        setIntent(intent)
        val args = TtsDeepLinkArgsResolver.resolve(intent)
        val entry = args.entry
        val bookId = args.bookId
        val chapterId = args.chapterId
        // 阅读菜单、短篇阅读菜单、详情页再入，或带有效 bookId 时，交给当前播放页重放
        if (entry == "reader_menu" || entry == "short_reader_menu" || entry == "reader_detail" || bookId > 0) {
            ILog.i(
                TAG,
                "onNewIntent reorder, entry=$entry, bookId=$bookId, chapterId=$chapterId"
            )
            // The as? cast yields null when the slot holds no TtsPlayerFragment, and the replay
            // call is then skipped without any log.
            val fragment = supportFragmentManager
                .findFragmentById(ResourceIdSlots.idSlotV6) as? TtsPlayerFragment
            fragment?.onReaderEntryReplay(
                bookId = bookId,
                chapterId = chapterId,
                source = args.source,
                entry = entry,
                chapterTitle = args.chapterTitle,
                bookName = args.bookName,
                detail = readBookDetail(),
                readPosition = args.readPosition,
                startPositionMs = args.startPositionMs,
                showCashierDialogOnEnter = args.showCashierDialogOnEnter
            )
        }
    }

    /**
     * Answers false to the base-class hook, opting this screen out of the global TTS float player.
     */
    override fun enableGlobalTtsFloatPlayer(): Boolean = false

    /**
     * From API 33 the typed getParcelableExtra overload is used and older versions use the
     * deprecated untyped one, which is why the warning is suppressed; both return null when the
     * extra is absent.
     */
    @Suppress("DEPRECATION")
    private fun readBookDetail(): BookDetailData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(DETAIL, BookDetailData::class.java)
    } else {
        intent.getParcelableExtra<BookDetailData>(DETAIL)
    }

    companion object {
        private const val TAG = "TtsPlayerActivity"

        /**
         * These key strings are shared by buildIntent and readBookDetail, so the writer and reader
         * of an intent must agree on each value.
         */
        const val BID = "book_id"
        const val CID = "chapter_id"
        const val SOURCE = "source"
        const val ENTRY = "entry"
        const val DETAIL = "detail"
        const val CHAPTER_TITLE = "chapter_title"
        const val BOOK_NAME = "book_name"
        const val READ_POSITION = "read_position"
        const val START_POSITION_MS = "start_position_ms"
        const val SHOW_CASHIER_DIALOG_ON_ENTER = "show_cashier_dialog_on_enter"

        const val EXT_TTS_RETURN_TO_READER = "ext_tts_return_to_reader"

        /**
         * Chapter used by start when the caller passes none, including the no-Context overload.
         */
        private const val DEFAULT_CHAPTER_ID = 1

        /**
         * 构造听书播放页 Intent，不附加任何 flags。
         */
        fun buildIntent(
            from: Context,
            bookId: Int,
            chapterId: Int,
            source: String,
            entry: String = "",
            detail: BookDetailData? = null,
            chapterTitle: String? = null,
            bookName: String? = null,
            readPosition: String? = null,
            startPositionMs: Int = 0,
            showCashierDialogOnEnter: Boolean = false
        ): Intent = Intent(from, TtsPlayerActivity::class.java).apply {
            // Every extra is written even when it is null or a default value, so each key is
            // present in the built intent.
            putExtra(BID, bookId)
            putExtra(CID, chapterId)
            putExtra(SOURCE, source)
            putExtra(ENTRY, entry)
            putExtra(DETAIL, detail)
            putExtra(CHAPTER_TITLE, chapterTitle)
            putExtra(BOOK_NAME, bookName)
            putExtra(READ_POSITION, readPosition)
            putExtra(START_POSITION_MS, startPositionMs)
            putExtra(SHOW_CASHIER_DIALOG_ON_ENTER, showCashierDialogOnEnter)
        }

        /**
         * 默认入口：bookId 无效时放弃启动；已存在的本页会被移到前台。
         */
        fun start(
            context: Context,
            bookId: Int,
            chapterId: Int = DEFAULT_CHAPTER_ID,
            source: String = "",
            entry: String = "",
            detail: BookDetailData? = null,
            chapterTitle: String? = null,
            bookName: String? = null,
            readPosition: String? = null,
            startPositionMs: Int = 0,
            showCashierDialogOnEnter: Boolean = false
        ) {
            if (bookId <= 0) {
                ILog.e(TAG, "start aborted, invalid bookId=$bookId")
                return
            }
            val intent = buildIntent(
                context,
                bookId,
                chapterId,
                source,
                entry,
                detail,
                chapterTitle,
                bookName,
                readPosition,
                startPositionMs,
                showCashierDialogOnEnter
            ).apply {
                // REORDER_TO_FRONT brings an existing instance of this activity forward, so the
                // intent arrives in onNewIntent instead of creating a second page.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // application/service Context 起 Activity 必须 FLAG_ACTIVITY_NEW_TASK，否则 AndroidRuntimeException
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        /**
         * 无 Context 入口：从栈顶取当前 Activity 起页
         */
        fun start(bookId: Int): Boolean {
            val top = ActivityStack.getInstance().topActivity
            // A finishing top activity is treated the same as having none, so false is returned
            // and nothing is launched.
            if (top == null || top.isFinishing) {
                ILog.e(TAG, "start(bookId) aborted, topActivity invalid, bookId=$bookId")
                return false
            }
            if (bookId <= 0) {
                ILog.e(TAG, "start(bookId) aborted, invalid bookId=$bookId")
                return false
            }
            // Calls the Context overload with chapter DEFAULT_CHAPTER_ID and empty source and
            // entry; since top is an Activity, FLAG_ACTIVITY_NEW_TASK is not added.
            start(top, bookId)
            return true
        }
    }
}
