/*
 * Shows one book's details and lets the user add it to the shelf, start listening through text to
 * speech, or open the reader once the book's files are on disk. Arguments from newInstance supply
 * the id, the name and an optional cached detail. The activity-scoped view model's repository then
 * loads fresh data, and each Success goes through bindData, which fills the header, tags, counts
 * and fallback download URLs. A continue-read tap either opens the reader at once or sets
 * showErrorToast and starts a download; the chapter download callback later finishes that pending
 * tap by opening the reader or showing a failure toast. Tracking events get book id, name and open
 * type added in onTrackEvent, and a reward-count observer is registered on view creation and
 * removed in onDestroyView.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.Reader
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.BookDetailBinding
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.api.Router
import com.torbedor.utils.Util
import app.download.facade.DownloadHelper
import epub.EpubPathUtil
import downloadlistener.ChapDownCallback
import app.download.node.DownNode
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 书籍详情Fragment
 */
class BookDetailFragment : ToolBarFragment(), ITrackPage {
    /**
     * BOOKDETAIL serves both as the event page name and as a position value; OPEN_BOOK_TYPE is the
     * key under which mSource is added to every tracked event.
     */
    companion object {
        private const val TAG = "BookDetailFragment"
        private const val BOOKDETAIL = "bookdetail"
        private const val BOOKSHELF = "bookshelf"
        private const val READ = "read"
        private const val CONTENT = "content"
        private const val OPEN_BOOK_TYPE = "open_book_type"

        /**
         * Puts the fragment's inputs in an arguments bundle; the keys written here are the ones
         * onViewCreated reads back, so renaming a key on only one side leaves that field at its
         * default.
         */
        fun newInstance(
            comeFrom: String,
            source: String?,
            bookId: Int,
            bookName: String?,
            detail: BookDetailModel?,
            readDetail: BookDetailData?,
        ): BookDetailFragment {
            val fragment = BookDetailFragment()
            val bundle = Bundle()
            bundle.putString("from", comeFrom)
            bundle.putString("source", source)
            bundle.putInt("bid", bookId)
            bundle.putString("bname", bookName)
            bundle.putParcelable("detail", detail)
            bundle.putParcelable("read_detail", readDetail)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Used as the source when mSource is null, and always as the entry value for the TTS
         * player.
         */
        const val COME_SOURCE = "book_detail"
    }

    /**
     * ownerProducer scopes the view model to the hosting activity, so it and its repository are
     * shared with other fragments of that activity and outlive this fragment's view.
     */
    private val viewModel: BookDetailViewModel by viewModels(
        ownerProducer = { requireActivity() },
    )

    /**
     * These defaults hold only until onViewCreated reads the arguments; mFrom decides what the
     * continue-read button does.
     */
    private var mFrom: String = "Book_List"
    private var mSource: String? = null
    private var mBookId = 0
    private var mBookName: String? = null
    /**
     * Set when a chapter download for mBookId finishes and cleared when one fails; the
     * continue-read tap checks it before it looks for the file on disk.
     */
    private var isDownLoadSuccess = false
    /**
     * Marks a continue-read tap that waits on a download. The download callbacks, or the
     * missing-URL branch of preDownLoadBook, consume it by opening the reader or showing a toast,
     * then reset it.
     */
    private var showErrorToast = false
    /**
     * Stays false until the first onResume, so the loading ball is hidden only on later resumes,
     * for example after returning from the reader.
     */
    private var isResumeAgain = false
    /**
     * Kept so onDestroyView can remove the same lambda instance that onViewCreated registered.
     */
    private var rewardObserver: ((Int) -> Unit)? = null
    private var isShortBook = false

    private var readDetail: BookDetailData? = null

    /**
     * Assigns viewBinding, which is lateinit. This must run before any other method that touches
     * views, since every view access goes through it.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = BookDetailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override val pageName: String get() = "书籍详情页"
    override val pageType: String get() = "bookdetail"

    /**
     * 提交埋点时使用的通用参数
     */
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?,
    ): Boolean {
        // Adds only keys the caller did not set, so an event that already carries its own book_id
        // keeps it. A null params object reaches the base class unchanged.
        if (params != null) {
            params.putIfAbsent("book_id", mBookId.toString())
            params.putIfAbsent("book_name", mBookName)
            params.putIfAbsent(OPEN_BOOK_TYPE, mSource)
        }
        return super.onTrackEvent(trackable, event, params)
    }

    override fun onDestroyView() {
        // The observer lambda touches viewBinding, so it is detached here, before the view goes
        // away.
        rewardObserver?.let {
            IWelfare.insOrNull()?.removeRewardObserver(it)
            rewardObserver = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sends an enter-page event on every resume, not only the first one.
        doTrackEvent(mViewTrack, getEnterPageEvent(BOOKDETAIL), JSONObject())
        // Refreshes the add-shelf button each time, so a book added to the shelf elsewhere while
        // this page was paused shows as disabled. An id of 0 always leaves the button active.
        if (mBookId != 0 && IBookShelf.insOrNull()?.inShelf(mBookId) == true) {
            viewBinding.btnAddShelf.isClickable = false
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addShelfDisabledBackground)
        } else {
            viewBinding.btnAddShelf.isClickable = true
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addShelfBackground)
        }
        // Re-checked on resume so the TTS entry and its badge follow the current book state.
        updateTtsEntry(mBookDetail?.book)
        if (isResumeAgain) {
            hideLoadingBall()
        } else {
            isResumeAgain = true
        }
        // The exposure event and the request for available rewards happen only when onViewCreated
        // has made the welfare entry visible.
        if (viewBinding.welfare.visibility == View.VISIBLE) {
            val event = getGetContentEvent(BOOKDETAIL)
            val params = JSONObject()
            params.putIfAbsent("position", "bookdetail_welfare_expose")
            doTrackEvent(this, event, params)
            IWelfare.insOrNull()?.requestAvailableReward()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The two getParcelable forms cover the typed API from TIRAMISU on and the older untyped
        // call below it.
        if (arguments != null) {
            mSource = arguments?.getString("source")
            // A missing "from" value becomes the text "null" here, which matches neither branch of
            // the continue-read handler.
            mFrom = arguments?.getString("from").toString()
            mBookId = arguments?.getInt("bid") ?: 0
            mBookName = arguments?.getString("bname")
            mBookDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(
                    "detail",
                    BookDetailModel::class.java,
                )
            } else {
                arguments?.getParcelable("detail")
            }
            readDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(
                    "read_detail",
                    BookDetailData::class.java,
                )
            } else {
                arguments?.getParcelable("read_detail")
            }
            // bindData runs before preDownLoadBook so that empty download URLs are already filled
            // from the preloading file and the first chapter URL. Without a cached detail it
            // receives a fresh BookDetailModel.
            bindData(mBookDetail ?: BookDetailModel())
        }
        // The repository needs the id before the load below runs.
        viewModel.repo.bookId = mBookId
        // Starts fetching the book as soon as the page opens; the listener registered next reports
        // its finish or error.
        preDownLoadBook()
        addDownloadListener()
        // A cached detail is posted as Success right away, so the observer renders it while the
        // network load is still running.
        if (mBookDetail?.book != null) {
            viewModel.repo.postLiveData(DataResult.Success(mBookDetail ?: BookDetailModel()))
        }
        // The load runs on the IO dispatcher, and its results reach the UI only through
        // dataResultLiveData below.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.PAGE_CREATE, savedInstanceState)
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) {
            updateTtsEntry(mBookDetail?.book)
        }
        // Success rebinds all data, while Loading and Failure only change the state view; the
        // state overrides at the end of the class keep the content visible in every case.
        viewModel.repo.dataResultLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is DataResult.Loading -> {
                    showStateViewLoading()
                }

                is DataResult.Success -> {
                    hideLoadingBall()
                    showStateViewContent()
                    bindData(resource.data)
                }

                is DataResult.Failure -> {
                    hideLoadingBall()
                    showStateViewRetry()
                }
            }
        }
        // Tracks both a click and a user add-to-shelf task, then disables the button at once
        // instead of waiting for onResume to read the shelf again.
        viewBinding.btnAddShelf.withDebounceClick {
            val event = getClickContentEvent(BOOKDETAIL)
            val params = JSONObject()
            params.putIfAbsent("position", BOOKSHELF)
            doTrackEvent(this, event, params)
            val data = JSONObject()
            data.putIfAbsent("book_id", mBookId.toString())
            data.putIfAbsent("book_name", mBookName)
            data.putIfAbsent("is_user_add", true)
            doTrackEvent(this, "task_add_to_bookshelf", data)
            viewModel.addBook2Shelf(mBookId, true, mBookDetail)
            viewBinding.btnAddShelf.isClickable = false
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addShelfDisabledBackground)
            IPush.instOrNull()?.showNotificationDialogOnAddShelf(childFragmentManager)
        }
        viewBinding.layoutTtsEntry.withDebounceClick {
            openBookDetailTtsPlayer()
        }
        // The welfare entry and its badge are shown only when the main module has a reward tab and
        // GlobalSwitch.isSafeAudit() returns true.
        if (IMain.insOrNull()?.haveRewardTab() == true && GlobalSwitch.isSafeAudit()) {
            viewBinding.welfare.visibility = View.VISIBLE
        } else {
            viewBinding.welfare.visibility = View.GONE
        }
        // A count of 0 hides the badge; any other count, for example 3, shows the badge with that
        // number.
        rewardObserver = { count ->
            if (count == 0) {
                viewBinding.badgeView.visibility = View.GONE
            } else {
                viewBinding.badgeView.visibility = View.VISIBLE
                viewBinding.badgeView.setBadgeNumber(count)
            }
        }
        rewardObserver?.let { IWelfare.insOrNull()?.addRewardObserver(it) }
    }

    /**
     * Does nothing until a detail with a book has been bound. The chapter comes from the shelf
     * record: a readChapId that is 0, negative or absent falls back to chapter 1. Read position,
     * chapter title, name and cover are passed only when they are non-blank.
     */
    private fun openBookDetailTtsPlayer() {
        val detail = mBookDetail ?: return
        val book = detail.book ?: return
        val readItem = IBookShelf.insOrNull()?.getBookItem(mBookId)
        val chapterId = readItem?.readChapId?.takeIf { it > 0 } ?: 1
        val isShortStory = book.shortStory() || isShortBook
        ReadTtsTrackHelper.trackBookDetailTtsEntryClick(this, isShortStory)
        // The menu flag and the listened mark for mBookId are set before navigation, so they stay
        // set even when ITts.insOrNull() returns null and no player opens.
        ReadUIConfig.ttsMenuClicked = true
        TtsReaderRewardsNoticeManager.markListened(mBookId)
        ITts.insOrNull()?.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = mBookId,
                chapterId = chapterId,
                source = mSource ?: COME_SOURCE,
                entry = COME_SOURCE,
                explicitReadPosition = readItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = readItem?.readChapName?.takeIf { it.isNotBlank() },
                bookName = book.name?.takeIf { it.isNotBlank() },
                coverUrl = book.cover?.takeIf { it.isNotBlank() },
                isShortBook = isShortStory,
                context = activity,
            ),
        )
    }

    /**
     * Needs both a resource URL and a chapter URL. If either is empty, it logs both, hides the
     * loading ball and, when a continue-read tap is pending, opens the reader and clears that
     * flag.
     */
    private fun preDownLoadBook() {
        val resDownUrl = mBookDetail?.book?.resDownUrl
        val chapDownUrl = mBookDetail?.book?.chapDownUrl
        if (!resDownUrl.isNullOrEmpty() && !chapDownUrl.isNullOrEmpty()) {
            // Uses the book id inside the detail, or 0 when there is no detail, rather than
            // mBookId.
            Reader.preDownloadBook(
                mBookDetail?.book?.bookId ?: 0,
                1,
                resDownUrl,
                chapDownUrl,
            )
        } else {
            ILog.e(
                "preDownloadBook",
                "resUr--" + resDownUrl + "--chapUrl-" + chapDownUrl,
            )
            hideLoadingBall()
            if (showErrorToast) {
                gotoRead()
                showErrorToast = false
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("deprecation")
    private fun initView() {
        initStateView(viewBinding.layoutContent, viewBinding.badgeLayout, true)
        viewBinding.progressBar.setBallColor(
            ColorIds.loadingBallStart,
            ColorIds.loadingBallEnd,
        )
        viewBinding.topLayout.visibility = View.VISIBLE
        viewBinding.back.withDebounceClick { onBackPressed() }
        viewBinding.welfare.withDebounceClick {
            val event = getClickContentEvent(BOOKDETAIL)
            val params = JSONObject()
            params.putIfAbsent("position", "bookdetail_welfare_click")
            doTrackEvent(this, event, params)
            IMain.insOrNull()?.gotoTab("reward")
        }
        // topBarSpace and badgeFrame both get the status bar height plus 50 dp, so they line up
        // under the status bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this) + dpToPx(50)
        viewBinding.topBarSpace.layoutParams.height = statusBarHeight
        // The badge frame's height is changed only when its layout params are ConstraintLayout
        // ones; other params are left as they are.
        val badgeLp = viewBinding.badgeFrame.layoutParams as? ConstraintLayout.LayoutParams
        if (badgeLp != null) {
            badgeLp.height = statusBarHeight
            viewBinding.badgeFrame.layoutParams = badgeLp
        }
        // The flavor image is shown for one build flavor only.
        if (BuildConfigProvider.flavor == "novelmates") {
            viewBinding.flavorImage.visibility = View.VISIBLE
        } else {
            viewBinding.flavorImage.visibility = View.GONE
        }
        // The title bar starts transparent and fades in as the content scrolls.
        viewBinding.titleBar.alpha = 0f
        viewBinding.scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val totalHeight = (50 * resources.displayMetrics.density).toInt()
            // totalHeight is 50 dp in pixels, and for a positive scrollY the alpha reduces to
            // scrollY / totalHeight. At density 2, totalHeight is 100: scrollY 50 gives 0.5, and
            // scrollY 150 gives 1.5, clamped to 1. At 1 the book name appears.
            if (scrollY > 0) {
                val alpha = ((scrollY - totalHeight).toFloat()) / totalHeight + 1
                if (alpha <= 1f) {
                    viewBinding.titleBar.alpha = alpha
                } else {
                    viewBinding.titleBar.alpha = 1f
                }
                // Show the book name once the title bar is fully opaque
                if (viewBinding.titleBar.alpha == 1f) {
                    viewBinding.titleText.text = mBookName
                }
            } else {
                // At scrollY 0 the bar is reset to transparent and the title cleared, so scrolling
                // back to the top hides the name again.
                viewBinding.titleBar.alpha = 1 - (scrollY.toFloat() / totalHeight)
                if (scrollY == 0) {
                    viewBinding.titleBar.alpha = 0f
                    viewBinding.titleText.text = ""
                }
            }
        }
        // Only "Book_List" leads to reading and "Book_Dialog" closes the page; any other mFrom
        // leaves the tap without effect. Repeated taps are debounced with a value of 1000.
        viewBinding.btnContinueRead.withDebounceClick(1000) {
            if (mFrom == "Book_List") {
                val event = getClickContentEvent(BOOKDETAIL)
                val params = JSONObject()
                params.putIfAbsent("position", READ)
                doTrackEvent(this, event, params)
                // The reader opens at once when a download finished during this page's life or
                // when the serialized EPUB file for mBookId already exists.
                if (isDownLoadSuccess || File(EpubPathUtil.getSerializedEpubBookPathName(mBookId)).exists()) {
                    ILog.e(
                        "preDownloadBook",
                        "下载成功或者存在书籍：" + EpubPathUtil.getSerializedEpubBookPathName(mBookId),
                    )
                    gotoRead()
                } else {
                    ILog.e("preDownloadBook", "不存在书籍，请求下载")
                    // With no known network type the tap ends with a toast and no loading state.
                    // Otherwise the loading ball disables both buttons, and showErrorToast lets
                    // the download callback finish the tap.
                    if (NetworkUtil.getNetType(requireContext()) == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShort(context?.getString(StringIds.networkUnavailable))
                        return@withDebounceClick
                    }
                    showLoadingBall()
                    showErrorToast = true
                    preDownLoadBook()
                }
            }
            if (mFrom == "Book_Dialog") {
                finish()
            }
        }
    }

    /**
     * Makes sure the TTS exposure event is sent once for each stretch in which the entry is
     * visible; hiding the entry resets the flag so the next showing is tracked again.
     */
    private var hasTrackedBookDetailTtsExpose = false

    /**
     * Called from onResume, bindData and the TTS-support observer. bookInfo may be null, in which
     * case ReadTtsManager decides visibility without a book.
     */
    private fun updateTtsEntry(bookInfo: BookInfo?) {
        val isShow = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        viewBinding.layoutTtsEntry.visibility = if (isShow) View.VISIBLE else View.GONE
        if (!isShow) {
            hasTrackedBookDetailTtsExpose = false
            updateTtsNewBadge()
            return
        }
        if (!hasTrackedBookDetailTtsExpose) {
            hasTrackedBookDetailTtsExpose = true
            ReadTtsTrackHelper.trackBookDetailTtsEntryExpose(
                trackable = this,
                isShortBook = bookInfo?.shortStory() == true || isShortBook,
            )
        }
        updateTtsNewBadge()
    }

    private fun updateTtsNewBadge() {
        // Text, background and colour come from ReadTtsManager keyed by the current book, using
        // book id 0 when no book is bound. After this styling the badge view is set to GONE.
        viewBinding.ttsBadgeText.text = ReadTtsManager.getTtsEntryBadgeText(mBookDetail?.book)
        viewBinding.ttsBadgeText.setBackgroundResource(
            ReadTtsManager.getTtsEntryBadgeBackground(mBookDetail?.book?.bookId ?: 0),
        )
        viewBinding.ttsBadgeText.setTextColor(
            viewBinding.root.context.getColor(
                ReadTtsManager.getTtsEntryBadgeTextColor(mBookDetail?.book?.bookId ?: 0),
            ),
        )
        viewBinding.ttsBadgeText.visibility = View.GONE
    }

    /**
     * Passes readDetail from the arguments, which is null when none was given, and uses
     * COME_SOURCE when mSource is null.
     */
    private fun gotoRead() {
        IReader.insOrNull()?.gotoBookBrowser(mBookId, mSource ?: COME_SOURCE, readDetail, isShortBook = isShortBook)
    }

    /**
     * Showing or hiding the loading ball also disables or enables both action buttons together, so
     * no second tap can start while a download is pending.
     */
    private fun hideLoadingBall() {
        viewBinding.progressFrame.visibility = View.GONE
        viewBinding.btnAddShelf.isEnabled = true
        viewBinding.btnContinueRead.isEnabled = true
    }

    private fun showLoadingBall() {
        viewBinding.progressFrame.visibility = View.VISIBLE
        viewBinding.btnAddShelf.isEnabled = false
        viewBinding.btnContinueRead.isEnabled = false
    }

    /**
     * Registered with this fragment as owner. Callbacks for other books arrive here too, so each
     * callback filters by node.bookId.
     */
    private fun addDownloadListener() {
        DownloadHelper.addChapDownListener(
            this,
            object : ChapDownCallback() {
                override fun onStart(node: DownNode?) {
                    super.onStart(node)
                    ILog.e("preDownloadBook", "开始下载")
                }

                override fun onFinish(node: DownNode?) {
                    ILog.e("preDownloadBook", "下载成功")
                    // Only a finished node for this book sets isDownLoadSuccess, hides the loading
                    // state and opens the reader while a tap is pending.
                    if (node != null && node.bookId == mBookId) {
                        isDownLoadSuccess = true
                        hideLoadingBall()
                        if (showErrorToast) {
                            gotoRead()
                            showErrorToast = false
                        }
                    }
                }

                override fun onError(
                    reason: TaskFailReason,
                    node: DownNode?,
                ) {
                    ILog.e("preDownloadBook", "下载失败")
                    // Another book's error is ignored. This book's error clears the success flag,
                    // so the next tap checks the file on disk or downloads again.
                    if (node != null && node.bookId != mBookId) return
                    isDownLoadSuccess = false
                    hideLoadingBall()
                    if (showErrorToast) {
                        ToastUtils.showShort(context?.getString(StringIds.loadFailed))
                        showErrorToast = false
                    }
                }
            },
            false,
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindData(detail: BookDetailModel) {
        mBookDetail = detail
        mBookName = detail.book?.name ?: mBookName
        updateTtsEntry(detail.book)
        val context: Context = this.context ?: return // 如果 context 为 null，直接返回
        detail.book?.let { book ->
            if (mBookDetail?.book?.resDownUrl.isNullOrEmpty()) {
                mBookDetail?.book?.resDownUrl = book.phonePreLoadingFile
            }
            if (mBookDetail?.book?.chapDownUrl.isNullOrEmpty()) {
                mBookDetail?.book?.chapDownUrl = book.firstChapterUrl
            }
            viewBinding.labelView.setLabelProvider(book)
            // The cover is loaded as a bitmap so it serves both as the avatar image and as the
            // source of the blurred header.
            Glide.with(this).asBitmap().load(book.cover).into(
                object : CustomTarget<Bitmap>() {
                    // When Glide clears the target, the header background and the cover go back to
                    // their defaults, so no released bitmap stays on screen.
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadCleared(placeholder: Drawable?) {
                        viewBinding.footerLayout.background =
                            AppContext.context.getDrawable(ThemeResourceIds.headerDefaultBackground)
                        viewBinding.avatarImage.setImageResource(DrawableIds.defaultCover)
                    }

                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        // A recycled bitmap falls back to the default cover and skips the blur.
                        if (bitmap.isRecycled) {
                            viewBinding.avatarImage.setImageResource(DrawableIds.defaultCover)
                            return
                        }
                        createBlurHeaderBg(bitmap)
                        viewBinding.avatarImage.setImageBitmap(bitmap)
                    }
                },
            )
            viewBinding.bookNameText.text = book.name
            viewBinding.scoreText.text = book.score.toString()
            // Counts of 1000 or more are shown in thousands, using integer division, together with
            // the unit label. For example, 12345 words shows 12, while 999 shows 999 with the unit
            // hidden.
            if (book.words >= 1000) {
                viewBinding.wordCountText.text = (book.words / 1000).toString()
                viewBinding.wordUnitText.visibility = View.VISIBLE
            } else {
                viewBinding.wordCountText.text = book.words.toString()
                viewBinding.wordUnitText.visibility = View.GONE
            }
            viewBinding.descText.text = book.desc
            val author: BookAuthor? = book.author
            // The author view is made visible here only when an author exists; nothing in this
            // method hides it.
            if (author != null) {
                viewBinding.authorText.text = author.name
                viewBinding.authorText.visibility = View.VISIBLE
            }
            viewBinding.flowLayout.setMaxRows(1)
            if (book.tags.isEmpty()) {
                viewBinding.flowLayout.visibility = View.GONE
            } else {
                viewBinding.flowLayout.visibility = View.VISIBLE
                val mHorizontalSpacing = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
                val mVerticalSpacing = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
                viewBinding.flowLayout.setSpacing(mHorizontalSpacing, mVerticalSpacing)
                // Tag views are built only while the flow layout is empty. A second bindData, such
                // as the cached detail followed by the loaded one, therefore keeps the first set
                // of tags.
                if (viewBinding.flowLayout.childCount == 0) {
                    val padding = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
                    val paddingVertical = context.resources.getDimensionPixelSize(DimenIds.tagPaddingVertical)
                    val textColor = resources.getColor(ColorIds.tagText)
                    for (tag in book.tags) {
                        val tagView = TextView(context)
                        tagView.text = tag
                        tagView.gravity = Gravity.CENTER
                        tagView.includeFontPadding = true
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        tagView.setTextColor(textColor)
                        tagView.setBackgroundResource(ThemeResourceIds.tagBackground)
                        tagView.setPadding(padding, paddingVertical, padding, paddingVertical)
                        // A tag tap tracks the tag as content and opens the tag page with the tag
                        // text as param_tag_id; the context is cast to Activity for the
                        // navigation.
                        tagView.withDebounceClick {
                            val event = getClickContentEvent(BOOKDETAIL)
                            val params = JSONObject()
                            params.putIfAbsent(
                                "position",
                                "BookDetailFragment",
                            )
                            params.putIfAbsent(CONTENT, tag)
                            doTrackEvent(mViewTrack, event, params)
                            Router.getInstance().build("/main/book_store/book_tag")
                                .withString("param_tag_id", tag).navigation(context as Activity)
                        }
                        viewBinding.flowLayout.addView(tagView)
                    }
                }
            }
            // Joins the chapter-count string and the complete or serializing label with a middle
            // dot.
            viewBinding.chapterInfoText.text =
                context.getString(
                    StringIds.chapterCount,
                    detail.book?.chapterCount,
                ) + "・" + context.getString(
                    if (detail.book?.isComplete() == true) {
                        StringIds.bookComplete
                    } else {
                        StringIds.bookSerializing
                    },
                )
        }
        // Restyles the TTS badge once all fields are bound.
        updateTtsNewBadge()
    }

    /**
     * 将图片进行模糊化处理
     */
    private fun blurHeaderBitmap(originalBitmap: Bitmap): Bitmap? {
        // 处理原始 Bitmap
        val target = ByteArrayOutputStream()
        // The bitmap is turned into PNG bytes so BitmapFactory can decode a downsampled copy. An
        // inSampleSize of 16 makes each side a sixteenth of the original, so 320 by 480 becomes 20
        // by 30.
        originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, target)
        // 将原始 Bitmap 转换为输入流
        val options = BitmapFactory.Options().apply {
            inSampleSize = 16 // 根据需要调整大小
        }
        // Returns null when decoding fails or Util.blur throws; applyHeaderBackground then falls
        // back to the default header drawable.
        val originBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(target.toByteArray()), null, options) ?: return null
        val blurredBitmap: Bitmap? = try {
            Util.blur(originBitmap, 64, 20, true)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // 确保模糊处理成功
        if (blurredBitmap == null) return null
        // 创建一个新的空白 Bitmap，与模糊处理后的图像大小相同
        val resultBitmap = Bitmap.createBitmap(
            blurredBitmap.width,
            blurredBitmap.height,
            Bitmap.Config.ARGB_8888,
        )
        // 创建 Canvas 对象，并在结果 Bitmap 上绘制模糊后的图像
        val canvas = Canvas(resultBitmap)
        // 在结果 Bitmap 的 Canvas 上绘制模糊后的图像
        canvas.drawBitmap(blurredBitmap, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
        // The header mask colour is drawn over the blurred image only while a context is
        // available; without one, the plain blur is returned.
        context?.let {
            canvas.drawColor(it.resources.getColor(ColorIds.headerMask))
        }
        return resultBitmap
    }

    private fun applyHeaderBackground(blurBitmap: Bitmap?) {
        if (blurBitmap == null) {
            viewBinding.footerLayout.background =
                AppContext.context.getDrawable(ThemeResourceIds.headerDefaultBackground)
        } else {
            viewBinding.footerLayout.background = BitmapDrawable(resources, blurBitmap)
        }
    }

    /**
     * 将图片进行模糊处理
     * @param originalBitmap Bitmap
     */
    fun createBlurHeaderBg(originalBitmap: Bitmap) {
        // The decode and blur run on the IO dispatcher, and the result is applied on the main
        // thread; lifecycleScope cancels the work if the fragment is destroyed first.
        lifecycleScope.launch {
            val blurBitmap = withContext(Dispatchers.IO) { blurHeaderBitmap(originalBitmap) }
            withContext(Dispatchers.Main) { applyHeaderBackground(blurBitmap) }
        }
    }

    /**
     * 是否显示标题栏
     */
    override fun showToolBar(): Boolean = false

    /**
     * Assigned in onCreateContentView.
     */
    lateinit var viewBinding: BookDetailBinding
    /**
     * Holds the last bound detail; preDownLoadBook, the TTS player and the badge all read from it.
     */
    private var mBookDetail: BookDetailModel? = null

    /**
     * None of these state overrides swap in a loading or retry view. Each keeps the content
     * visible, and only the empty state adds a failure toast, so the loading ball is the only
     * visible progress signal.
     */
    override fun showStateViewContent() {
        mStateView?.showContent()
        mStateTargetView?.visibility = View.VISIBLE
    }

    override fun showStateViewEmpty() {
        mStateView?.showContent()
        mStateTargetView?.visibility = View.VISIBLE
        ToastUtils.showShort(context?.getString(StringIds.loadFailed))
    }

    override fun showStateViewLoading() {
        mStateView?.showContent()
        mStateTargetView?.visibility = View.VISIBLE
    }

    override fun showStateViewRetry() {
        mStateView?.showContent()
        mStateTargetView?.visibility = View.VISIBLE
    }

    /**
     * A retry shows the loading ball and reloads on IO with BTN_CLICK; the observer's Success or
     * Failure branch hides the ball again.
     */
    override fun stateViewOnRetryClick() {
        super.stateViewOnRetryClick()
        showLoadingBall()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.BTN_CLICK)
        }
    }
}
