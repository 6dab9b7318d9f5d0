/*
 * Splits the reader's logic into parts and passes calls out to them. Three built-in parts (engine,
 * data and view) are made from the fragment when the presenter is built, and subclasses append
 * more parts to subPresenterList. Every lifecycle step and engine event goes to each part in turn,
 * while a few calls go to a single built-in part. Engine messages go through jniHandleMessage,
 * which stops at the first part that returns true. The IBrowserData members are forwarded to the
 * fragment, so the trace methods use whatever callback the fragment reports.
 */
package com.torbedor.component.reader.browser

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.view.View
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.data.DataHandlePresenter
import com.torbedor.component.reader.browser.engine.logic.EnginePresenter
import com.torbedor.component.reader.browser.engine.render.JniViewPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.browser.ui.base.FragmentPresenter
import com.torbedor.component.reader.util.EngineTraceException
import com.torbedor.readFunc.download.task.TaskFailReason

/**
 * The reader's presenter: it holds the engine, data and view parts and the parts a subclass adds
 * to subPresenterList, and hands each lifecycle step and engine event to all of them in that
 * order. Engine messages stop at the first part that consumes them.
 */
abstract class BrowserPresenter(val bookFragment: BookFragment<out BrowserPresenter>) :
    FragmentPresenter<BookFragment<out BrowserPresenter>>(bookFragment), IBrowserPresenter,
    IBrowserData by bookFragment {

    /**
     * Built in the constructor, so each part already holds the fragment before any lifecycle call
     * reaches it.
     */
    private val enginePresenter = EnginePresenter(bookFragment)
    private val dataHandlePresenter = DataHandlePresenter(bookFragment)
    private val jniViewPresenter = JniViewPresenter(bookFragment)

    /**
     * A part added here receives calls from the next dispatch on, because presenters copies this
     * list on every read. A part added during a dispatch misses that dispatch.
     */
    val subPresenterList = ArrayList<IBrowserPresenter>()

    /**
     * The built-in parts always come first. For example, the engine part sees onBookOpen before
     * any subclass part does. Each access builds a new list.
     */
    private val presenters: List<IBrowserPresenter>
        get() = listOf<IBrowserPresenter>(enginePresenter, dataHandlePresenter, jniViewPresenter) + subPresenterList

    /**
     * The three trace methods differ only in the level they pass to mEngineCallback.onEngineTrace.
     */
    fun traceInfo(message: String) {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.info, message)
    }

    fun traceWarn(message: String) {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.warn, message)
    }

    fun traceError(message: String) {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.error, message)
    }

    /**
     * Wraps the failure in an EngineTraceException and returns its JSON form. data stays null
     * unless it is given.
     */
    fun getTraceString(code: Int, message: String, reason: TaskFailReason?, data: String? = null): String {
        return EngineTraceException(code, message, reason, data).toJsonStr()
    }

    fun getTraceString(code: Int, throwable: Throwable, data: String? = null): String {
        return EngineTraceException(code, throwable, data).toJsonStr()
    }

    /**
     * Goes to the engine part alone, not through presenters, so subclass parts never see this
     * call; the next three single-part methods work the same way.
     */
    fun onJNIEventBookOpenSuccess() {
        enginePresenter.onJNIEventBookOpenSuccess()
    }

    /**
     * Only the data part answers, and its result is returned unchanged.
     */
    fun applySerializedEpubChapList(fromCallback: Boolean): Boolean {
        return dataHandlePresenter.applySerializedEpubChapList(fromCallback)
    }

    fun refreshConfig() {
        enginePresenter.refreshConfig()
    }

    fun transferClickToNextPage() {
        enginePresenter.transferClickToNextPage()
    }

    fun onJNIEventDownChapByCache(chapId: Int) {
        enginePresenter.onJNIEventDownChapByCache(chapId)
    }

    /**
     * Example: take parts engine, data, view and one subclass part. If data returns true, view and
     * the subclass part never see the message, and the result is true. The result is false only
     * when no part consumes the message.
     */
    override fun jniHandleMessage(message: Message): Boolean {
        for (presenter in presenters) {
            if (presenter.jniHandleMessage(message)) {
                return true
            }
        }
        return false
    }

    /**
     * Each override below has an expression body over forEach, so it returns Unit once every part
     * has been called. An exception thrown in one part stops the calls to the parts after it.
     */
    override fun afterFragmentCreate() = presenters.forEach { it.afterFragmentCreate() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        presenters.forEach { it.onActivityResult(requestCode, resultCode, data) }

    override fun onAlreadyFirstPage() = presenters.forEach { it.onAlreadyFirstPage() }

    override fun onAlreadyLasePage(flag: Boolean) = presenters.forEach { it.onAlreadyLasePage(flag) }

    override fun onBookClose() = presenters.forEach { it.onBookClose() }

    override fun onBookNavigationSuccess() = presenters.forEach { it.onBookNavigationSuccess() }

    override fun onBookOpen() = presenters.forEach { it.onBookOpen() }

    override fun onBookOpenBeforeOpenPosition() = presenters.forEach { it.onBookOpenBeforeOpenPosition() }

    override fun onBookViewInit() = presenters.forEach { it.onBookViewInit() }

    override fun onBookViewSizeChange(width: Int, height: Int) =
        presenters.forEach { it.onBookViewSizeChange(width, height) }

    override fun onChapListLoaded(value: Int, flag: Boolean) = presenters.forEach { it.onChapListLoaded(value, flag) }

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) =
        presenters.forEach { it.onChapterChange(oldChapterIndex, newChapterIndex) }

    override fun onConfigurationChanged(configuration: Configuration) =
        presenters.forEach { it.onConfigurationChanged(configuration) }

    override fun onCoreDrawInit(mgr: ICoreDrawListenerMgr) = presenters.forEach { it.onCoreDrawInit(mgr) }

    override fun onCorePatchInit(mgr: ICorePatchListenerMgr) = presenters.forEach { it.onCorePatchInit(mgr) }

    override fun onCreate(bundle: Bundle?) = presenters.forEach { it.onCreate(bundle) }

    override fun onDestroy() = presenters.forEach { it.onDestroy() }

    override fun onDestroyView() = presenters.forEach { it.onDestroyView() }

    override fun onJNIEventShowChapAdvertise(aData: Int) = presenters.forEach { it.onJNIEventShowChapAdvertise(aData) }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) =
        presenters.forEach { it.onMultiWindowModeChanged(isInMultiWindowMode) }

    override fun onNightModeChanged(isNightMode: Boolean) = presenters.forEach { it.onNightModeChanged(isNightMode) }

    override fun onPageChange(aChapterIndex: Int, aCatalogIndex: Int, aDataSource: Int, aPageCount: Int, aPageIndex: Int) =
        presenters.forEach { it.onPageChange(aChapterIndex, aCatalogIndex, aDataSource, aPageCount, aPageIndex) }

    override fun onPause() = presenters.forEach { it.onPause() }

    override fun onResume() = presenters.forEach { it.onResume() }

    override fun onStart() = presenters.forEach { it.onStart() }

    override fun onStop() = presenters.forEach { it.onStop() }

    /**
     * IBrowserPresenter gives setView no default, so this override is required; it hands the same
     * view to every part.
     */
    override fun setView(view: IBrowserViewBase) = presenters.forEach { it.setView(view) }

    override fun onViewCreated(view: View?, bundle: Bundle?) = presenters.forEach { it.onViewCreated(view, bundle) }
}
