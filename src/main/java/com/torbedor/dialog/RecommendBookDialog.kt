/*
 * Shows a bottom-sheet dialog that recommends books to a reader, using a `RecommendBookList`
 * passed in through fragment arguments. The list is an endlessly repeating horizontal carousel:
 * adapter positions run up to `Int.MAX_VALUE` and are folded back onto the data with `position %
 * size`. Whenever the carousel settles on a card or the first card is bound, `updateBookData`
 * fills the title, score, tags, TTS entry and preview text, and sets `currBook`. `openBook`,
 * `openTtsPlayer` and the tag handlers all read `currBook`. Exposure and click tracking go through
 * `doTrackEvent` on the root view, and several sets and flags stop the same exposure from being
 * reported twice.
 */
package com.torbedor.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ViewUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.dpToPx
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.textloader.TextLoader
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.NormalTag
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.DialogRecommendBookBinding
import com.torbedor.readnovel.reader.ui.databinding.ItemRecommendBookDialogWithRecycleViewBinding
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.api.Router
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RecommendBookDialog : BottomDialogFragment() {

    companion object {
        /**
         * `MAX_TAG_COUNT` caps how many of a book's tags `updateBookData` shows (via `take`). A
         * book with 8 tags shows its first 5.
         */
        private const val TAG = "RecommendBookDialog"
        private const val MAX_TAG_COUNT = 5
        /**
         * Packs every launch parameter into the arguments `Bundle`. The getters below read it
         * back, so the values come back when the fragment is recreated.
         */
        private fun newInstance(
            isNightTheme: Boolean,
            fromBookId: Int,
            data: RecommendBookList,
            isShortBook: Boolean
        ): RecommendBookDialog {
            val fragment = RecommendBookDialog()
            val args = Bundle()
            args.putBoolean(PARAMS_THEME, isNightTheme)
            args.putInt(PARAMS_FROM_BOOK_ID, fromBookId)
            args.putParcelable(PARAMS_DATA, data)
            args.putBoolean(PARAMS_IS_SHORT_BOOK, isShortBook)
            fragment.arguments = args
            return fragment
        }

        fun show(
            fragment: Fragment,
            isNightTheme: Boolean,
            fromBookId: Int,
            data: RecommendBookList,
            isShortBook: Boolean
        ): RecommendBookDialog? {
            // The dialog is hosted by the given fragment's `childFragmentManager`. That is why
            // `onCreateView` can link tracking to `getParentFragment()`. Any exception from
            // creating or showing the dialog is logged and turns into a `null` return, so callers
            // must handle `null`.
            try {
                val dialogFragment = newInstance(isNightTheme, fromBookId, data, isShortBook)
                val fm = fragment.childFragmentManager
                dialogFragment.show(fm, "")
                return dialogFragment
            } catch (e: Exception) {
                e.printStackTrace()
                ILog.d(TAG, "$e")
                return null
            }
        }

        const val PARAMS_FROM_BOOK_ID = "params_from_book_id"
        const val PARAMS_THEME = "params_theme"
        const val PARAMS_DATA = "params_data"
        const val PARAMS_IS_SHORT_BOOK = "params_is_short_book"
    }

    private lateinit var viewBinding: DialogRecommendBookBinding
    private var data: RecommendBookList? = null
    private var currBook: RecommendBean? = null
    private var screenW: Int = 0
    private var stdW: Int = 0
    private var selectBookPosition = 0

    /**
     * Falls back to 0 when there are no arguments. `getInt` itself also returns 0 for a missing
     * key.
     */
    private val fromBookId: Int
        get() = arguments?.getInt(PARAMS_FROM_BOOK_ID) ?: 0
    private val isNightTheme: Boolean
        get() = arguments?.getBoolean(PARAMS_THEME) ?: false

    private val isShortBook: Boolean
        get() = arguments?.getBoolean(PARAMS_IS_SHORT_BOOK) ?: false

    private fun applyTheme() {
        if (isNightTheme) {
            viewBinding.coverImage.setImageResource(ThemeResourceIds.coverNight)
            viewBinding.dividerView.setBackgroundResource(ThemeResourceIds.dividerNight)
            viewBinding.ivDialogReadRecommendClose.setImageResource(ThemeResourceIds.closeRecommendDialogNight)
            viewBinding.tvDialogReadRecommendTitle.setTextColor(resources.getColor(ColorIds.nightTitleText))
            viewBinding.bottomDividerView.setBackgroundResource(ColorIds.nightBottomDivider)
            viewBinding.tvDialogReadRecommendContent.setTextColor(resources.getColor(ColorIds.nightContentText))
        } else {
            viewBinding.coverImage.setImageResource(ThemeResourceIds.coverDay)
            viewBinding.dividerView.setBackgroundResource(ThemeResourceIds.dividerDay)
            viewBinding.ivDialogReadRecommendClose.setImageResource(ThemeResourceIds.closeRecommendDialogDay)
            viewBinding.tvDialogReadRecommendTitle.setTextColor(resources.getColor(ColorIds.dayTitleText))
            viewBinding.bottomDividerView.setBackgroundResource(ColorIds.dayBottomDivider)
            viewBinding.tvDialogReadRecommendContent.setTextColor(resources.getColor(ColorIds.dayContentText))
        }
    }

    private fun bindWelfareEntry() {
        // The welfare banner and the carousel's top constraint are tied together. When the banner
        // is hidden, the carousel is anchored under `footerLayout`. Otherwise it sits under the
        // banner. Both cases use a 6dp top margin, and the changed params are set back on the view
        // so they take effect.
        val recommendData = data
        val layoutParams = viewBinding.rrvDialogReadRecommend.layoutParams as ConstraintLayout.LayoutParams
        val hiddenReason = welfareEntryHiddenReason(recommendData)
        if (hiddenReason != null) {
            val showWelfare = recommendData?.showWelfare
            val haveRewardTab = IMain.insOrNull()?.haveRewardTab()
            val isSafeAudit = GlobalSwitch.isSafeAudit()
            val isIpLimitUser = AppConfig.isIpLimitUser
            ILog.i(
                TAG,
                "bindWelfareEntry: 福利页入口不展示，原因=$hiddenReason, showWelfare=$showWelfare, haveRewardTab=$haveRewardTab, isSafeAudit=$isSafeAudit, isIpLimitUser=$isIpLimitUser"
            )
            viewBinding.clDialogReadRecommendWelfare.visibility = View.GONE
            layoutParams.topToBottom = viewBinding.footerLayout.id
            layoutParams.topMargin = dpToPx(6)
            viewBinding.rrvDialogReadRecommend.layoutParams = layoutParams
            return
        }
        viewBinding.clDialogReadRecommendWelfare.visibility = View.VISIBLE
        layoutParams.topToBottom = viewBinding.clDialogReadRecommendWelfare.id
        layoutParams.topMargin = dpToPx(6)
        viewBinding.rrvDialogReadRecommend.layoutParams = layoutParams

        // A missing `bonus` is formatted as 0.
        viewBinding.actionText.text =
            getString(StringIds.welfareBonus, recommendData?.bonus ?: 0)
        viewBinding.clDialogReadRecommendWelfare.withDebounceClick {
            //福利提示点击浮窗
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "prevent_book_rewards")
                putIfAbsent("book_id", fromBookId.toString())
            })
            activity?.let { activity ->
                IWelfare.insOrNull()?.startRewardActivity(activity)
            }
        }
    }

    /**
     * Builds the view and the tracking nodes. The root node is attached under the parent
     * fragment's view track node when that node exists. The recommendation area and the close
     * button each get their own node.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogRecommendBookBinding.inflate(inflater, container, false)
        // 浮窗埋点节点，挂在父 Fragment 的埋点节点下
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        track.appointParentNode = this.getParentFragment()?.view?.getViewTrack()
        // 推荐区域和关闭按钮的埋点节点
        ViewTrack(viewBinding.clDialogReadRecommend) { _, _, _ -> false }
        ViewTrack(viewBinding.ivDialogReadRecommendClose) { _, _, _ -> false }
        SafeAreaUtil.applyNavigationBarInsets(viewBinding.root)
        return viewBinding.root
    }

    /**
     * Runs on every resume. The `pop_window` exposure is therefore sent again each time the dialog
     * comes back to the foreground. The welfare banner exposure is sent at most once, through its
     * own flag.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarColor(ColorIds.statusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(if (isNightTheme) ColorIds.nightNavigationBar else ColorIds.nightTitleText)
            .navigationBarDarkIcon(!isNightTheme)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()

        //浮窗展示上报
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_expose")
            putIfAbsent("book_id", fromBookId.toString())
            putIfAbsent(
                "trigger_conditions",
                if (isShortBook) "短篇阅读器" else "长篇阅读器"
            )
        })
        // This runs after `onViewCreated` has already set the banner's visibility, so the
        // visibility check inside sees its final state.
        reportWelfareEntryExposeIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `data` must be read before `bindWelfareEntry` and the carousel setup further down,
        // because both read it. On API 33+ the typed `getParcelable` overload is used; older
        // levels fall back to the deprecated untyped call.
        data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(PARAMS_DATA, RecommendBookList::class.java)
        } else {
            @Suppress("DEPRECATION")
            (arguments?.getParcelable(PARAMS_DATA))
        }
        // The divider is sized to 80% of the screen height, and each carousel card height is
        // derived from 28.8% of the screen width divided by 0.75. For example, a 1080px-wide
        // screen gives `stdW` = 311 and a list height of 414px. A 2400px-tall screen gives a
        // 1920px divider.
        context?.let { context ->
            val screenH = ViewUtils.getScreenHeight(context).toFloat() * 0.8f
            viewBinding.dividerView.layoutParams.height = screenH.toInt()

            screenW = ViewUtils.getScreenWidth(context)
            stdW = (screenW * 0.288f).toInt()
            viewBinding.rrvDialogReadRecommend.layoutParams.height = (stdW / 0.75f).toInt()

            // Splits the formatted tip around the "99%" token so the number can be drawn larger.
            // "A99%B" splits to ["A","B"] and becomes ["A","99%","B"]. "99%B" splits to ["","B"];
            // the blank part is dropped, giving ["99%","B"]. A "99%" is inserted between each pair
            // of consecutive parts, so every occurrence is kept.
            val tipStr = context.getString(StringIds.recommendTip, "99%")
            val tipParts = tipStr.split("99%")
            val list = arrayListOf<String>()
            for (i in tipParts.indices) {
                if (!tipParts[i].isNullOrBlank()) {
                    list.add(tipParts[i])
                }
                if (i < tipParts.size - 1) {
                    list.add("99%")
                }
            }
            // Each piece becomes its own bold `TextView` appended to `footerLayout`. The "99%"
            // piece uses 26dp and all other text uses 14dp.
            for (s in list) {
                val text = TextView(context)
                text.text = s
                text.setTypeface(text.typeface, Typeface.BOLD)
                text.setTextColor(context.getColor(ColorIds.recommendTipText))
                if (s == "99%") {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f);
                } else {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                }
                viewBinding.footerLayout.addView(text)
            }
        }

        // `applyTheme` and `bindWelfareEntry` only touch views and `data`, which are both ready at
        // this point.
        applyTheme()
        bindWelfareEntry()
        // Tags are limited to a single row with 8dp spacing. Tags that don't fit that row are left
        // to the flow layout.
        viewBinding.tagFlowLayout.setMaxRows(1)
        viewBinding.tagFlowLayout.setSpacing(dpToPx(8), dpToPx(8))
        // With a null or empty list, no book is selected and no adapter is set, so `currBook`
        // stays null. `openBook` and `openTtsPlayer` then do nothing beyond tracking and
        // dismissing.
        data?.list?.let { list ->
            context?.let { context ->
                if (list.isNotEmpty()) {
                    // Shows the first book right away, before the carousel reports any position.
                    updateBookData(context, list[0])
                    val bookListView = viewBinding.rrvDialogReadRecommend
                    bookListView.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // A `RecyclerView` can hold only one fling listener. Attaching a second
                    // `SnapHelper` while one is present throws, so any existing helper is detached
                    // before the `PagerSnapHelper` is attached. The helper makes each fling stop
                    // on a single card.
                    if (bookListView.onFlingListener != null) {
                        (bookListView.onFlingListener as SnapHelper).attachToRecyclerView(null)
                    }
                    val helper: SnapHelper = PagerSnapHelper()
                    helper.attachToRecyclerView(bookListView)
                    // The carousel view receives the real data size while the adapter reports
                    // `Int.MAX_VALUE`. Its callbacks and `scrollToRealPosition` work with these
                    // two position spaces.
                    bookListView.setDataSize(list.size)
                    // Physical position 7 in a 3-book list maps to book 1. `selectBookPosition`
                    // keeps the physical index, not the data index, because tap handling compares
                    // it with raw adapter positions.
                    bookListView.setOnPositionChanged { value ->
                        // value 是列表中的物理索引
                        val physicalPos = value.toInt()

                        // 【核心】取模：把物理索引映射回真实数据索引
                        val realDataPos = physicalPos % list.size

                        // 数据安全检查
                        if (realDataPos in list.indices) {
                            updateBookData(context, list[realDataPos])
                            selectBookPosition = physicalPos
                        }
                    }
                    bookListView.adapter = RecBookAdapter(list).apply {
                        // A tap always scrolls to the tapped card's book. It also opens that book
                        // only when the tapped physical position is the one already selected. So
                        // the first tap on a side card brings it to the centre, and a tap on the
                        // centred card opens it.
                        this.onItemClick = { pos ->
                            scrollToRealData(pos % list.size)
                            if (pos == selectBookPosition) {
                                openBook()
                            }
                        }
                        this.notifyDataSetChanged()
                    }
                    // 滑动时检查曝光
                    bookListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // Exposure is re-checked on every scroll step. Duplicates are filtered
                        // inside the check by `exposedBookIds`.
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            checkAndReportVisibleBooks()
                        }
                    })
                    //初始化后立刻检查一次，防止首屏不滑动时漏报
                    viewBinding.rrvDialogReadRecommend.post {
                        // Posting waits until the first layout has placed the children. Otherwise
                        // the child count would still be 0 and the first screen would not be
                        // reported until the user scrolls.
                        checkAndReportVisibleBooks()
                    }
                }
            }
        }

        // Gesture handling for the preview text. Lifting the finger either opens the book after an
        // upward swipe, or treats the touch as a tap.
        viewBinding.tvDialogReadRecommendContent.setOnTouchListener(object : View.OnTouchListener {
            // These fields keep the down position and time between events of the same gesture.
            // They are reset on each `ACTION_DOWN`.
            var downTime: Long = 0
            var startX: Float = 0f
            var startY: Float = 0f
            var viewConfiguration: ViewConfiguration = ViewConfiguration.get(viewBinding.root.context)
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (null == event) {
                    return true
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startX = event.x;
                    startY = event.y;
                    downTime = System.currentTimeMillis();
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // A tap needs both axes to move less than the system touch slop and the press
                    // to last less than the tap timeout. A touch that moves within slop but is
                    // held longer does nothing.
                    val touchSlop = viewConfiguration.scaledTouchSlop//获取很小的一个距离值；
                    val longTime = ViewConfiguration.getTapTimeout()//获取系统认为的点击超时时间
                    val offsetX = event.x - startX
                    val offsetY = event.y - startY
                    // `startY - event.y` is positive when the finger moved up. The swipe branch is
                    // checked first, so a long upward drag opens the book whatever its duration.
                    if (startY - event.y > dpToPx(50)) {
                        // 上滑超过 50dp 时打开书
                        openBook()
                    } else if (Math.abs(offsetX) < touchSlop
                        && Math.abs(offsetY) < touchSlop
                        && System.currentTimeMillis() - downTime < longTime){
                        // 移动距离和按下时长都很小，视为点击
                        openBook()
                    }
                }
                // Returning true for every event, including a null one, means this listener
                // consumes the whole gesture for the text view.
                return true
            }
        })

        // Only the close button reports the close event and invokes `onCloseCallback`. It tracks
        // first, then dismisses, then notifies the callback.
        viewBinding.ivDialogReadRecommendClose.withDebounceClick {
            //浮窗关闭上报
            it.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "prevent_book_close_click")
                putIfAbsent("book_id", fromBookId.toString())
                putIfAbsent(
                    "trigger_conditions",
                    if (isShortBook) "短篇阅读器" else "长篇阅读器"
                )
            })
            dismiss()
            onCloseCallback?.invoke()
        }

        viewBinding.clDialogReadRecommend.withDebounceClick {
            openBook()
        }

        viewBinding.layoutTtsEntry.withDebounceClick {
            openTtsPlayer()
        }

        viewBinding.tvDialogReadRecommendTitle.withDebounceClick {
            openBook()
        }
        viewBinding.tvDialogReadRecommendContent.withDebounceClick {
            openBook()
        }
    }

    /**
     * The holder only keeps the item binding so `onBindViewHolder` can reach the label and cover
     * views.
     */
    class RecommendBookViewHolder(
        val viewBinding: ItemRecommendBookDialogWithRecycleViewBinding
    ) : RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Inner class, so it can reach the dialog's members if needed. It maps every adapter position
     * onto `bookList` with a modulo.
     */
    inner class RecBookAdapter(private var bookList: List<RecommendBean>) :
        RecyclerView.Adapter<RecommendBookViewHolder>() {

        /**
         * Receives the raw adapter position, not the data index. The caller folds it with `%
         * list.size`.
         */
        var onItemClick: ((Int) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecommendBookViewHolder {
            val holder = RecommendBookViewHolder(
                ItemRecommendBookDialogWithRecycleViewBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
            // The click listener is attached once per holder. It reads `adapterPosition` at click
            // time, so it stays correct after rebinding, and skips clicks while the holder has no
            // position (`NO_POSITION`).
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(pos)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecommendBookViewHolder, position: Int) {
            // Resets translation and horizontal scale so a recycled holder starts untransformed
            // before it is bound to a new position.
            holder.viewBinding.root.translationX = 0f
            holder.viewBinding.root.scaleX = 1f
            // Position 10 in a 4-book list binds book 2. The index check guards the division
            // result before indexing. An empty list would fail at the modulo before reaching the
            // check.
            val itemPos = position % bookList.size
            if (itemPos in bookList.indices) {
                holder.viewBinding.bookLabel.setLabelProvider(bookList[itemPos])
                loadImage(holder.viewBinding.sivDetailWidgetSimilarBookView, bookList[itemPos].bookCoverUrl) {
                    placeholder(DrawableIds.bookCoverPlaceholder)
                }
            }
        }

        override fun getItemCount(): Int {
            // A near-endless count lets the user keep swiping in either direction over the same
            // books. The carousel view is told the real size separately.
            return Int.MAX_VALUE
        }
    }

    /**
     * Tag chips are capped at 150dp wide. A tap reports the tag together with the current book's
     * fields, opens the tag page with the tag text as `param_tag_id`, and then dismisses the
     * dialog.
     */
    private fun createTagView(context: Context, bookTag: String): View {
        val tag = NormalTag(context)
        tag.setTagMaxWith(dpToPx(150))
        tag.setText(bookTag)
        tag.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "prevent_book_tag")
                putIfAbsent("book_id", currBook?.bookId)
                putIfAbsent("book_name", currBook?.displayBookName)
                putIfAbsent("from_book_id", fromBookId.toString())
                putIfAbsent("recommend_request_id", currBook?.recommendRequestId)
                putIfAbsent("content", bookTag)
                putIfAbsent(
                    "trigger_conditions",
                    if (isShortBook) "短篇阅读器" else "长篇阅读器"
                )
            })
            Router.getInstance().build("/main/book_store/book_tag")
                .withString("param_tag_id", bookTag)
                .navigation(context as Activity)
            this.dismiss()
        }
        return tag
    }

    /**
     * Keyed by preview URL. Entries are written from the IO coroutine in `downloadPreContent` and
     * read on the main thread in `updateBookData`, hence the concurrent map.
     */
    private var preContentCache = ConcurrentHashMap<String, String>()
    /**
     * Book ids already reported by `checkAndReportVisibleBooks`. Each book is reported at most
     * once per dialog instance, however many times it scrolls past.
     */
    private val exposedBookIds = mutableSetOf<Int>()
    private val exposedTtsEntryKeys = mutableSetOf<String>()
    /**
     * Set after the first welfare banner exposure, so later `onResume` calls skip it.
     */
    private var hasReportedWelfareEntryExpose = false

    /**
     * Runs on the IO dispatcher and reads `currBook` once to pick the URL. A blank download is not
     * cached, so the next selection of that book tries again.
     */
    private suspend fun downloadPreContent() {
        val url = currBook?.chapterPreReadUrl
        if (url.isNullOrBlank()) {
            return
        }

        val preReadContent = TextLoader.with(AppContext.getContext()).url(url).result()
        if (preReadContent.isBlank()) {
            return
        }
        preContentCache[url] = preReadContent
        // By the time the download ends, the user may have swiped to another book. The text is
        // only set if `currBook` still points at the same URL, which stops a late result from
        // overwriting a newer book's preview.
        withContext(Dispatchers.Main) {
            if (currBook?.chapterPreReadUrl == url) {
                viewBinding.tvDialogReadRecommendContent.text = preReadContent
            }
        }
    }

    private fun updateBookData(context: Context, book: RecommendBean) {
        // This event is sent before `currBook` is replaced, so it carries the fields of the book
        // shown before this call. On the first call they are null.
        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_change")
            putIfAbsent("book_id", currBook?.bookId)
            putIfAbsent("book_name", currBook?.displayBookName)
            putIfAbsent("from_book_id", fromBookId.toString())
            putIfAbsent("recommend_request_id", currBook?.recommendRequestId)
            putIfAbsent(
                "trigger_conditions",
                if (isShortBook) "短篇阅读器" else "长篇阅读器"
            )
        })
        currBook = book
        // Must follow the `currBook` assignment only for readers of `currBook`. `updateTtsEntry`
        // takes the book directly.
        updateTtsEntry(book)
        viewBinding.tvDialogReadRecommendTitle.text = book.displayBookName
        viewBinding.descriptionText.text = book.scoreNum
        // Old tags are removed first so chips from the previous book don't pile up.
        viewBinding.tagFlowLayout.removeAllViews()
        book.tags?.take(MAX_TAG_COUNT)?.forEach {
            viewBinding.tagFlowLayout.addView(createTagView(context, it))
        }
        // 有缓存的试读文案直接展示，否则去下载
        val preContent = book.chapterPreReadUrl?.let { preContentCache[it] }
        if (preContent.isNullOrBlank()) {
            lifecycleScope.launch(Dispatchers.IO) {
                downloadPreContent()
            }
        } else {
            viewBinding.tvDialogReadRecommendContent.text = preContentCache[book.chapterPreReadUrl]
        }
    }

    /**
     * The entry shows only when there is a book, the reader service reports TTS support for the
     * current user (a missing service counts as no), and the book itself supports TTS. Badge text,
     * background and colour are always refreshed, using id 0 when the book is null. An exposure is
     * reported each time the entry is shown.
     */
    private fun updateTtsEntry(book: RecommendBean?) {
        val showTtsEntry = book != null &&
            IReader.insOrNull()?.isCurrentUserSupportTts() == true &&
            book.supportTts()
        viewBinding.layoutTtsEntry.isVisible = showTtsEntry
        viewBinding.tagText.text = ReadTtsManager.getTtsEntryBadgeText(book?.bookId ?: 0)
        viewBinding.tagText.setBackgroundResource(
            ReadTtsManager.getTtsEntryBadgeBackground(book?.bookId ?: 0)
        )
        viewBinding.tagText.setTextColor(
            viewBinding.root.context.getColor(
                ReadTtsManager.getTtsEntryBadgeTextColor(book?.bookId ?: 0)
            )
        )
        viewBinding.tagText.isVisible = showTtsEntry
        if (book != null && showTtsEntry) {
            reportTtsEntryExpose(book)
        }
    }

    /**
     * Tracks the click and dismisses the dialog on every call. It navigates to the reader only
     * when a book is selected and its `bookId` is non-zero.
     */
    private fun openBook() {
        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_click")
            putIfAbsent("book_id", currBook?.bookId)
            putIfAbsent("book_name", currBook?.displayBookName)
            putIfAbsent("from_book_id", fromBookId.toString())
            putIfAbsent("recommend_request_id", currBook?.recommendRequestId)
            putIfAbsent(
                "trigger_conditions",
                if (isShortBook) "短篇阅读器" else "长篇阅读器"
            )
        })
        this.dismiss()
        val book = currBook
        if (book != null && book.bookId != 0) {
            IReader.insOrNull()
                ?.gotoBookBrowserWithAnim(
                    book.bookId,
                    "you_might_like_pop_new",
                    null,
                    null,
                    book.shortStory()
                )
        }
    }

    /**
     * Returns silently with no book selected. It logs and returns when the TTS service is missing
     * or the id is 0.
     */
    private fun openTtsPlayer() {
        val book = currBook ?: return
        val tts = ITts.insOrNull()
        if (tts == null || book.bookId == 0) {
            ILog.w(
                TAG,
                "openTtsPlayer skipped, provider unavailable or invalid bookId=${book.bookId}"
            )
            return
        }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(book.bookId)
        // Resumes from the shelf's saved chapter when it is positive, otherwise chapter 1. A shelf
        // record with `readChapId` 0, or no record at all, starts at 1.
        val chapterId = bookItem?.readChapId?.takeIf { it > 0 } ?: 1
        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_click")
            putIfAbsent("book_id", book.bookId)
            putIfAbsent("book_name", book.displayBookName)
            putIfAbsent("from_book_id", fromBookId.toString())
            putIfAbsent("recommend_request_id", book.recommendRequestId)
            putIfAbsent("position", "tts")
            putIfAbsent(
                "trigger_conditions",
                if (isShortBook) "短篇阅读器" else "长篇阅读器"
            )
        })
        this.dismiss()
        // The book is marked as listened before the player opens. Optional fields of the intent
        // are passed as null when they are blank, so the player gets either a real value or none.
        TtsReaderRewardsNoticeManager.markListened(book.bookId)
        tts.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = book.bookId,
                chapterId = chapterId,
                source = "tts_recommend_dialog",
                entry = "recommend_dialog",
                explicitReadPosition = bookItem?.readPosition?.trim()?.takeIf { position -> position.isNotEmpty() },
                chapterTitle = bookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
                bookName = book.displayBookName?.takeIf { !it.isNullOrBlank() },
                coverUrl = book.bookCoverUrl?.takeIf { !it.isNullOrBlank() },
                isShortBook = book.shortStory(),
                context = activity
            )
        )
    }

    private fun reportTtsEntryExpose(book: RecommendBean) {
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_expose")
            putIfAbsent("book_id", book.bookId)
            putIfAbsent("book_name", book.displayBookName)
            putIfAbsent("from_book_id", fromBookId.toString())
            putIfAbsent("recommend_request_id", book.recommendRequestId)
            putIfAbsent("position", "tts")
            putIfAbsent(
                "trigger_conditions",
                if (isShortBook) "短篇阅读器" else "长篇阅读器"
            )
        })
    }

    /**
     * Reports only while the banner is visible, and only once per dialog instance.
     */
    private fun reportWelfareEntryExposeIfNeeded() {
        if (hasReportedWelfareEntryExpose || viewBinding.clDialogReadRecommendWelfare.visibility != View.VISIBLE) {
            return
        }
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_rewards")
            putIfAbsent("book_id", fromBookId.toString())
        })
        hasReportedWelfareEntryExpose = true
    }

    /**
     * Returns null, meaning show the banner, only when `showWelfare` is true, safe-audit mode is
     * on and a reward tab exists. Every other combination returns a non-null reason, which the
     * caller logs before hiding the banner. The IP-limit check is reached only when safe audit is
     * off.
     */
    private fun welfareEntryHiddenReason(recommendData: RecommendBookList?): String? {
        if (recommendData?.showWelfare != true) {
            return "服务端下发show_welfare=false"
        }
        if (GlobalSwitch.isSafeAudit()) {
            if (IMain.insOrNull()?.haveRewardTab() == true) {
                return null
            }
            return "未正常展示福利页"
        }
        if (AppConfig.isIpLimitUser) {
            return "受限用户"
        }
        return "审核模式"
    }

    /**
     * Reports each real book the first time at least half of its card is visible inside the list's
     * visible area. It bails out early when there is no data, no linear layout manager, or the
     * list has no visible area, for example before layout.
     */
    private fun checkAndReportVisibleBooks() {
        val dataList = data?.list ?: return
        if (dataList.isEmpty()) return

        val recyclerView = viewBinding.rrvDialogReadRecommend
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // 1. 获取列表卡片可见区域（复用通用工具类）
        val listVisibleRect = ListItemExposeHelper.copyListVisibleRect(recyclerView)
        if (listVisibleRect.width() <= 0 || listVisibleRect.height() <= 0) return

        // Only attached children are checked. Each child's adapter position is folded back into
        // the data with the same modulo the adapter uses.
        for (i in 0 until lm.childCount) {
            val itemView = lm.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(itemView) ?: continue
            val adapterPos = holder.adapterPosition
            if (adapterPos == RecyclerView.NO_POSITION) continue

            val itemPos = adapterPos % dataList.size
            if (itemPos !in dataList.indices) continue
            val book = dataList[itemPos]

            // 2. 空书籍过滤
            if (book.bookId == 0) continue
            // 3. 已上报过跳过
            if (book.bookId in exposedBookIds) continue

            // 4. 【复用通用工具】判断 Item 可见面积是否超过一半
            val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(itemView)
            val itemLocationRect = ListItemExposeHelper.copyItemLocationRect(itemView)
            if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(
                    listVisibleRect, itemVisibleRect, itemLocationRect)) continue

            // 5. 达到条件，标记已上报 + 上报埋点
            exposedBookIds.add(book.bookId)
            // The `position` = "tts" field is added only for books whose `listenAvailable` is set.
            viewBinding.root.doTrackEvent("get_window_content", JSONObject().apply {
                putIfAbsent("window_name", "prevent_book_expose")
                putIfAbsent("book_id", book.bookId)
                putIfAbsent("book_name", book.displayBookName)
                putIfAbsent("from_book_id", fromBookId.toString())
                putIfAbsent("recommend_request_id", book.recommendRequestId)
                if (book.listenAvailable) {
                    putIfAbsent("position","tts")
                }
                putIfAbsent(
                    "trigger_conditions",
                    if (isShortBook) "短篇阅读器" else "长篇阅读器"
                )
            })
            ILog.d(TAG, "上报推荐书曝光: bookId=${book.bookId}, bookName=${book.displayBookName}, recommendRequestId=${book.recommendRequestId}")
        }
    }

    /**
     * Takes a data index, not a physical position. Indices outside the list are ignored.
     */
    private fun scrollToRealData(realPosition: Int) {
        val dataList = data?.list ?: return
        if (realPosition < 0 || realPosition >= dataList.size) return
        viewBinding.rrvDialogReadRecommend.scrollToRealPosition(realPosition)
    }

    /**
     * Set by the host through `setOnCloseCallback`. Called only from the close button handler, so
     * dismissals through a book, tag or TTS entry don't trigger it.
     */
    private var onCloseCallback: (() -> Unit)? = null;

    fun setOnCloseCallback(callback: () -> Unit) {
        onCloseCallback = callback
    }
}
