/*
 * Shows a bottom dialog that sells access to a book's chapters and downloads the content that was
 * bought. newInstance and show pack the book id, name, chapter index and tracking sources into the
 * argument Bundle, and the getters below read them back with fallbacks. onCreateView builds a
 * FrameLayout that holds the FeeChapOrderView and a status layer on top of it, and hooks tracking
 * to the parent fragment's view. When a payment succeeds, the dialog starts chapter downloads
 * through the activity's BookBrowserViewModel, sends a success event and dismisses itself. A
 * cancel or close sends a cancel event instead.
 */
package com.torbedor.eva.readUI.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.fee.FeeChapOrderView
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.reader.ui.databinding.ReadPageStatusBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import org.json.JSONObject

class BookChapOrderDialog : BottomDialogFragment() {

    /**
     * These are set in onCreateView and cleared in onDestroyView, so callbacks that fire after the
     * view is gone find null and do nothing.
     */
    private var contentTrackView: FrameLayout? = null
    private var pageStatusBinding: ReadPageStatusBinding? = null
    private var feeChapOrderView: FeeChapOrderView? = null

    /**
     * A new provider lookup runs on each access, and it is scoped to the activity so the reader's
     * existing BookBrowserViewModel is shared. requireActivity throws if the dialog is not
     * attached.
     */
    private val bbfViewModel: BookBrowserViewModel
        get() {
            return ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
            )[BookBrowserViewModel::class.java]
        }

    private val bookId: Int
        get() {
            // An Int or a numeric String is accepted. Anything else, including a missing key or an
            // unparseable string such as "abc", yields 0; "12" yields 12.
            return when (val value = arguments?.get(PARAM_BOOK_ID)) {
                is Int -> value
                is String -> value.toIntOrNull() ?: 0
                else -> 0
            }
        }

    /**
     * newInstance may store a null name, and the safe cast turns that into "".
     */
    private val bookName: String
        get() = arguments?.get(PARAM_BOOK_NAME) as? String ?: ""

    private val chapIndex: Int
        get() {
            return when (val value = arguments?.get(PARAM_CHAP_INDEX)) {
                is Int -> value
                is String -> value.toIntOrNull() ?: 0
                else -> 0
            }
        }

    private val position: String
        get() = arguments?.get(PARAM_POSITION) as? String ?: ""

    private val argSource: String
        get() = arguments?.get(PARAM_ARG_SOURCE) as? String ?: ""

    // Falls back to the recharge position when no explicit source was passed
    private val trackPositionFrom: String
        get() = (arguments?.get(PARAM_TRACK_POSITION_FROM) as? String)
            ?.takeIf { it.isNotEmpty() }
            ?: position

    /**
     * The chapter number used for tracking is one-based, so chapIndex 4 gives 5. It is forced to 1
     * when trackPositionFrom equals that one literal.
     */
    private val trackCid: Int
        get() = if (trackPositionFrom == "首章前书详") {
            1
        } else {
            chapIndex + 1
        }

    /**
     * Back presses and outside touches can cancel the dialog, which routes through onCancel.
     */
    override fun dialogCancelable(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "BB_FeeChapDialog"
        private const val PARAM_BOOK_ID = "book_id"
        private const val PARAM_BOOK_NAME = "book_name"
        private const val PARAM_CHAP_INDEX = "chap_index"
        private const val PARAM_POSITION = "position"
        private const val PARAM_ARG_SOURCE = "arg_source"
        private const val PARAM_TRACK_POSITION_FROM = "track_position_from"

        /**
         * trackPositionFrom defaults to position. Even an explicit empty string falls back to
         * position in the getter.
         */
        fun newInstance(
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            position: String,
            argSource: String = "",
            trackPositionFrom: String = position
        ): BookChapOrderDialog {
            return BookChapOrderDialog().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_BOOK_ID, bookId)
                    putString(PARAM_BOOK_NAME, bookName)
                    putInt(PARAM_CHAP_INDEX, chapIndex)
                    putString(PARAM_POSITION, position)
                    putString(PARAM_ARG_SOURCE, argSource)
                    putString(PARAM_TRACK_POSITION_FROM, trackPositionFrom)
                }
            }
        }

        fun show(
            fragment: Fragment,
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            position: String,
            argSource: String = "",
            trackPositionFrom: String = position
        ) {
            // The dialog is added to the given fragment's childFragmentManager, so parentFragment
            // in onCreateView is that fragment.
            newInstance(bookId, bookName, chapIndex, position, argSource, trackPositionFrom)
                .show(fragment.childFragmentManager, "book_chap_order")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel runs only on a user cancel, not on dismiss(). The close button reports through
        // its own callback instead.
        reportCancelTrack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val contentView = FrameLayout(context)
        contentTrackView = contentView
        // The callback fills default tracking fields with putIfAbsent, so values already set on an
        // event are kept. The parent node is null when the parent fragment has no view.
        ViewTrack(contentView) { _, _, item ->
            item?.let {
                it.putIfAbsent("cid", (chapIndex + 1).toString())
                it.putIfAbsent("book_name", bookName)
                it.putIfAbsent("book_id", bookId.toString())
                it.putIfAbsent("position_from", trackPositionFrom)
            }
            false
        }.setAppointParentNode(parentFragment?.view?.getViewTrack())
        // The status layer is inflated first. The order view is inserted below it at index 0, so
        // loading and error states cover the order content.
        ReadPageStatusBinding.inflate(LayoutInflater.from(context), contentView).apply {
            pageStatusBinding = this
            contentLayout.setBackgroundResource(DrawableIds.statusErrorBackground)
            progressBar.setBallColor(ColorIds.progressBallFirst, ColorIds.progressBallSecond)
        }
        onCreateOrderView(contentView).apply {
            feeChapOrderView = this
        }.let { orderView ->
            val view = orderView.onCreateView(contentView)
            // Falls back to the default theme when the shared LiveData holds no value yet.
            val themeBean = bbfViewModel.browserSettingTheme.value
                ?: ReadTheme.DEF_THEME.theme
            orderView.onReadThemeChanged(themeBean)
            contentView.addView(view, 0)
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so later callbacks and reportCancelTrack stop early instead of
        // touching detached views.
        pageStatusBinding = null
        contentTrackView = null
        feeChapOrderView = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, hiding the status bar and setting light-on-dark system bar colours
        // while the dialog is visible.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBarBackground)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.navigationBarBackground)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    private fun onCreateOrderView(rootView: FrameLayout) = FeeChapOrderView().also { view ->
        val downloadRequired = try {
            val download = (bbfViewModel.browserData?.mBook as? Book_SerialEPUB)
                ?.needDownloadChap(chapIndex) == true
            download
        } catch (e: Exception) {
            false
        }
        // frame is the loading indicator and contentLayout is the error panel. Each method shows
        // at most one of them.
        val statusControl = object : IChapFeeView.IStatusControl {

            override fun showStatusLoading() {
                pageStatusBinding?.apply {
                    frame.visibility = View.VISIBLE
                    contentLayout.visibility = View.GONE
                }
            }

            override fun showStatusError(errorTips: String?, click: ((View) -> Unit)?) {
                pageStatusBinding?.apply {
                    frame.visibility = View.GONE
                    contentLayout.visibility = View.VISIBLE
                    if (!errorTips.isNullOrEmpty()) {
                        retryView.text = errorTips
                    } else {
                        retryView.text = retryView.context.getString(StringIds.defaultErrorTips)
                    }
                    // The click handler is replaced each time an error is shown. A null click
                    // makes the button do nothing.
                    errorBtn.withDebounceClick { click?.invoke(it) }
                }
            }

            override fun hideStatusView() {
                pageStatusBinding?.apply {
                    frame.visibility = View.GONE
                    contentLayout.visibility = View.GONE
                }
            }
        }
        val initInfo = IChapFeeView.InitInfo(
            fragment = this,
            bookId = bookId,
            bookName = bookName,
            chapIndex = chapIndex,
            form = 2,
            position = position,
            trackPositionFrom = trackPositionFrom,
            vmStoreOwner = this,
            lifecycleOwner = this,
            price = 0f,
            originalPrice = 0f,
            statusControl = statusControl,
            chapPaySuccessBlock = { cfg, result, autoOrder ->
                ILog.i(TAG, "【${chapIndex}】消费成功")
                try {
                    val singleUrl = result.singleUrl
                    val multiUrl = result.multiUrl
                    // One is subtracted from the config value before it is compared with
                    // zero-based chapter indices. For example, chapIndex 4 with
                    // maxDownloadChapterId 10 gives maxDownload 9. If a single download is needed,
                    // chapter 4 is fetched alone and then the pack covers 5 to 9. Otherwise the
                    // pack covers 4 to 9.
                    val maxDownload = cfg.maxDownloadChapterId - 1
                    ILog.i(TAG, "最大Download章节数：$maxDownload")
                    if (downloadRequired && !singleUrl.isNullOrBlank()) {
                        ILog.i(TAG, "Download单章：$singleUrl")
                        bbfViewModel.downloadChap(chapIndex, singleUrl)
                        // The pack is skipped when the next chapter is already past maxDownload or
                        // when there is no multi-chapter URL.
                        if (chapIndex + 1 <= maxDownload && !multiUrl.isNullOrBlank()) {
                            ILog.i(TAG, "Download后续${maxDownload - (chapIndex + 1)}章：$multiUrl")
                            bbfViewModel.downloadPack(chapIndex + 1, maxDownload, multiUrl)
                        }
                    } else if (!multiUrl.isNullOrBlank()) {
                        ILog.i(TAG, "Download多章：$multiUrl")
                        bbfViewModel.downloadPack(chapIndex, maxDownload, multiUrl)
                    }
                    // Chapter assets are reloaded with force after a purchase, so the newly
                    // unlocked content replaces what was loaded before.
                    bbfViewModel.loadOriginChapterAssetIfNeed(force = true)
                    // The consumption record takes the view's current autoOrder, while the success
                    // event below reports the callback's autoOrder argument.
                    bbfViewModel.updateBookConsumptionRecord(view.autoOrder)
                    // Purchase details come from cfg, balances and counts are read from the order
                    // view, and book fields come from the arguments. The event is fired on the
                    // dialog's root view.
                    JSONObject().apply {
                        putIfAbsent("is_auto_purchase", autoOrder)
                        putIfAbsent("batch_gear_price", cfg.price.toString())
                        putIfAbsent("batch_gear_amount", cfg.count.toString())
                        putIfAbsent("recharge_source", position)
                        putIfAbsent("position_from", trackPositionFrom)
                        putIfAbsent("is_recommend", cfg.recommended)
                        putIfAbsent("open_book_type", argSource)
                        putIfAbsent("book_id", bookId.toString())
                        putIfAbsent("book_name", bookName)
                        putIfAbsent("cid", trackCid.toString())
                        putIfAbsent("unlock_chapter_cnt", view.unlockChapterCount)
                        putIfAbsent("charge_cid", view.chargeCid.toString())
                        putIfAbsent("gear_original_amount", cfg.originalPrice.toString())
                        putIfAbsent("coins_balance", view.coinsBalance)
                        putIfAbsent("bonus_balance", view.bonusBalance)
                    }.let { m ->
                        rootView.doTrackEvent("task_bulkbuy_unlock_success", m)
                    }
                } catch (e: Exception) {
                    // Errors during the download or tracking steps are only logged, and the
                    // dismiss that follows still runs.
                    ILog.e(TAG, "Failed to unlock chapters", e)
                }
                dismiss()
            },
            theme = bbfViewModel.browserSettingTheme.value
                ?: ReadTheme.DEF_THEME.theme,
            argSource = argSource,
            onPurchaseFinished = null,
            onClickClose = {
                reportCancelTrack()
                dismiss()
            }
        )
        // onInit receives all callbacks before onCreateView asks the order view for its view.
        view.onInit(initInfo)
    }

    /**
     * Returns silently once the view has been destroyed. Otherwise it reports the current unlock
     * count, gear count and balances as a cancel click.
     */
    private fun reportCancelTrack() {
        val dlg = feeChapOrderView ?: return
        val contentView = contentTrackView ?: return
        JSONObject().apply {
            putIfAbsent("position", "read_consume_cancel")
            putIfAbsent("unlock_chapter_cnt", dlg.unlockChapterCount)
            putIfAbsent("gear_cnt", dlg.gearCount)
            putIfAbsent("coins_balance", dlg.coinsBalance)
            putIfAbsent("bonus_balance", dlg.bonusBalance)
        }.let { map ->
            contentView.doTrackEvent("click_read_content", map)
        }
    }
}
