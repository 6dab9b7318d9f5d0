/*
 * Routes the reader engine's JNI UI messages to the core-draw provider's UI listener.
 * onBookViewInit must run once the book and core are ready. It gets a CoreDrawProvider and a
 * NoteManagerProvider from the Router, or uses the defaults, then wires them into the core and
 * callbacks and sets mInitComplete. After that, jniHandleMessage dispatches each message by
 * msg.what to the listener. One message only updates the shared mActionRect, which later click
 * messages pass on, so that message must arrive first for the area to be current.
 */
package com.torbedor.component.reader.browser.engine.render

import android.graphics.Point
import android.graphics.Rect
import android.os.Message
import android.util.ArrayMap
import com.torbedor.component.reader.api.ICoreDrawProvider
import com.torbedor.component.reader.api.ICoreDrawUIListener
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.impl.DefaultCoreDrawProvider
import com.torbedor.component.reader.impl.DefaultNoteManagerProvider
import com.torbedor.component.reader.util.EngineTraceException
import com.torbedor.iReader.JNI.ui.JNIMessageInts
import com.torbedor.iReader.JNI.ui.JNIMessageStrs
import com.torbedor.router.api.Router
import reader.book.Highlight

/**
 * 处理引擎JNI界面消息，并初始化CoreDrawProvider
 */
class JniViewPresenter(
    val bookFragment: BookFragment<out BrowserPresenter>
) : IJniViewPresenter, IBrowserData by bookFragment {
    /**
     * Null until onBookViewInit succeeds; while it is null, uiListener is null and every listener
     * call in jniHandleMessage is skipped.
     */
    private var mCoreDrawProvider: ICoreDrawProvider<Highlight>? = null
    /**
     * Stops setup from running twice. It is set only after all wiring finishes, so if a step
     * throws, a later call tries again.
     */
    private var mInitComplete: Boolean = false
    /**
     * One mutable instance is reused across messages and handed to listeners, so its bounds can
     * change after a listener receives it.
     */
    private var mActionRect: Rect = Rect()
    private val mResShareMaps = ArrayMap<String, String>()

    /**
     * Evaluated on every access, so it follows whatever listener the provider exposes at that
     * moment.
     */
    private val uiListener: ICoreDrawUIListener?
        get() = mCoreDrawProvider?.coreDrawUIListener

    override fun onBookViewInit() {
        // If any condition fails, the call does nothing and is safe to repeat later, for example
        // once the core has finished its own init.
        if (mBook != null && isCoreInited && !mInitComplete) {
            // 创建CoreDrawProvider
            if (mCoreDrawProvider == null) {
                // A Router miss yields null, which is replaced by the default. A provider of
                // another type fails the cast with ClassCastException.
                mCoreDrawProvider = Router.getInstance().getProvider("/reader/CoreDrawProviderImpl").let {
                    it ?: DefaultCoreDrawProvider<Highlight>()
                } as ICoreDrawProvider<Highlight>
            }

            // 创建NoteManagerProvider
            if (mProviderSet.noteManagerProvider == null) {
                mProviderSet.noteManagerProvider =
                    Router.getInstance().getProvider("/reader/NoteManagerProviderImpl").let {
                        it ?: DefaultNoteManagerProvider()
                    } as INoteManagerProvider<Highlight>
            }

            // Range, data and note manager are set before the provider is given to the core and
            // the callbacks, so they receive a configured provider.
            mCoreDrawProvider!!.setBrowserData(bookFragment)
            mCoreDrawProvider!!.setDrawRange(bookFragment.mWidth, bookFragment.mHeight)
            mCoreDrawProvider!!.setIdeaManager(mProviderSet.noteManagerProvider!!)

            mCore.setCoreDrawCallback(mCoreDrawProvider)
            mProviderSet.coreDrawProvider = mCoreDrawProvider

            mEngineCallback.onCoreDrawInit(mCoreDrawProvider!!)
            mBookBrowserPresenter.onCoreDrawInit(mCoreDrawProvider!!)

            mInitComplete = true
        }
    }

    /**
     * Before init the provider is null and the size is dropped; onBookViewInit then takes
     * bookFragment's current width and height instead.
     */
    override fun onBookViewSizeChange(width: Int, height: Int) {
        mCoreDrawProvider?.setDrawRange(width, height)
    }

    /**
     * Unmatched codes fall through the when and are ignored. The return value always comes from
     * the super implementation, whether a branch matched, did nothing or threw.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                90026 -> {
                    val strs = msg.obj as JNIMessageStrs
                    val point = Point(msg.arg1, msg.arg2)
                    uiListener?.onLinkClick(strs.str1, point)
                }

                90025 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onNoteClick(strs.str1, mActionRect)
                }

                90023 -> {
                    uiListener?.onHighLightClick(mActionRect, msg.arg1)
                }

                90024 -> {
                    uiListener?.onHighLightTriggerClick(mActionRect, msg.arg1)
                }

                90028 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onAudioClick(strs.str1, strs.str2)
                }

                90029 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onVideoClick(strs.str1, strs.str2, mActionRect)
                }

                90030 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onImageClick(strs.str1, strs.str2, mActionRect)
                }

                90031 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onImageTwoPress(strs.str1, strs.str2, mActionRect)
                }

                90102 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onTTSDoubleTap(strs.str1)
                }

                90103 -> {
                    uiListener?.onTTSLongPressDown()
                }

                90104 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onTTSLongPressUp(strs.str1)
                }

                90064 -> {
                    val strs = msg.obj as JNIMessageStrs
                    uiListener?.onHtmlCodeClick(strs.str1, mActionRect)
                }

                90036 -> {
                    // 更新当前操作区域
                    val point = msg.obj as JNIMessageInts
                    // arg1 and arg2 give left and top, and the JNIMessageInts point gives right
                    // and bottom; arg1=10, arg2=20 and point (110,220) give a 100×200 rect.
                    mActionRect.left = msg.arg1
                    mActionRect.top = msg.arg2
                    mActionRect.right = point.x
                    mActionRect.bottom = point.y
                }

                90066 -> {
                    uiListener?.onInfoBarIdeaClick()
                }

                90053 -> {
                    uiListener?.onGalleryScroll(msg.arg1, msg.arg2, mActionRect)
                }

                90052 -> {
                    uiListener?.onGalleryClick(msg.arg1, msg.arg2, mActionRect)
                }

                90054 -> {
                    uiListener?.onGalleryTwoPress(msg.arg1, msg.arg2, mActionRect)
                }

                90062 -> {
                    val strs = msg.obj as JNIMessageStrs
                    // A repeated str1 key overwrites the earlier value.
                    mResShareMaps[strs.str1] = strs.str2
                }
            }

        } catch (throwable: Throwable) {
            // Any throwable, such as a ClassCastException from an unexpected msg.obj, becomes an
            // error trace with code 9000 and does not propagate.
            mEngineCallback.onEngineTrace(
                IEngineCallback.TraceLevel.error,
                EngineTraceException(9000, throwable, null).toJsonStr()
            )
        }

        return super.jniHandleMessage(msg)
    }

    override fun setView(view: IBrowserViewBase) {
    }
}
