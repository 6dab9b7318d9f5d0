/*
 * Hosts one short book inside a parent pager page and decides whether to show loading, error or
 * reader content. onCreate copies the arguments into fields, and onViewCreated requests book
 * detail and tries to open the book. If the book file exists, the view model's openBook callback
 * adds a ShortBookBrowserFragment child, either at once or after the pager stops scrolling.
 * Otherwise a download starts, and the DownloadSuccess status runs the open attempt again. The
 * bookStatus LiveData drives which panel is visible, and the activity-scoped container view model
 * supplies night mode and the pager's scroll state.
 */
package com.torbedor.eva.readUI.shortbook

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.log.api.ILog
import com.torbedor.base.FragmentBase
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserWrapBinding
import com.torbedor.readnovel.reader.ui.event.OpenBookResultTechEvent
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.FileUtils
import app.runtime.ToastUtils
import reader.book.ExtraKeys
import kotlinx.coroutines.launch
import epub.EpubPathUtil

class ShortBookWrapperFragment : FragmentBase() {

    private var binding: LayoutShortBookBrowserWrapBinding? = null

    /**
     * Set in onCreate, with -1 when absent. 0 means a local file taken from "book_path", and any
     * value below 0 makes tryOpenBook close the page.
     */
    var argBookId = -1

    private var argSource = ""

    private var argDeepLink: String? = null

    /**
     * Read with a default of -1, so it is null only when there are no arguments.
     */
    private var argOpenChapId: Int? = null

    private var argDeepLinkSource: String? = null

    /**
     * This page's index in the parent. Index 0 reuses the parent's cached detail and may wait for
     * the account name.
     */
    private var inParentPos = -1

    val delayOpenLimit = 2

    /**
     * Set when an open is postponed until the pager goes idle, and cleared by scrollObs before it
     * opens the book.
     */
    internal var delayOpen: Boolean = false

    private val viewModel: BookBrowserViewModel by viewModels()

    /**
     * The child reader created by openBook. childIsFold prefers its fold flag once it exists.
     */
    var bookBrowserFragment: ShortBookBrowserFragment? = null

    // 以 Activity 为 owner，使同一 Activity 下的页面共用该 ViewModel
    internal val containerViewModel: ShortBookContainerViewModel by viewModels({ requireActivity() })

    var isFold = false

    /**
     * Lazy, so it must first be read after onCreate has set argBookId. Id 0 reads the path from
     * arguments, with "" when missing, and any other id maps to the serialized EPUB path for that
     * id.
     */
    private val argBookFilePath: String by lazy {
        val bidShortBook = arguments
        if (argBookId == 0) bidShortBook?.getString("book_path", "") ?: "" else {
            EpubPathUtil.getSerializedEpubBookPathName(argBookId)
        }
    }

    private val argResDownUrl: String? by lazy {
        arguments?.getString("book_res_down_url", null)
    }

    private val argChapDownUrl: String? by lazy {
        arguments?.getString("book_chap_Down_url", null)
    }

    // 用于获取短书章节id，兼容字符串和 int 两种传递方式
    private val argChapId: Int? by lazy {
        val args = arguments
        if (args == null || !args.containsKey("cid")) return@lazy null
        // "12" gives 12, while "abc" or a non-Int type gives null.
        when (val value = args.get("cid")) {
            is String -> try {
                value.toInt()
            } catch (e: Exception) {
                null
            }
            else -> value as? Int
        }
    }

    private val localBookItem by lazy {
        IBookShelf.insOrNull()?.getBookItem(argBookId)
    }

    /**
     * Kept in one lazy instance, so every postponed open is handled by the same object. The
     * observer is never removed, and delayOpen stops a later idle state from opening the book
     * again.
     */
    private val scrollObs: (Int) -> Unit by lazy {
        object : (Int) -> Unit {
            override fun invoke(state: Int) {
                // 页面滑动停止后再执行延迟的开书
                if (state == 0 && delayOpen) {
                    delayOpen = false
                    openBook(argBookFilePath)
                }
            }
        }
    }

    /**
     * Computed once, at the first openBook call. A positive chapter id from arguments opens at
     * that chapter. Otherwise the shelf item's saved reading position is used, and a missing or
     * empty position falls back to chapter 0, offset 0.
     */
    private val openPosition by lazy {
        val argOpenChapId1 = argOpenChapId
        if (argOpenChapId1 != null && argOpenChapId1 > 0) {

            val create = core.createPosition(argOpenChapId1, 0, false)
            return@lazy create
        }
        localBookItem?.readPosition.orEmpty().ifEmpty {
            core.createPosition(0, 0, false)
        }
    }

    /**
     * Swaps the error icon, the reload background and the text colors between day and night
     * resources.
     */
    private fun changeNightMode(isNight: Boolean) {
        binding?.run {
            if (isNight) {
                imageView.setImageResource(ThemeResourceIds.iconErrorNight)
                reload.setBackgroundResource(ThemeResourceIds.bgReloadNight)
                reload.setTextColor(
                    root.context.getColor(ColorIds.textColorNight)
                )
                textView.setTextColor(
                    root.context.getColor(ColorIds.textColorNight)
                )

            } else {
                imageView.setImageResource(ThemeResourceIds.iconErrorDay)
                reload.setBackgroundResource(ThemeResourceIds.bgReloadDay)
                reload.setTextColor(
                    root.context.getColor(ColorIds.textColorDay)
                )
                textView.setTextColor(
                    root.context.getColor(ColorIds.textColorDay)
                )
            }
        }
    }

    /**
     * Follows the child's fold state once the child exists, and this fragment's own argument
     * before then.
     */
    private fun childIsFold(): Boolean {
        return bookBrowserFragment?.isFold ?: isFold
    }

    private fun getParentFrag(): ShortBookContainerFragment? {
        val findFragment = parentFragment
        if (findFragment is ShortBookContainerFragment) return findFragment
        return null
    }

    private fun initViewModel() {
        //观察父页面的日夜间模式
        containerViewModel.nightModeData.observe(viewLifecycleOwner) {
            changeNightMode(it)
        }

        // Binds the shelf item found by file path so the view model can derive bookStatus from it.
        viewModel.setBookItemLiveData(IBookShelf.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath))
        viewModel.bookStatus.observe(viewLifecycleOwner) {
            ILog.i("SBB_F", "书籍状态发生变化 最新状态为 ：$it")
            when (it) {
                BookBrowserViewModel.BookStatus.Downloading -> {
                    showLoading()
                }
                BookBrowserViewModel.BookStatus.DownloadSuccess -> {
                    // The file should now exist. If it still does not, the failure is reported and
                    // the error panel is shown.
                    tryOpenBook {
                        OpenBookResultTechEvent(
                            argSource,
                            argDeepLinkSource,
                            argBookId.toString(),
                            argDeepLink,
                            "failed",
                            "download success, open failed"
                        ).report()
                        showError()
                    }
                }
                BookBrowserViewModel.BookStatus.DownloadFail -> {
                    OpenBookResultTechEvent(
                        argSource,
                        argDeepLinkSource,
                        argBookId.toString(),
                        argDeepLink,
                        "failed",
                        "download failed"
                    ).report()
                    showError()
                }
                BookBrowserViewModel.BookStatus.Opening -> {
                    showLoading()
                }
                BookBrowserViewModel.BookStatus.OpenSuccess -> {
                    showContent()
                }
                BookBrowserViewModel.BookStatus.OpenFail -> {
                    showError()
                }
                else -> {
                }
            }
        }
        // Paints the background from the current reader theme, or from the default theme when none
        // is set yet.
        val dateThemeBean = (viewModel.browserSettingTheme.value ?: ReadTheme.DEF_THEME.theme)
        binding?.root?.background = ColorDrawable(dateThemeBean.bgColor)
    }

    private fun showContent() {
        binding?.run {
            linearLayout.visibility = View.GONE
            firstLoadingImage.visibility = View.GONE
            secondLoadingImage.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the error panel with the reload button and hides both loading images.
     */
    private fun showError() {
        binding?.run {
            linearLayout.visibility = View.VISIBLE
            firstLoadingImage.visibility = View.GONE
            secondLoadingImage.visibility = View.GONE
        }
    }

    private fun showLoading() {
        binding?.run {
            linearLayout.visibility = View.GONE

            // A folded layout uses the second loading image and an unfolded layout uses the first,
            // so only one is ever visible.
            if (childIsFold()) {
                secondLoadingImage.visibility = View.VISIBLE
                firstLoadingImage.visibility = View.GONE
            } else {
                secondLoadingImage.visibility = View.GONE
                firstLoadingImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Internal so the delayed path in scrollObs can call it too. Each call builds a new child
     * reader tagged "SBB_F".
     */
    internal fun openBook(path: String) {
        ILog.i("SBB_F", "进入开书流程，当前的书籍路径为 ：$path，开书位置：$openPosition")
        showLoading()
        lifecycleScope.launch {
            // 更新书籍路径信息
            if (argBookId > 0) {
                IBookShelf.insOrNull()?.updateBookItem(argBookId, false, true) {
                    filePath = path
                }
                ILog.i("SBB_F", "更新书籍路径信息，保存到数据库中")
            }
            //排除fragment的影响
            val beginTransaction = childFragmentManager.beginTransaction()
            val findFragmentByTag = childFragmentManager.findFragmentByTag("SBB_F")
            // Removes any earlier child inside the same transaction as the replace, so only one
            // reader stays attached.
            if (findFragmentByTag != null) {
                beginTransaction.remove(findFragmentByTag)
                ILog.e("SBB_F", "当前已经存在 SBB_F，移除后添加新的")
            }
            bookBrowserFragment = ShortBookBrowserFragment().apply {
                arguments = Bundle().apply {
                    // 传入书籍基础信息
                    putString(ExtraKeys.filePathKey, path)
                    putInt(ExtraKeys.bookIdKey, argBookId)
                    putString(ExtraKeys.readPositionKey, openPosition)
                    // 传入进入页面的事件数据
                    putString("origin_deeplink", argDeepLink)
                    putString("deeplink_source", argDeepLinkSource)
                    putString("source", argSource)
                    putBoolean("arg_fold", this@ShortBookWrapperFragment.isFold)
                    putInt("arg_page_pos", inParentPos)
                    // Passed whenever arguments existed, which includes the default of -1.
                    argOpenChapId?.let { putInt("event_open_cid", it) }
                }
            }
            bookBrowserFragment?.let { fragment ->
                beginTransaction.replace(ResourceIdSlots.browserContainer, fragment, "SBB_F")
                // Allows the commit after state is saved, because the coroutine may resume late.
                beginTransaction.commitAllowingStateLoss()
            }
        }
    }

    private fun requestDataAndOpenBook() {
        viewModel.setBookItemLiveData(IBookShelf.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath))
        if (inParentPos == 0) {
            // The first page takes the detail the parent already holds and does not wait for a
            // network response.
            getParentFrag()?.localBookDetail?.let { lst ->
                lst.let {
                    viewModel.bookDetail.value = lst
                }
            }
        }
        // 首次启动且账号名为空时，等账号名可用后再请求书籍详情
        if (inParentPos == 0 && AppConfig.isFirstLaunch && TextUtils.isEmpty(account().name)) {
            account().liveName.observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    if (!TextUtils.isEmpty(t)) {
                        viewModel.requestBookDetailIfNeed(argBookId, true)
                        account().liveName.removeObserver(this)
                    }
                }
            })
        } else {
            viewModel.requestBookDetailIfNeed(argBookId, true)
        }
        ILog.d("SBB_F", "阅读页创建，尝试开书流程")
        // The fallback downloads chapter 0 only for server books (id above 0). A missing local
        // file with id 0 gets no download here.
        tryOpenBook {
            if (argBookId > 0) {
                ILog.d("SBB_F", "书籍文件不存在，将执行书籍下载流程，书籍 id ：$argBookId，书籍的下载地址为：$argBookFilePath")
                viewModel.downloadBook(
                    argBookId,
                    argBookFilePath,
                    0,
                    this,
                    argResDownUrl,
                    argChapDownUrl
                )
            }
        }
    }

    /**
     * Checked in this order: an invalid id closes the page, an existing file opens, and otherwise
     * onError runs. onError lets each caller decide between downloading and reporting.
     */
    private fun tryOpenBook(onError: () -> Unit) {
        ILog.i("SBB_F", "进入尝试开书流程，当前的 bid ：$argBookId")
        if (argBookId < 0) {
            ILog.e("SBB_F", "开书失败，书籍 id 小于 0 ，将弹出 Toast 提示用户并关闭阅读页面")
            ToastUtils.centerShow(context?.getString(StringIds.openBookFailed))
            this.finish()
        } else if (FileUtils.isExist(argBookFilePath)) {
            ILog.i("SBB_F", "书籍文件存在，直接打开阅读页面，文件为：$argBookFilePath")
            viewModel.openBook {
                // 页面滑动静止时直接开书，否则等滑动结束后再开书
                if (containerViewModel.pageScrollStateData.value == 0) {
                    openBook(argBookFilePath)
                } else {
                    containerViewModel.pageScrollStateData.observe(this@ShortBookWrapperFragment, scrollObs)
                    delayOpen = true
                }
            }
        } else {
            ILog.e("SBB_F", "书籍文件不存在，执行异常流程")
            onError.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each missing argument falls back to a default: -1, "", null or false.
        argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
        argSource = arguments?.getString("source", "") ?: ""
        argDeepLink = arguments?.getString("origin_deeplink", null)
        argDeepLinkSource = arguments?.getString("deeplink_source", null)
        argOpenChapId = arguments?.getInt("event_open_cid", -1)
        isFold = (arguments?.getBoolean("arg_fold", false) ?: false)
        inParentPos = (arguments?.getInt("arg_page_pos", -1) ?: -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = LayoutShortBookBrowserWrapBinding.inflate(inflater)
        binding.reload.withDebounceClick {
            viewModel.downloadBook(
                argBookId,
                argBookFilePath,
                if (IOpenSettings.instOrNull()?.getOpenBookDownloadSwitch() == true) 0 else argChapId ?: 0,
                this,
                argResDownUrl,
                argChapDownUrl
            )
        }
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        // Detaches the child reader before this fragment goes away.
        removeChild()
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding?.firstLoadingImage?.clearAnim()
        super.onDestroyView()
    }

    /**
     * The book request runs before the status observer is attached in initViewModel, and the theme
     * is then applied from the container's current mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestDataAndOpenBook()
        initViewModel()
        changeNightMode(containerViewModel.isNightMode())

    }

    /**
     * Removes the tagged child reader, if any, in its own transaction. Nothing is done when no
     * child exists.
     */
    fun removeChild() {
        val findFragmentByTag = childFragmentManager.findFragmentByTag("SBB_F")
        if (findFragmentByTag != null) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.remove(findFragmentByTag)
            ILog.e("SBB_F", "当前已经存在 SBB_F，移除后添加新的")
            beginTransaction.commitAllowingStateLoss()
        }
    }
}
