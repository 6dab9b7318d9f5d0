/*
 * Shows a book's detail page as a list led by the book info card, followed by author and
 * similar-book recommendation rows, with bottom buttons for adding to the shelf and continuing to
 * read. onViewCreated reads the arguments written by newInstance and pushes any cached model into
 * the activity-scoped repo so content can show at once, then loads fresh data on the IO
 * dispatcher. Each list the repo publishes passes through notifyListBindData, which refreshes the
 * download URLs and the listen entry before the adapter rebinds. Continue-read opens the reader
 * only once this book's epub is on disk or its download has finished; otherwise it starts a
 * download and waits for the chapter download listener.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.language.getMultiString
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.AuthorRec
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.detail.DetailBookData
import com.torbedor.eva.readUI.ui.detail.DetailBookInfo
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.eva.readUI.ui.detail.SimilarRec
import com.torbedor.eva.readUI.ui.detail.asDetail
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
import com.torbedor.readnovel.reader.ui.databinding.BookDetailNewLayoutBinding
import com.torbedor.readnovel.reader.ui.detail.event.RouterAuthorEvent
import com.torbedor.readnovel.reader.ui.detail.viewBinder.BookDetailInfoViewBinder
import com.torbedor.readnovel.reader.ui.detail.viewBinder.BookDetailOtherListViewBinder
import com.torbedor.readnovel.reader.ui.detail.viewBinder.BookDetailSimilarGroupViewBinder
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
import app.download.node.DownNode
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import app.download.callback.SimpleChapDownListener
import epub.EpubPathUtil
import java.io.File
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 书籍详情页
 */
class BookDetailNewFragment : StaticListFragment<List<DetailBookData>>(), ITrackPage {

    /**
     * Scoped to the hosting activity through the owner lambda, so the repo and its live data
     * outlive this fragment's view; repo.bookId must be set before repo.load is called.
     */
    private val viewModel: BookDetailViewNewModel by viewModels({ requireActivity() })
    /**
     * Assigned in onCreateContentView, which runs before onViewCreated, so initView and every
     * listener registered afterwards can use it.
     */
    lateinit var viewBinding: BookDetailNewLayoutBinding
    //下载完成
    private var isDownLoadSuccess = false
    //显示下载失败toast
    private var showErrorToast: Boolean = false
    
    /**
     * Set on pause, or when a list arrives while the page is not resumed; onResume's posted block
     * consumes it so exposure is re-checked once per resume.
     */
    private var exposeViewWhenResume = false
    /**
     * The same lambda instance is kept so onDestroyView can remove exactly the observer it
     * registered with the welfare service.
     */
    private var rewardObserver: ((Int) -> Unit)? = null
    /**
     * Lets the listen-entry exposure be tracked once while the entry stays visible; it is reset
     * when the entry hides, so a later reappearance is tracked again.
     */
    private var hasTrackedBookDetailTtsExpose = false
    private var mBookId = 0 //书Id
    private var mBookName: String? = null //书名
    var mSource: String? = null //来源页面
    /**
     * Chooses what continue-read does: "Book_List" downloads or opens the reader, "Book_Dialog"
     * closes the host; it is overwritten from the "from" argument.
     */
    var mFrom: String = "Book_List" //来源
    private var isShortBook = false // 是否短篇书籍
    private var mBookDetail: BookDetailModel? = null //书籍数据
    /**
     * Passed unchanged to the reader; its isShortBook flag also sets isShortBook.
     */
    private var readDetail: BookDetailData? = null

    /**
     * The listener hears downloads of every book, so each callback compares the node's bookId with
     * mBookId before touching this page's state.
     */
    private fun addDownloadListener() {
        DownloadHelper.addChapDownListener(this, object : SimpleChapDownListener() {
            override fun onStart(node: DownNode) {
                super.onStart(node)
                ILog.e("preDownloadBook", "开始下载")
            }

            override fun onError(reason: TaskFailReason?, node: DownNode?) {
                ILog.e("preDownloadBook", "下载失败")
                // A null node passes this filter, so an error without node details still resets
                // this page; only errors for other books are ignored.
                if (node != null && node.bookId != mBookId) return
                // After a reset, the next continue-read click downloads again unless the epub file
                // already exists.
                isDownLoadSuccess = false
                hideLoadingBall()
                //按钮点击显示toast
                if (showErrorToast) {
                    ToastUtils.showShort(context?.getString(StringIds.loadFailed))
                    showErrorToast = false
                }
            }

            override fun onFinish(node: DownNode?) {
                ILog.e("preDownloadBook", "下载成功")
                if (node != null && node.bookId == mBookId) {
                    isDownLoadSuccess = true
                }
                // showErrorToast marks a download started by the continue-read button. If it is
                // set and this page's book finished, the reader opens, and the flag is cleared so
                // this happens once.
                if (showErrorToast && node?.bookId == mBookId) {
                    hideLoadingBall()
                    gotoRead()
                    showErrorToast = false
                }
            }
        }, false)
    }


    /**
     * Keeps the model and replaces the repo's data with a one-item list holding only the book info
     * card, so cached data can show before the network load returns. When book is null nothing is
     * pushed and the list keeps the repo's current state.
     */
    private fun bindData(detail: BookDetailModel) {
        mBookDetail = detail
        // Falls back to the name from the arguments when the model has none.
        mBookName = detail.book?.name ?: mBookName
        updateTtsEntry(detail.book)
        
        // 数据绑定到 Adapter
        if (detail.book != null) {
            val list = ArrayList<DetailBookData>()
            list.add(DetailBookInfo(detail.book, detail.contents))
            viewModel.repo.updateLiveData(DataResult.Success(list))
        }
    }

    /**
     * 标签点击
     */
    private fun bookDetailTagClick(v: View, entity: DetailBookInfo, data: String) {
        v.doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
            putIfAbsent("position", "BookDetailFragment")
            putIfAbsent("content", data)   // 标签内容
        })
        // The tag text itself is sent as the tag id; navigation needs the fragment attached with
        // an Activity as its context.
        Router.getInstance()
            .build("/main/book_store/book_tag")
            .withString("param_tag_id", data)
            .navigation(context as Activity)
    }

    /**
     * 跳转阅读页
     */
    private fun gotoRead() {
        // Falls back to COME_SOURCE when no source argument was given; readDetail may be null.
        IReader.insOrNull()?.gotoBookBrowser(mBookId, mSource ?: COME_SOURCE, readDetail, isShortBook = isShortBook)
    }

    /**
     * Undoes showLoadingBall, re-enabling both bottom buttons that stay disabled while a download
     * is pending.
     */
    private fun hideLoadingBall() {
        viewBinding.progressFrame.isVisible = false
        viewBinding.btnAddShelf.isEnabled = true
        viewBinding.btnContinueRead.isEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        initStateView(
            viewBinding.layoutContent,
            viewBinding.coverFrame,
            true
        )
        viewBinding.loadingBar.setBallColor(ColorIds.loadingBallStart, ColorIds.loadingBallEnd)
        viewBinding.bookInfoLayout.isVisible = true
        viewBinding.back.withDebounceClick {
            onBackPressed()
        }
        
        viewBinding.welfare.withDebounceClick {
            doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
                putIfAbsent("position", "bookdetail_welfare_click")
            })
            IMain.insOrNull()?.gotoTab("reward")
        }
        // 顶部状态栏适配
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        (viewBinding.rankFrame.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Title bar height is the status bar height plus 50dp, so its content sits below the
            // status bar.
            it.height = statusBarHeight + Util.dipToPixel2(50)
            viewBinding.rankFrame.layoutParams = it
        }

        // 监听滚动，改变标题栏透明度
        viewBinding.divider.alpha = 0f
        // Fades the divider over the first 50 pixels of scroll while item 0 is visible. Example:
        // item 0's top at -25 gives top 25 and alpha 0.5; at top 0 the title text is cleared; past
        // 50 the alpha is 1 and the book name shows. Once item 0 scrolls away the early return
        // leaves the last state in place.
        refreshList.listLayout.viewTreeObserver.addOnScrollChangedListener {
            val firstPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (firstPosition != 0) {
                return@addOnScrollChangedListener
            }
            val maxOffset = 50
            // With item 0 confirmed as first visible, child 0 is that item's view.
            val firstItem = refreshList.listLayout.getChildAt(0)
            val top = -(firstItem.top)
            if (top <= maxOffset) {
                val ratio = 1f * top / maxOffset
                viewBinding.divider.alpha = ratio
                if (ratio == 0f) {
                    viewBinding.statusText.text = ""
                }
            } else {
                viewBinding.divider.alpha = 1f
                viewBinding.statusText.text = mBookName
            }
        }
        // 底部按钮点击
        viewBinding.btnContinueRead.withDebounceClick(1000L) {
            if (mFrom == "Book_List") {
                doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
                    putIfAbsent("position", READ)
                })
                // Reading goes ahead if this book's download finished in this session or the
                // serialized epub file exists on disk.
                if (!isDownLoadSuccess && !File(EpubPathUtil.getSerializedEpubBookPathName(mBookId)).exists()) {
                    ILog.e("preDownloadBook", "不存在书籍，请求下载")
                    // An unknown network type is treated as offline and only the toast is shown.
                    if (NetworkUtil.getNetType(requireContext()) === NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShort(context?.getString(StringIds.networkUnavailable))
                    } else {
                        showLoadingBall()
                        // The flag must be set before preDownLoadBook, because that method reads
                        // it when the URLs are missing and then opens the reader directly.
                        showErrorToast = true
                        preDownLoadBook()
                    }
                    return@withDebounceClick
                } else {
                    ILog.e("preDownloadBook", "下载成功或者存在书籍：${EpubPathUtil.getSerializedEpubBookPathName(mBookId)}")
                    gotoRead()
                }
            }
            // From a dialog the page only closes; no download or reader launch happens.
            if (mFrom == "Book_Dialog") {
                finish()
            }
        }
    }

    /**
     * 内容点击，跳转阅读页
     */
    private fun onContentClick() {
        gotoRead()
    }

    /**
     * 推荐书籍点击
     */
    private fun onBookClickListener(view: View, item: DetailRecBookInfo, source: String) {
        view.doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
            putIfAbsent("position", BOOK)
            putIfAbsent("from_book_id", mBookId.toString())
        })
        
        IReader.insOrNull()?.let { reader ->
            val bundle = Bundle()
            val resUrl = item.resDownUrl
            val chapDownUrl = item.chapDownUrl
            // Pre-download starts only when both URLs are non-blank, and the same URLs go into the
            // bundle passed to gotoBookDetail.
            if (!resUrl.isNullOrBlank() && !chapDownUrl.isNullOrBlank()) {
                reader.preDownloadBook(item.bookId, 1, resUrl, chapDownUrl)
                bundle.putString("book_res_down_url", resUrl)
                bundle.putString("book_chap_Down_url", chapDownUrl)
            }
            // Short stories skip the detail page and open the reader directly, so the bundle is
            // not used for them.
            if (item.shortStory()) {
                reader.gotoBookBrowser(item.bookId, source, item.asDetail(), isShortBook = true)
            } else {
                reader.gotoBookDetail(item.bookId, source, item.asDetail(), bundle)
            }
        }
    }

    /**
     * 查看全部按钮点击
     */
    private fun onSellAllClickListener(view: View, model: AuthorRec) {
        // 埋点
        view.doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
            putIfAbsent("position", SELLALL)
            putIfAbsent("from_book_id", mBookId.toString())
        })
        
        val authorId = model.authorId
        // AuthorID为空
        if (TextUtils.isEmpty(authorId)) {
            // An empty author id is reported, but navigation still proceeds with that id.
            RouterAuthorEvent(mBookId.toString()).report()
        }

        Router.getInstance().build("/main/reader/book_author").withString(
            "param_title",
            AppContext.getContext().getMultiString(StringIds.authorWorksTitle)
        ).withString("author_id", authorId)
            .navigation(activity)
    }

    /**
     * Does nothing until a book model exists. The chapter comes from the shelf record: a
     * readChapId of 0, negative or null gives chapter 1. Blank position, chapter title, name and
     * cover become null rather than empty strings.
     */
    private fun openBookDetailTtsPlayer() {
        val bookInfo = mBookDetail?.book ?: return
        val bookItem = IBookShelf.insOrNull()?.getBookItem(mBookId)
        val currentChapterId = bookItem?.readChapId?.takeIf { it > 0 } ?: 1
        val isShortStory = bookInfo.shortStory() || isShortBook
        ReadTtsTrackHelper.trackBookDetailTtsEntryClick(this, isShortStory)
        // These flags are set before the player opens, so they are recorded even if no TTS service
        // is available.
        ReadUIConfig.ttsMenuClicked = true
        TtsReaderRewardsNoticeManager.markListened(mBookId)
        ITts.insOrNull()?.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = mBookId,
                chapterId = currentChapterId,
                source = mSource ?: COME_SOURCE,
                entry = COME_SOURCE,
                explicitReadPosition = bookItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = bookItem?.readChapName?.takeIf { it.isNotBlank() },
                bookName = bookInfo.name?.takeIf { it.isNotBlank() },
                coverUrl = bookInfo.cover?.takeIf { it.isNotBlank() },
                isShortBook = isShortStory,
                context = activity
            )
        )
    }

    /**预下载书籍*/
    private fun preDownLoadBook() {
        // Uses the model's bookId, or 0 when there is no book. It also runs from onViewCreated
        // with showErrorToast false, where missing URLs only log; after a button click, missing
        // URLs mean no download event will come, so the reader opens directly.
        val resUrl = mBookDetail?.book?.resDownUrl
        val chapUrl = mBookDetail?.book?.chapDownUrl
        if (!resUrl.isNullOrEmpty() && !chapUrl.isNullOrEmpty()) {
            Reader.preDownloadBook(mBookDetail?.book?.bookId ?: 0, 1, resUrl, chapUrl)
        } else {
            ILog.e("preDownloadBook", "resUr--" + resUrl + "--chapUrl-" + chapUrl)
            if (showErrorToast) {
                hideLoadingBall()
                gotoRead()
                showErrorToast = false
            }
        }
    }

    /**
     * Shows the progress frame and blocks both buttons until hideLoadingBall, called from download
     * callbacks and the state-view handlers.
     */
    private fun showLoadingBall() {
        viewBinding.progressFrame.isVisible = true
        viewBinding.btnAddShelf.isEnabled = false
        viewBinding.btnContinueRead.isEnabled = false
    }

    /**
     * Merges the first list item into mBookDetail, creating a model if none exists, so later
     * button clicks use the newest data. An empty list, a different first item type or a null book
     * leaves everything as it was.
     */
    private fun updateDownUrl(data: List<*>) {
        if (data.isNotEmpty() && data.getOrNull(0) is DetailBookInfo) {
            val detail = (data.getOrNull(0) as DetailBookInfo).book ?: return
            val model = mBookDetail ?: BookDetailModel().also { mBookDetail = it }
            model.book = detail
            model.contents = (data.getOrNull(0) as DetailBookInfo).contents

            mBookName = mBookDetail?.book?.name ?: mBookName

            // Empty download URLs fall back to the preload file and first-chapter URL. Example:
            // resDownUrl "" with phonePreLoadingFile set leaves resDownUrl equal to
            // phonePreLoadingFile.
            if (mBookDetail?.book?.resDownUrl.isNullOrEmpty()) {
                mBookDetail?.book?.resDownUrl = detail.phonePreLoadingFile
            }
            if (mBookDetail?.book?.chapDownUrl.isNullOrEmpty()) {
                mBookDetail?.book?.chapDownUrl = detail.firstChapterUrl
            }
            updateTtsEntry(detail)
        }
    }

    /**
     * Visibility follows ReadTtsManager for the given book; a null book is passed on to that check
     * as is.
     */
    private fun updateTtsEntry(book: BookInfo?) {
        val shouldShowEntry = ReadTtsManager.shouldShowTtsEntry(book)
        viewBinding.layoutTtsEntry.isVisible = shouldShowEntry
        if (!shouldShowEntry) {
            hasTrackedBookDetailTtsExpose = false
            updateTtsNewBadge()
            return
        }
        if (!hasTrackedBookDetailTtsExpose) {
            hasTrackedBookDetailTtsExpose = true
            // Short-story status counts if either the book says so or readDetail marked it short.
            ReadTtsTrackHelper.trackBookDetailTtsEntryExpose(
                this,
                book?.shortStory() == true || isShortBook
            )
        }
        updateTtsNewBadge()
    }

    private fun updateTtsNewBadge() {
        val holder = viewBinding
        // Badge style is looked up by bookId, using 0 when no book is loaded.
        holder.footerText.text = ReadTtsManager.getTtsEntryBadgeText(mBookDetail?.book)
        holder.footerText.setBackgroundResource(
            ReadTtsManager.getTtsEntryBadgeBackground(mBookDetail?.book?.bookId ?: 0)
        )
        holder.footerText.setTextColor(
            holder.root.context.getColor(
                ReadTtsManager.getTtsEntryBadgeTextColor(mBookDetail?.book?.bookId ?: 0)
            )
        )
        holder.footerText.isVisible = false
    }

    // 曝光上报回调
    private fun viewExposedListener(view: View, from: ExposedSource) {
        // Callbacks while not resumed are ignored; onResume re-checks exposure through the expose
        // helper.
        if (!isResumed) return // 非resume回调 以resume为准
        if (exposeViewWhenResume) {
            exposeViewWhenResume = false
        }        // 计算列表可见区域
        // The list's rect top is moved down by its top padding, so a view hidden under the padding
        // does not count as exposed.
        val parentExpose = ListLayoutExposeHelper.getExpose(refreshList.listLayout)
        val rect = parentExpose.locationRect
        rect.top += refreshList.listLayout.paddingTop
        // expose检测
        ListLayoutExposeHelper.getExpose(view).apply {
            updateExposeRectIfDirty()
            val visibleRect = visibleRect
            // A zero-width or zero-height visible rect means the view has not been measured yet,
            // so no exposure is reported.
            if (visibleRect.width() == 0 || visibleRect.height() == 0) {
                ILog.d(
                    "BookDetailFragment", "View 未测量完成，不产生曝光"
                )
                return
            }
            // Rect.intersects needs real overlap; a view whose edge only touches the list rect is
            // not reported.
            if (Rect.intersects(rect, visibleRect)) {
                viewModel.onViewExposed(view, from, mBookId)
            }
        }
    }

    companion object {
        private const val TAG = "BookDetailFragment"

        /**打开书籍详情页来源页 Key*/
        const val COME_SOURCE = "book_detail"

        /**
         * The argument keys written here are read back in onViewCreated; both parcelables may be
         * null.
         */
        fun newInstance(
            comeFrom: String,
            source: String?, bookId: Int, bookName: String?, detail: BookDetailModel?,
            readDetail: BookDetailData?
        ): BookDetailNewFragment {
            val fragment = BookDetailNewFragment()
            val args = Bundle().apply {
                putString("from", comeFrom)
                putString("source", source)
                putInt("bid", bookId)
                putString("bname", bookName)
                putParcelable("detail", detail)
                putParcelable("read_detail", readDetail)
            }
            fragment.arguments = args
            return fragment
        }

        const val BOOKDETAIL = "bookdetail"
        private const val BOOKSHELF = "bookshelf"
        private const val BOOK = "book"
        private const val READ = "read"
        private const val SELLALL = "other_work_more"
        private const val CONTENT = "content"
        private const val OPEN_BOOK_TYPE = "open_book_type"
    }

    /** The repo is loaded by this page itself, once the book id is set. */
    override val dataLoader: Loadable? = null

    /**
     * The repo's live data is cast to this page's item type without a runtime check.
     */
    @Suppress("UNCHECKED_CAST")
    override val dataResultLiveData: LiveData<DataResult<List<DetailBookData>>>
        get() = viewModel.repo.dataResultLiveData as LiveData<DataResult<List<DetailBookData>>>

    override val pageType: String get() = BOOKDETAIL

    override val pageName: String get() = "书籍详情页"

    /**
     * Adds book_id, book_name and open_book_type to every event tracked through this page before
     * the base handling; null params are passed on unchanged.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.apply {
            putIfAbsent("book_id", mBookId.toString())
            putIfAbsent("book_name", mBookName)
            putIfAbsent(OPEN_BOOK_TYPE, mSource)
        }
        return super.onTrackEvent(trackable, event, params)
    }

    /**
     * Adapter 创建回调，在此注册 ViewBinder
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        // Binders are registered only for a MultiTypeAdapter; other adapters get none.
        if (adapter is MultiTypeAdapter) {
            // The status bar height is handed to the info card binder as its top inset.
            val topInset = ImmersionBar.getStatusBarHeight(this)
            //书籍信息与操作
            adapter.register(DetailBookInfo::class.java, BookDetailInfoViewBinder(
                this,

                { view, bookDetail, bookTag ->
                    bookDetailTagClick(
                        view,
                        bookDetail,
                        bookTag
                    )
                },
                { onContentClick() },
                { view, exposedSource ->
                    viewExposedListener(
                        view,
                        exposedSource
                    )
                },
                topInset
                ))
                adapter.register(
                    AuthorRec::class.java,
                    BookDetailOtherListViewBinder(
                        { v, model, s -> onBookClickListener(v, model, s) },
                        { v, model -> onSellAllClickListener(v, model) },
                        { v, exposedSource -> viewExposedListener(v, exposedSource) }
                    ))
                adapter.register(
                    SimilarRec::class.java,
                    BookDetailSimilarGroupViewBinder(
                        { v, item, s -> onBookClickListener(v, item, s) },
                        { v, exposedSource -> viewExposedListener(v, exposedSource) }
                    )
                )
        }
    }

    /**
     * The base content view is placed inside coverFrame, and this page's own root is returned as
     * the fragment view.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater,
        parent: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val contentView = super.onCreateContentView(inflater, parent, savedInstanceState)
        viewBinding = BookDetailNewLayoutBinding.inflate(inflater, parent, false)
        viewBinding.coverFrame.addView(contentView)
        return viewBinding.root
    }

    /**
     * The observer is removed before the view goes away, because its lambda touches viewBinding.
     */
    override fun onDestroyView() {
        rewardObserver?.let { observer ->
            IWelfare.insOrNull()?.removeRewardObserver(observer)
        }
        rewardObserver = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Marks that exposure must be re-checked on the next resume.
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
         // Posted to the view's queue so the check runs after onResume returns, when pending
         // layout has had a chance to run.
         view?.post {
             if (exposeViewWhenResume) {
                 exposeViewWhenResume = false
                 val resultLiveData = dataResultLiveData.value as? DataResult.Success<*>
                 if (resultLiveData != null) {
                     lifecycleScope.launch { ILog.d(TAG, "resume with data: $resultLiveData") }
                 }
                 ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.let {
                     it.checkExpose(ExposedSource.generateRandomPageResume())
                 }
             }
         }
        // 详情页打开埋点
        mViewTrack.doTrackEvent(getEnterPageEvent(BOOKDETAIL), JSONObject())
        // 刷新加入书架状态
        if (mBookId != 0 && IBookShelf.insOrNull()?.inShelf(mBookId) == true) {
            viewBinding.btnAddShelf.setClickable(false)
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addedShelfBackground)
        } else {
            viewBinding.btnAddShelf.setClickable(true)
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addShelfBackground)
        }
        updateTtsEntry(mBookDetail?.book)
        // Welfare 刷新
        if (viewBinding.welfare.isVisible) {
            doTrackEvent(getGetContentEvent(BOOKDETAIL), JSONObject().apply {
                putIfAbsent("position", "bookdetail_welfare_expose")
            })
            IWelfare.insOrNull()?.let {
                it.requestAvailableReward()
            }
        }
    }

    /**
     * Order matters: initView needs viewBinding, arguments must set mBookId before repo.bookId is
     * set, and repo.bookId must be set before the load starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        arguments?.let {
            // 兼容 Android 13 Parcelable API
            mSource = it.getString("source")
            // A missing "from" argument yields the text "null", which matches neither
            // continue-read branch.
            mFrom = it.getString("from").toString()
            mBookId = it.getInt("bid")
            mBookName = it.getString("bname")
            // From API 33 the typed getParcelable overload is used; older versions use the
            // deprecated untyped one.
            mBookDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("detail", BookDetailModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("detail")
            }
            readDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("read_detail", BookDetailData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("read_detail")
            }
            isShortBook = readDetail?.isShortBook == true
            // With no cached model an empty one is bound, so nothing is pushed to the repo but the
            // listen entry is still updated.
            bindData(mBookDetail ?: BookDetailModel())
        }
        viewModel.repo.bookId = mBookId
        preDownLoadBook()
        addDownloadListener()
        lifecycleScope.launch(Dispatchers.IO) {  // 加载最新数据
            viewModel.repo.load(Loadable.From.PAGE_CREATE, savedInstanceState)
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) {
            updateTtsEntry(mBookDetail?.book)
        }
        // 设置监听事件
        viewBinding.btnAddShelf.withDebounceClick { // 加入书架
            doTrackEvent(getClickContentEvent(BOOKDETAIL), JSONObject().apply {
                putIfAbsent("position", BOOKSHELF)
            })
            doTrackEvent("task_add_to_bookshelf", JSONObject().apply {
                putIfAbsent("book_id", mBookId.toString())
                putIfAbsent("book_name", mBookName)
                putIfAbsent("is_user_add", true)
            })
            // The button switches to the added state at once, without waiting for the view model's
            // result.
            viewModel.addBook2Shelf(mBookId, true, mBookDetail)
            viewBinding.btnAddShelf.setClickable(false)
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.addedShelfBackground)
            val fm = childFragmentManager
            IPush.instOrNull()?.showNotificationDialogOnAddShelf(fm)
        }
        viewBinding.layoutTtsEntry.withDebounceClick {
            openBookDetailTtsPlayer()
        }
        // 埋点辅助支持
        ListLayoutExposeHelper(refreshList.listLayout)
        
        // Welfare 初始化
        if (IMain.insOrNull()?.haveRewardTab() == true && GlobalSwitch.isSafeAudit()) {
            viewBinding.welfare.isVisible = true
        } else {
            viewBinding.welfare.isVisible = false
        }

        // A task count of 0 hides the badge; any other count shows that number.
        rewardObserver = { taskCount ->
            if (taskCount == 0) {
                viewBinding.badgeView.isVisible = false
            } else {
                viewBinding.badgeView.isVisible = true
                viewBinding.badgeView.setBadgeNumber(taskCount)
            }
        }
        IWelfare.insOrNull()?.addRewardObserver(rewardObserver!!)
    }

    /**
     * Returns without binding if the adapter is not a MultiTypeAdapter. URLs are merged before
     * items are set, so buttons see the new data by the time the list shows.
     */
    override suspend fun notifyListBindData(list: List<DetailBookData>) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        
        if (!isResumed) {
            // A list that arrives while paused defers its exposure check to onResume.
            exposeViewWhenResume = true
        }

        updateDownUrl(list)
        adapter.items = list
        // The whole list is rebound on every update.
        adapter.notifyDataSetChanged()
    }

    /**
     * All state handlers keep the content visible instead of switching to a state view, so the
     * cached card stays on screen.
     */
    override fun showStateViewContent() {
        mStateView?.showContent()
        mStateTargetView?.isVisible = true
        hideLoadingBall()
    }

    /**
     * Unlike the other handlers, loading leaves the download ball as it is.
     */
    override fun showStateViewLoading() {
        mStateView?.showContent()
        mStateTargetView?.isVisible = true
    }

    override fun showStateViewRetry() {
        mStateView?.showContent()
        mStateTargetView?.isVisible = true
        hideLoadingBall()
    }

    /**
     * An empty result shows a load-failure toast while keeping the current content.
     */
    override fun showStateViewEmpty() {
        mStateView?.showContent()
        mStateTargetView?.isVisible = true
        ToastUtils.showShort(context?.getString(StringIds.loadFailed))
        hideLoadingBall()
    }
    override fun showToolBar(): Boolean {
        return false
    }
    /**
     * The ball shown here is hidden again by the next content, retry or empty callback.
     */
    override fun stateViewOnRetryClick() {
        super.stateViewOnRetryClick()
        showLoadingBall()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.BTN_CLICK)
        }
    }
}
