/*
 * Hosts a book reader screen as an abstract fragment whose book state lives in a BrowserData
 * object, read through IBrowserData delegation and written through the IBrowserDataChange view of
 * that same object. Construction sets the serialized EPUB directory and calls buildPresenter;
 * setPresenter then gives the data object its engine callback and presenter. onCreateView runs
 * initBook, which reads the fragment arguments, builds the book, picks its opening position and
 * checks free storage, before inflating the layout; onStart then binds the BookView. Key events
 * are turned into engine enum ordinals and passed to mCore. Closing runs finish, then exitReader,
 * then finishActivity, and any open failure is recorded in mOpenResult, shown as a toast and
 * reported to the engine callback.
 */
package com.torbedor.component.reader.browser.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout

import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserDataChange
import com.torbedor.component.reader.browser.ui.base.BaseFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.DefaultEngineCallback
import com.torbedor.component.reader.util.BookUtil
import com.torbedor.component.reader.util.OpenResult
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback
import com.torbedor.iReader.JNI.ui.JNIEnum
import com.torbedor.read.api.util.Device
import com.torbedor.utils.LOG

import reader.book.ExtraKeys
import reader.book.MessageNames

import epub.EpubPathUtil

import app.runtime.MessageObserverHub
import app.runtime.StringUtil

// 图书阅读界面
abstract class BookFragment<T : BrowserPresenter> @JvmOverloads constructor(
    val browserData: BrowserData = BrowserData()
) : BaseFragment<T>(), IBrowserData by browserData {
    /**
     * The same BrowserData instance as browserData, typed as its writable interface, so setters
     * called here change the object the fragment delegates IBrowserData to.
     */
    internal val browserDataChanger: IBrowserDataChange = browserData
    // 图书显示界面
    var mBookView: BookView? = null
    // 按键事件的监听
    var mKeyListener: View.OnKeyListener? = null
    var mAdditionalBottom: Int? = null
    var mAdditionalTop: Int? = null
    // 界面相关的控件
    var mRootView: FrameLayout? = null
    private var mSetOpenResult = false
    var mWidth = -1
    var mHeight = -1
    // 图书打开失败的信息结果
    private val mOpenResult = OpenResult()
    /**
     * Created in onAttach; its restScreenOn is called on every touch event and on key-down events
     * while a book is loaded.
     */
    var mScreenOnHandler: ScreenOnHandler? = null
    // 图书内容的布局
    private var mBrowserLayout: FrameLayout? = null
    /**
     * Checked in finish, where a ready surface is one of the conditions that allow exitReader to
     * run.
     */
    var mSurfaceReady = false
    /**
     * Reset in onCreateView and set by exitReader and onDestroy; onCreateView reads it to avoid
     * calling finish a second time when initBook has already started closing.
     */
    private var mIsClose = false
    // 是否从网页打开
    private var mIsFromWeb = false
    private var mGotoChapter = 0
    // 图书的类型
    private var mBookTypeString = ""
    var mDividePageListener: JNIDividePageCallback? = null
    // 图书结尾的广告区域
    var mAdReadEnd: FrameLayout? = null
    /**
     * mTouchY and mDownX hold the coordinates of the latest ACTION_DOWN seen by
     * dispatchTouchEvent.
     */
    var mTouchY = 0f
    var mDownX = 0f
    /**
     * Filled from ViewConfiguration in onCreateView; stays 0 until then.
     */
    private var mTouchSlop = 0

    /**
     * Runs in the base constructor, so a subclass's buildPresenter override runs before that
     * subclass's own property initializers and must not depend on them; the returned presenter is
     * not stored here.
     */
    init {
        core.setSerialEpubDataPath(EpubPathUtil.getSerializedEpubRootDir()) // 序列化的存放路径
        buildPresenter()
    }

    abstract fun buildPresenter(): BrowserPresenter

    /**
     * Each call creates a new engine callback through onInitEngineCallback, DefaultEngineCallback
     * unless overridden, and hands it and the presenter to the shared browser data.
     */
    override fun setPresenter(presenter: T) {
        super.setPresenter(presenter)
        browserDataChanger.setCallback(onInitEngineCallback())
        browserDataChanger.setBrowserPresenter(presenter)
    }

    open fun onInitEngineCallback(): IEngineCallback {
        return DefaultEngineCallback()
    }

    /**
     * Empty hooks that subclasses may override; the base class supplies no behaviour for them.
     */
    open fun onInitReadConfig(core: LayoutCore) {}

    open fun onFoundUnsupportedFonts(fonts: Array<String>?) {}

    open fun hideMenu() {}
    open fun showMenu() {}

    // ---------基本的一些设置界面的初始化操作---------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Flags are reset first because the same fragment can build its view more than once.
        mIsClose = false
        mIsFromWeb = false
        // When initBook fails it may already have closed the screen through isSDCardException and
        // finish, in which case mIsClose is true and finish is not called again; returning null
        // leaves the fragment without a view.
        if (!initBook()) { // 图书初始化失败，直接关闭
            if (!mIsClose) {
                finish()
            }
            return null
        }
        // 初始化 View
        mRootView = View.inflate(activity, R.layout.browser_root, null) as FrameLayout
        mBrowserLayout = mRootView?.findViewById<View>(R.id.brower_txt_id) as FrameLayout?
        mAdReadEnd = mRootView?.findViewById<View>(R.id.ad_read_end) as FrameLayout?
        // 如果存在位置信息，则先获取对应的章节索引
        val strPos = mBook?.openBookPosition
        if (!StringUtil.isEmpty(strPos)) {
            core.getPositionChapIndex(strPos)
        }
        // Uses the book item's mType, or 0 when there is no book or book item.
        mBookTypeString = BookUtil.getBookTypeString(if (mBook?.bookItem != null) mBook?.bookItem!!.mType else 0)

        // context!! throws if the fragment is not attached at this point.
        mTouchSlop = ViewConfiguration.get(context!!).scaledTouchSlop
        // 添加相关的观察者监听
        onAddFeeObserver()
        onAddDownObserver()
        return mRootView
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mScreenOnHandler = ScreenOnHandler(activity, handler)
    }

    open fun initDetector() {}
    // 初始化图书的信息
    open fun initBook(): Boolean {
        // arguments must be present, because bd!! throws otherwise.
        val bd = arguments
        browserDataChanger.setBookPath(bd!!.getString(ExtraKeys.filePathKey))
        // A null or empty path is recorded as failure code 5 before any book is built.
        if (mPath == null || "" == mPath) {
            setOpenFail(5)
            return false
        }
        // The book is built only once; when onCreateView runs again with a book already set, only
        // the storage check at the end is repeated.
        if (mBook == null) {
            val bookId = bd.getInt(ExtraKeys.bookIdKey, -1)
            val chapIndex = bd.getInt(ExtraKeys.chapIndexKey, -1)
            val isOnLineRead = bd.getBoolean(ExtraKeys.onlineReadKey, false)
            val isShelfHide = bd.getBoolean(ExtraKeys.shelfHideKey, false)
            mIsFromWeb = bd.getBoolean(ExtraKeys.fromWebKey, false)
            mGotoChapter = bd.getInt(ExtraKeys.gotoChapterKey, 0)
            mReadPosition = bd.getString(ExtraKeys.readPositionKey, null)
            val bean = BookUtil.createBookByPath(mPath)
            browserDataChanger.setBook(bean)

            // The id is stored even when bean is null and the method then fails with code 4.
            browserDataChanger.setBookId(bookId) // 图书的id

            if (bean == null) {
                setOpenFail(4)
                return false
            }
            // 是否是在线阅读的图书
            bean.setOpenByOnlineRead(mIsFromWeb)
            // 未传入id时使用图书自身的id
            if (bean.bookItem != null && mBookId <= 0) {
                browserDataChanger.setBookId(bean.bookItem.mBookID)
            }
            // 设置打开位置：优先使用阅读位置，否则按章节索引生成
            if (StringUtil.isNotEmpty(mReadPosition)) {
                bean.setOpenBookPosition(mReadPosition)
            } else if (chapIndex >= 0) {
                val position = core.createPosition(chapIndex, 0, false)
                if (position != null) {
                    bean.setOpenBookPosition(position)
                }
            }
            // 不在书架上显示
            if (bean.bookItem != null && isShelfHide) {
                bean.bookItem.mShelfHide = true
            }
        }
        // Returns false when storage is too low; isSDCardException has already shown a toast and
        // called finish in that case.
        return !isSDCardException() // 存贮卡的相关信息，
    }

    fun setOpenFail(reason: Int) {
        setOpenFail(reason, null)
    }

    fun setOpenFail(reason: Int, msg: String?) {
        setOpenFail(reason, msg, "")
    }

    /**
     * failCode must be set before showOpenFailMessage, which reads it to pick the toast, and
     * before finishActivity, which passes it to the engine callback; the trace uses code 1000 and
     * includes the presenter's book id.
     */
    fun setOpenFail(reason: Int, msg: String?, detailMsg: String) {
        mOpenResult.failCode = reason
        mOpenResult.failMessage = msg
        mSetOpenResult = true
        showOpenFailMessage(detailMsg)
        mBookBrowserPresenter.traceError(
            mBookBrowserPresenter.getTraceString(
                1000,
                "open book fail by reason:$reason,msg:$msg,detailMsg:$detailMsg", null, "bid:${mBookBrowserPresenter.mBookId}")
        )
    }

    open fun onAddFeeObserver() {}
    open fun onAddDownObserver() {}

    /**
     * Returns the ordinal of the JNIEnum value, so the engine depends on the order of that enum;
     * any key not listed maps to KeyCode_Unknow.
     */
    fun getJNIKeyEventCode(ev: KeyEvent): Int {
        var keyCode = JNIEnum.KeyCode.KeyCode_Unknow
        when (ev.keyCode) {
            KeyEvent.KEYCODE_BACK -> keyCode = JNIEnum.KeyCode.Keycode_Back
            KeyEvent.KEYCODE_VOLUME_UP -> keyCode = JNIEnum.KeyCode.KeyCode_Volume_Up
            KeyEvent.KEYCODE_VOLUME_DOWN -> keyCode = JNIEnum.KeyCode.KeyCode_Volume_Down
            KeyEvent.KEYCODE_MENU -> keyCode = JNIEnum.KeyCode.KeyCode_Menu
            KeyEvent.KEYCODE_SEARCH -> keyCode = JNIEnum.KeyCode.KeyCode_Search
        }
        return keyCode.ordinal
    }
    fun getJNIKeyEventAction(ev: KeyEvent): Int {
        var action = JNIEnum.KeyAction.KeyAction_Unknow
        when (ev.action) {
            KeyEvent.ACTION_DOWN -> action = JNIEnum.KeyAction.KeyAction_Down
            KeyEvent.ACTION_UP -> action = JNIEnum.KeyAction.KeyAction_Up
        }
        return action.ordinal
    }

    open fun initKeyListener() {
        mKeyListener = KeyListenerRead()
    }

    /** 默认按键事件处理，交给排版引擎 */
    inner class KeyListenerRead : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            val keyCodeJNI: Int = getJNIKeyEventCode(event)
            val keyAction: Int = getJNIKeyEventAction(event)
            return mCore.onKey(keyCodeJNI, keyAction)
        }
    }

    /**
     * Key-down and key-up events both go to the same listener, which tells them apart through
     * getJNIKeyEventAction; only events it does not consume reach the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val ret = if (mKeyListener != null) mKeyListener!!.onKey(null, keyCode, event) else false
        if (ret) { // 按键事件已处理
            return ret
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val ret = if (mKeyListener != null) mKeyListener!!.onKey(null, keyCode, event) else false
        if (ret) {
            return ret
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The storage check runs on every resume and may show a toast and close the screen again.
        if (!isSDCardException()) {
            // 文本显示界面有效
            mBookView?.setEnabled(true)
        }
    }

    private fun initBookView() {
        // 本地显示区域
        mBookView = mRootView!!.findViewById<View>(R.id.bookview) as BookView
        mBookBrowserPresenter.onBookViewInit()
    }

    override fun onStart() {
        super.onStart()
        // Any Throwable from binding the view, including a null mRootView after onCreateView
        // returned null, is traced with code 9000, recorded as failure code 11 and ends the
        // screen.
        try {
            initBookView()
        } catch (e: Throwable) {
            e.printStackTrace()
            mBookBrowserPresenter.traceError(mBookBrowserPresenter.getTraceString(9000, e, null))
            setOpenFail(11, e.message)
            finishActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mBook != null) {
            mBook!!.save(0f, 0f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The core is closed only when it was initialized; the footer patch provider is released
        // and its reference cleared so it is not used after destruction.
        mIsClose = true
        if (isCoreInited) {
            mCore.close()
        }
        if (mProviderSet.footerPatchProvider != null) {
            mProviderSet.footerPatchProvider!!.release()
        }
        mProviderSet.footerPatchProvider = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        ReadUtil.setInMultiWindowMode(isInMultiWindowMode)
        // activity!! throws if the fragment is detached when the mode changes.
        ReadUtil.setInMultiWindowBottom(ReadUtil.isInMultiWindowBottom(activity!!))
    }

    override fun finish() {
        // With no book there is nothing to save, so the activity is closed straight away.
        if (mBook == null && activity != null) {
            finishActivity()
            return
        }
        try {
            // Exit runs when the core is not yet initialized, the book is open or the surface is
            // ready; in any other state the call does nothing.
            if (!isCoreInited || mCore.isBookOpened || mSurfaceReady) {
                mCacheReadOrders?.clear()
                // When onBeforeExitReader returns true, exitReader is skipped.
                if (!onBeforeExitReader()) {
                    exitReader()
                }
            }
        } catch (e: Exception) {
            // Any exception during exit falls back to closing the activity.
            finishActivity()
        }
    }

    // 退出阅读界面
    private fun exitReader() {
        // The presenter and the engine callback are told about the close before the book is saved
        // and opening is cancelled; core.close is posted to the UI thread.
        mIsClose = true
        mBookBrowserPresenter.onBookClose()
        mEngineCallback!!.onBookClose()
        try {
            mIsFromWeb = false
            if (mBook != null) {
                mBook!!.save(0f, 0f)
                mCore.cancelOpen()
            }
            if (isCoreInited) {
                MessageObserverHub.runOnUiThread {
                    mCore.close()
                }
            }
        } catch (e: Exception) {
            // Errors from saving or closing are only logged, and the activity is still finished
            // afterwards.
            LOG.I("LOG", "===iReader Browser exitReader sava book===")
        }
        finishActivity()
    }

    // 打开失败时由回调决定是否关闭界面
    private fun finishActivity() {
        // After a successful open the activity always finishes; otherwise it finishes only when
        // onBookOpenFailed returns false for the failure code, which is 0 when no failure was
        // recorded.
        if (mBookOpenSuccess || !mEngineCallback.onBookOpenFailed(mOpenResult.failCode)) {
            activity?.finish()
        }
    }

    // 子类可自己创建相关的信息展示界面
    open fun getAdditionalViewStub(): ViewStub? {
        // Returns null when the layout has no view with this id or no root view exists.
        return mRootView?.findViewById(R.id.read_title_bar)
    }

    // -----------在屏幕点击事件上的一些信息处理---------
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mTouchY = ev.y
            mDownX = ev.x
        }
        // Every touch event, not only ACTION_DOWN, resets the screen-on timer.
        mScreenOnHandler?.restScreenOn()
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (mBook == null) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            mScreenOnHandler?.restScreenOn()
        }
        return super.dispatchKeyEvent(event)
    }

    // 打开图书失败的处理消息
    private fun showOpenFailMessage(detailMsg: String) {
        // Nothing is shown while detached or when no failure code has been set.
        if (context == null) {
            return
        }
        val failCode = mOpenResult.failCode
        if (failCode == 0) {
            return
        }
        // The message passed to setOpenFail is the default text; codes 12 and 20706 keep it, and
        // 20704 falls back to the expired-DRM string only when it is empty.
        var toastStr = mOpenResult.failMessage
        when (failCode) {
            // Codes 1 and 9 show the refresh error string when Device.getNetTypeImmediately
            // returns -1 and the generic open failure string otherwise.
            1, 9 -> if (Device.getNetTypeImmediately(activity) == -1) {
                toastStr = mEngineCallback!!.getResourceString(R.string.refresh_tip_error)
            } else {
                toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail)
            }
            2, 3 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail)
            4 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_nosupport)
            6 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_drm_net_invalid)
            7 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_drm_no_timestamp)
            8 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_drm_invalid)
            10 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_net_error)
            12 -> {}
            20704 -> {
                if (TextUtils.isEmpty(toastStr)) {
                    toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_drm_expired)
                }
            }
            20706 -> {}
            20707 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail_drm_usr_invalid)
            600002 -> toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_copyright_fail)
            else -> {
                if (isSerializedEpub) {
                    if (mBookOpenSuccess) {
                        toastStr = mEngineCallback!!.getResourceString(R.string.chapter_accept_fail)
                    } else {
                        toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail)
                    }
                } else {
                    toastStr = mEngineCallback!!.getResourceString(R.string.tip_openbook_fail)
                }
            }
        }
        showToast(toastStr)
    }

    private fun toastSdcard(): Boolean {
        // 可用空间不足 10MB
        if (Environment.getDataDirectory().freeSpace < 10485760L) {
            showToast(mEngineCallback!!.getResourceString(R.string.tip_sdcard_too_full))
            return true
        }
        return false
    }

    private fun isSDCardException(): Boolean {
        // The local flag holds EpubPathUtil.isInternalBook for the book file, false when there is
        // no book item; the free space check runs only when it is false.
        val isSDCardException = if (mBook?.bookItem != null) EpubPathUtil.isInternalBook(mBook!!.bookItem.mFile) else false
        if (!isSDCardException && toastSdcard()) {
            // When space is low the screen is closed here and true is returned, so callers such as
            // initBook and onResume treat it as a failure.
            finish()
            return true
        }
        return false

    }

    override fun onBackPress(): Boolean {
        finish()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The key listener and detector are rebuilt 500 ms after the change; nothing is scheduled
        // when handler is null.
        handler?.sendEmptyMessageDelayed(910038, 100)

        handler?.postDelayed({
            initKeyListener()
            initDetector()
        }, 500)
        super.onConfigurationChanged(newConfig)
    }

    fun notifyEpubFontSwitch(isSwitchOn: Boolean) {
        // The setting reaches the core only after it is initialized; before that the call is
        // ignored.
        if (isCoreInited) {
            if (mBook is Book_SerialEPUB) {
                if ((mBook as Book_SerialEPUB).isFineBook) {
                    mCore.setIsMainTextUseSystemFont(isSwitchOn)
                } else {
                    mCore.setIsMainTextUseSystemFont(isSwitchOn)
                }
            } else {
                mCore.setIsMainTextUseSystemFont(isSwitchOn)

            }
        }
    }

    // 非精品书、未完结且有书籍id时返回 false
    fun isOverStatus(): Boolean {
        // Returns true when the book or its item is missing, so missing data counts as finished.
        if (mBook != null && mBook!!.bookItem != null && !mBook!!.isFineBook
            && mBook!!.bookItem.mBookOverStatus != 1 && mBook!!.bookItem.mBookID != 0) {
            return false
        }
        return true
    }

    open fun getTTSViewStub(): ViewStub? {
        return null
    }

    // ------------通知消息处理------------
    override fun handleMessage(msg: Message): Boolean {
        LOG.E("MSG", "msg:" + MessageNames.getMsgName(msg.what))
        // 进行消息的通用处理
        val intercept = mPresenter?.jniHandleMessage(msg) == true
        if (!intercept && msg.what == 410) {
            mBook!!.openBook()
        }
        // The base handler runs only when the presenter did not intercept the message, so an
        // unintercepted 410 reaches it as well.
        return intercept || super.handleMessage(msg)
    }

    fun refreshEngineConfig() {
        mBookBrowserPresenter.refreshConfig()
    }
}
