/*
 * Builds a base fragment for a list that can be pulled to refresh and paged, with a state view for
 * loading, empty and retry. createRefreshList makes the layout manager, adapter, refresh header,
 * load-more footer and RefreshList through overridable factories, and onViewCreated wires them,
 * keeps refresh and load-more off, and starts the first load. load skips blocked sources and runs
 * the Loadable on the IO dispatcher. Results come back through dataResultLiveData into
 * onDataResultChanged, which binds data under dataMutex and then lets notifyLoadFinish choose the
 * state view and end the refresh or load-more animation.
 */
package com.torbedor.base.page.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import com.torbedor.readnovel.sdk.layout.list.loadmore.SimpleLoadMore
import com.torbedor.readnovel.sdk.layout.refresh.header.normal.LoadingHeader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import refresh.RefreshHeader

/**
 * Data is the type of one successful result passed to notifyListBindData; subclasses supply
 * dataLoader, dataResultLiveData and that binder.
 */
abstract class ListFragment<Data> : ToolBarFragment() {

    companion object {

        private const val TAG = "Base_ListFragment"

        /**
         * Read once when the companion object is set up; it gates the debug logs, but the
         * blocked-source error in load is logged either way.
         */
        private val DEBUG = BuildConfigProvider.debugWithLog()

    }

    /**
     * Assigned in createRefreshList, so reading it before the content view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
        protected set

    protected lateinit var layoutManager: RecyclerView.LayoutManager

    protected var loadMore: LoadMore? = null

    protected lateinit var refreshHeader: RefreshHeader

    lateinit var refreshList: RefreshList
        protected set

    /**
     * Makes binds from onDataResultChanged and onResumeBody take turns, so two notifyListBindData
     * calls never overlap at their suspension points.
     */
    protected val dataMutex = Mutex()

    /**
     * Kept from onCreate so that a later PAGE_CACHE success can restore the scroll offset.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * When true, the first real load waits for onResume, which sends PAGE_CREATE once and clears
     * the flag. A PAGE_CACHE success also clears it, so a restored page skips that resume load.
     */
    private var loadDataWhenResume = lazyLoadUntilResume()

    protected open fun lazyLoadUntilResume() : Boolean {
        return true
    }

    private fun finishLoadMore() {
        refreshList.listLayout.finishLoadMore()
    }

    private fun finishRefresh(isSuccess: Boolean) {
        refreshList.refreshLayout.finishRefresh(isSuccess)
    }

    /**
     * A true value puts the footer in its loading state, ready for the next page; a false value
     * shows the no-more footer.
     */
    private fun setHasMore(hasMore: Boolean) {
        refreshList.listLayout.setHasMore(hasMore)

        if (hasMore) {
            showHasMoreView()
        } else {
            showNoMoreView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        if (DEBUG) ILog.d(TAG, "【${pageName ?: javaClass.simpleName}】onCreate $savedInstanceState")
    }

    /**
     * Does nothing when onCreateLoadMore returned null; tapping the footer's error state reloads
     * with LOAD_ERROR_CLICK.
     */
    open fun addFooterItem(listLayout: ListLayout) {
        loadMore?.also {
            refreshList.listLayout.addHeaderView(View(context))
            listLayout.addFooterView(it.view)
            it.onErrorClick { load(Loadable.From.LOAD_ERROR_CLICK) }
        }
    }

    /**
     * Each factory gets the activity as its context, and refreshList is built last, after the
     * parts it may use. requireActivity throws if the fragment is not attached.
     */
    protected fun createRefreshList(): RefreshList {
        requireActivity().apply {
            layoutManager = onCreateLayoutManager(this)

            adapter = onCreateAdapter(this)

            refreshHeader = onCreateRefreshHeader(this)

            loadMore = onCreateLoadMore(this)

            refreshList = onCreateRefreshList(this)

            onAdapterCreated(adapter)
        }

        return refreshList
    }

    abstract val dataLoader : Loadable?

    abstract val dataResultLiveData : LiveData<DataResult<Data>>?

    open fun hideListLayout() {
        refreshList.listLayout.isVisible = false
    }

    /**
     * Counts only body items, so header and footer views never make the page count as non-empty.
     */
    open fun isPageEmpty() : Boolean = refreshList.listLayout.getBodyCount() == 0

    /**
     * By default NET_CACHE is dropped. With lazy loading on, the NET_CACHE request from
     * onViewCreated is ignored, and the real load comes from onResume as PAGE_CREATE.
     */
    open fun isShieldLoadFrom(from: Loadable.From) : Boolean {
        return from == Loadable.From.NET_CACHE
    }

    open fun isSupportLoadMore() : Boolean = true

    open fun isSupportRefresh() : Boolean = true

    open fun load(from: Loadable.From, bundle: Bundle? = null) {
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】执行数据加载，来源：$from，bundle：$bundle，loader：${this.dataLoader}")

        if (isShieldLoadFrom(from)) {
            ILog.e(TAG, "【${pageName ?: javaClass.simpleName}】屏蔽了来源为 $from 的加载请求，如需放开，需要重写 ${javaClass.simpleName}#isShieldLoadFrom 函数")
            return
        }

        // A null loader means no load. The coroutine belongs to lifecycleScope, so it is cancelled
        // with the fragment, and results arrive through dataResultLiveData, not from this call.
        dataLoader?.also {
            lifecycleScope.launch(Dispatchers.IO) {
                loadData(it,from, bundle)
            }
        }
    }

    /**
     * Empty page with success shows the empty view; empty page with a failed refresh shows retry;
     * empty page with a failed load-more leaves the state view as it is; any content shows the
     * list.
     */
    protected open fun notifyLoadFinish(from: Loadable.From, isSuccess: Boolean) {
        if (isPageEmpty()) {
            if (isSuccess) {
                showStateViewEmpty()
            } else if (from.isRefresh) {
                showStateViewRetry()
            }
        } else {
            showStateViewContent()
        }

        // A refresh failure over existing content keeps the list and calls tipRefreshFail; a
        // load-more failure puts the footer into its error state.
        if (from.isRefresh) {
            finishRefresh(isSuccess)
            if (!isPageEmpty() && !isSuccess) {
                tipRefreshFail()
            }
        } else if (from.isLoadMore()) {
            finishLoadMore()
            if (!isSuccess) {
                showLoadMoreErrorView()
            }
        }
    }

    abstract suspend fun notifyListBindData(data: Data)

    /**
     * Runs on the IO dispatcher from load; override it to wrap or replace the loader call.
     */
    protected open suspend fun loadData(loader: Loadable, from: Loadable.From, bundle: Bundle?) {
        loader.load(from, bundle)
    }

    protected open fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {

    }

    protected open fun onCreateAdapter(context: Context) : RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return MultiTypeAdapter()
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View? {
        return createRefreshList()
    }

    protected open fun onCreateLayoutManager(context: Context) : RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    protected open fun onCreateLoadMore(context: Context) : LoadMore? = SimpleLoadMore(context)

    protected open fun onCreateRefreshHeader(context: Context) : RefreshHeader {
        return LoadingHeader(context)
    }

    protected open fun onCreateRefreshList(context: Context) : RefreshList {
        return RefreshList(context)
    }

    /**
     * Called by the LiveData observer on the main thread.
     */
    open fun onDataResultChanged(result: DataResult<out Data>) {
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】页面数据发生变化，最新数据为：${result}")

        val from = result.from
        when (result) {
            is DataResult.Loading -> {
                // An empty page always shows the full-page loading view; otherwise refresh and
                // cache sources animate the header, and load-more uses the footer.
                if (isPageEmpty()) {
                    showStateViewLoading()
                } else if (from.isRefresh || from.isCache()) {
                    showRefreshView()
                } else if (from.isLoadMore()) {
                    showLoadingView()
                }
            }

            is DataResult.Success -> {
                // Binding happens before notifyLoadFinish, so isPageEmpty already reflects the new
                // data when the state view is chosen.
                lifecycleScope.launch(Dispatchers.Main) {
                    dataMutex.withLock {
                        notifyListBindData(result.data)
                    }

                    // A restored page goes back to its saved scroll position and cancels the
                    // pending resume load.
                    if (from == Loadable.From.PAGE_CACHE) {
                        savedInstanceState?.also { restoreListLayoutOffset(it) }
                        loadDataWhenResume = false
                    }

                    notifyLoadFinish(from, true)
                    setHasMore(result.hasMore)
                }
            }

            is DataResult.Failure -> {
                // A PAGE_CACHE failure falls back to a real load. With the lazy flag set it asks
                // for NET_CACHE, which is blocked by default so onResume does the work; otherwise
                // it loads PAGE_CREATE now. It returns early, so a cache miss never shows retry.
                if (from == Loadable.From.PAGE_CACHE) {
                    if (loadDataWhenResume) {
                        load(Loadable.From.NET_CACHE)
                    } else {
                        load(Loadable.From.PAGE_CREATE)
                    }
                    return
                }
                if (DEBUG) ILog.e(TAG, "【${pageName ?: javaClass.simpleName}】code：${result.code}，msg：${result.msg}", result.e)
                notifyLoadFinish(from, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (loadDataWhenResume) {
            load(Loadable.From.PAGE_CREATE)
            loadDataWhenResume = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves only when the list has at least one laid-out child. For example, a first visible
        // child at adapter position 12 with top -40 stores 12 and -40.
        if (this::refreshList.isInitialized && refreshList.listLayout.childCount > 0) {
            refreshList.listLayout.also { listLayout ->
                listLayout.getChildAt(0).also { child ->
                    val childViewHolder = listLayout.getChildViewHolder(child)
                    outState.putInt("_cache_list_first_child_top", child.top)
                    outState.putInt("_cache_list_first_child_pos", childViewHolder.absoluteAdapterPosition)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh is wired here but stays off until showStateViewContent or
        // showStateViewEmpty turns it on through isSupportRefresh.
        refreshList.refreshLayout.apply {
            setRefreshHeader(this@ListFragment.refreshHeader)

            setOnRefreshListener {
                load(Loadable.From.PULL_DOWN)
            }

            this@ListFragment.setEnableRefresh(false)
        }

        // Load-more is likewise off until content is shown.
        refreshList.listLayout.apply {
            onLoadMore { load(Loadable.From.PULL_UP) }

            addFooterItem(this)

            this@ListFragment.setEnableLoadMore(false)
        }

        initStateView(refreshList.listWrapper, refreshList.listLayout, false)

        refreshList.listLayout.apply {
            setLayoutManager(this@ListFragment.layoutManager)
            setAdapter(this@ListFragment.adapter)
            // With no item animator, rebinding a page changes items without animation.
            itemAnimator = null
        }

        // A saved state loads PAGE_CACHE with the bundle; otherwise the lazy flag picks NET_CACHE,
        // or PAGE_CREATE when lazy loading is off.
        if (savedInstanceState != null) {
            load(Loadable.From.PAGE_CACHE, savedInstanceState)
        } else {
            if (loadDataWhenResume) {
                load(Loadable.From.NET_CACHE)
            } else {
                load(Loadable.From.PAGE_CREATE)
            }
        }

        // Tied to the view lifecycle; LiveData hands over its current value, if any, when
        // observation starts.
        dataResultLiveData?.observe(viewLifecycleOwner) {
            onDataResultChanged(it)
        }
    }

    /**
     * Only LinearLayoutManager and its subclasses are restored. The padding is subtracted because
     * the offset counts from the padded edge: a saved top of 60 with paddingTop 20 gives offset
     * 40. Missing keys read as 0.
     */
    protected open fun restoreListLayoutOffset(bundle: Bundle) {
        refreshList.listLayout.layoutManager.also {
            if (it is LinearLayoutManager) {
                it.scrollToPositionWithOffset(
                    bundle.getInt("_cache_list_first_child_pos"),
                    bundle.getInt("_cache_list_first_child_top") - refreshList.listLayout.paddingTop
                )
            }
        }
    }

    open fun setEnableLoadMore(enable: Boolean) {
        refreshList.listLayout.setLoadMoreEnable(enable)
    }

    open fun setEnableRefresh(enable: Boolean) {
        refreshList.refreshLayout.setEnableRefresh(enable)
    }

    override fun setInitialSavedState(state: Fragment.SavedState?) {
        super.setInitialSavedState(state)
        if (DEBUG) ILog.d(TAG, "【${pageName ?: javaClass.simpleName}】setInitialSavedState")
    }

    open fun showCanLoadMoreView() {
        loadMore?.onHasMore()
    }

    /**
     * Maps the has-more case to the footer's loading state.
     */
    open fun showHasMoreView() {
        loadMore?.onLoading()
    }

    open fun showListLayout() {
        refreshList.listLayout.isVisible = true
    }

    open fun showLoadMoreErrorView() {
        loadMore?.onError()
    }

    /**
     * An empty page uses the full-page loading view instead of the footer.
     */
    open fun showLoadingView() {
        if (isPageEmpty()) {
            showStateViewLoading()
        } else {
            showHasMoreView()
        }
    }

    open fun showNoMoreView() {
        loadMore?.onNoMore()
    }

    /**
     * With content on screen, only the header animation plays, and no refresh callback is
     * triggered.
     */
    open fun showRefreshView() {
        if (isPageEmpty()) {
            showStateViewLoading()
        } else {
            refreshList.refreshLayout.autoRefreshAnimationOnly()
        }
    }

    /**
     * Content enables refresh and load-more as the subclass allows; empty enables only refresh;
     * loading and retry below turn both off.
     */
    override fun showStateViewContent() {
        super.showStateViewContent()
        setEnableRefresh(isSupportRefresh())
        setEnableLoadMore(isSupportLoadMore())
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】显示列表页面")
    }

    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        setEnableRefresh(isSupportRefresh())
        setEnableLoadMore(false)
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】显示空页面")
    }

    override fun showStateViewLoading() {
        super.showStateViewLoading()
        setEnableRefresh(false)
        setEnableLoadMore(false)
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】显示加载中")
    }

    override fun showStateViewRetry() {
        super.showStateViewRetry()
        setEnableRefresh(false)
        setEnableLoadMore(false)
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】显示错误页面")
    }

    open fun tipRefreshFail() {

    }

    /**
     * Runs the base retry handling first, then reloads with EMPTY_ERROR_CLICK.
     */
    override fun stateViewOnRetryClick() {
        if (DEBUG) ILog.i(TAG, "【${pageName ?: javaClass.simpleName}】错误页面点击，将触发数据加载")
        super.stateViewOnRetryClick()
        load(Loadable.From.EMPTY_ERROR_CLICK)
    }


    /**
     * Binds a success result again and finishes its load, as a fresh success does.
     */
    @Suppress("UNCHECKED_CAST")
    protected suspend fun onResumeBody(result: DataResult.Success<*>) {
        // Unlike the Success branch, it runs in the caller's coroutine context and neither
        // restores the scroll offset nor clears loadDataWhenResume.
        dataMutex.withLock {
            notifyListBindData(result.data as Data)
        }
        notifyLoadFinish(result.from, true)
        setHasMore(result.hasMore)
    }
}
