/*
 * Shows one kind of wallet consumption history (coins, bonus or points), chosen by the RecordBean
 * argument that newInstance stores. The overridden hooks hand the ListFragment base a LiveData
 * from the view model, picked by type. load first shows the cached list from WalletConfig through
 * notifyListBindData, which diffs on an IO dispatcher and applies the changes on the main thread.
 * Rows are bound by a view binder that calls back into viewExposedListener, which sends one
 * content event per row unless the exposure source is forced. A pause arms the next resume to
 * refresh the list and recheck exposure.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.ConsumptionHistoryItem
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.model.RecordBean.USED_BONUS
import com.torbedor.readnovel.wallet.impl.model.RecordBean.USED_COINS
import com.torbedor.readnovel.wallet.impl.model.RecordBean.USED_POINTS
import com.torbedor.readnovel.wallet.impl.viewbinder.ConsumptionHistoryItemViewBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.ConsumptionHistoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 消费历史记录
 */
class ConsumptionHistoryFragment : ListFragment<List<ConsumptionHistoryItem>>() {

    /**
     * Uses the default viewModels() scope, so each fragment instance, and so each history type,
     * has its own view model.
     */
    private val viewModel: ConsumptionHistoryViewModel by viewModels()

    private var loader: Loadable? = null

    /**
     * Set in onPause and cleared inside onResume's posted block, so the refresh and exposure
     * recheck run only on a resume that follows a pause, never on the first resume.
     */
    private var exposeViewWhenResume = false

    /**
     * Lazy, so type is read from arguments once, on first access. Any type other than the three
     * listed falls back to the coins LiveData; for example, USED_BONUS maps to
     * bonusDataResultLiveData.
     */
    private val resultLiveData: LiveData<DataResult<List<ConsumptionHistoryItem>>> by lazy {
        when (type) {
            USED_COINS -> {
                viewModel.coinsDataResultLiveData
            }
            USED_BONUS -> {
                viewModel.bonusDataResultLiveData
            }
            USED_POINTS -> {
                viewModel.pointsDataResultLiveData
            }
            else -> {
                viewModel.coinsDataResultLiveData
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshList.listLayout.useScrollEventToMonitorLoadMore()
        // The helper is not kept in a field; onResume looks it up again from the same list layout
        // with getExposeHelper.
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override val dataLoader: Loadable? get() {
        return this.loader
    }

    override val dataResultLiveData: LiveData<DataResult<List<ConsumptionHistoryItem>>> get() {
        return this.resultLiveData
    }

    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        // mStateView may be null, in which case the empty text is simply not set.
        mStateView?.setEmptyText(getString(StringIds.emptyConsumptionHistory))
    }

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    /**
     * For each known type, PAGE_CREATE launches a coroutine that binds the cached list, and the
     * view model request is made whatever from is. The cached bind is not awaited, so it runs
     * alongside the request. A null cache becomes an empty list, which notifyListBindData ignores.
     * Unknown types load nothing.
     */
    override fun load(from: Loadable.From, bundle: Bundle?) {
        when (type) {
            USED_COINS -> {
                // 如果是首次创建，加载缓存数据
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        val list = WalletConfig.usedCoins ?: emptyList()
                        notifyListBindData(list)
                    }
                }
                viewModel.getCoinsConsumptionHistory(from)
            }
            USED_BONUS -> {
                // 如果是首次创建，加载缓存数据
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        val list = WalletConfig.usedBonus ?: emptyList()
                        notifyListBindData(list)
                    }
                }
                viewModel.getBonusConsumptionHistory(from)
            }
            USED_POINTS -> {
                // 如果是首次创建，加载缓存数据
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        val list = WalletConfig.usedPoints ?: emptyList()
                        notifyListBindData(list)
                    }
                }
                viewModel.getPointsConsumptionHistory(from)
            }
            else -> {
            }
        }
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.apply {
            // The binder gets the history type, the view model's click tracker and this fragment's
            // exposure callback, which ties row exposure back to viewExposedListener.
            register(
                ConsumptionHistoryItem::class.java,
                ConsumptionHistoryItemViewBinder(
                    type,
                    viewModel::clickEventTrack,
                    this@ConsumptionHistoryFragment::viewExposedListener
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // post runs the block on a later main-loop pass, after onResume has returned, rather than
        // inside the lifecycle call itself.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                // refreshOnResume is a suspend function, so it runs in lifecycleScope and is
                // cancelled with the fragment's lifecycle.
                lifecycleScope.launch {
                    refreshOnResume()
                }

                // 检查曝光
                val exposeHelper =
                    ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                exposeHelper?.checkExpose(
                    ExposedSource.generateRandomPageResume()
                )
            }
        }
    }

    /**
     * Sends an exposure event only when every check passes: the fragment is resumed, the row has a
     * measured visible rect, that rect intersects the list's visible rect, and the row is not
     * already marked exposed unless the source is forced. For example, a row rect of
     * (0,900,1080,1100) against a page rect of (0,0,1080,800) does not intersect, so no event is
     * sent.
     */
    internal fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        val force = exposedSource.isForce
        val exposed: Boolean? = UITrack.getUiTrack(exposeView)?.trackable?.isExposed
        ILog.d(TAG, "触发曝光" + exposedSource.toString() + "----" + force.toString() + "---" + exposed.toString())
        if (isResumed) {
            val page = ListLayoutExposeHelper.getExpose(refreshList.listLayout).visibleRect
            val v = ListLayoutExposeHelper.getExpose(exposeView)
            // Updates the cached rect before reading it, so a rect measured before a scroll is not
            // used for the intersection test.
            v.updateExposeRectIfDirty()
            val rect = v.visibleRect
            if (rect.width() == 0 || rect.height() == 0) { // View 未测量完成，不产生曝光
                ILog.d(TAG, "View 未测量完成，不产生曝光")
                return
            }
            if (!Rect.intersects(page, rect)) { // 页面和View显示区域不相交，不产生曝光
                ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
                return
            }
            if (!exposedSource.isForce) {
                val exposed = UITrack.getUiTrack(exposeView)?.trackable?.isExposed == true
                if (exposed) {
                    return
                }
            }

            val force = exposedSource.isForce
            val exposed: Boolean? = UITrack.getUiTrack(exposeView)?.trackable?.isExposed
            ILog.d(TAG, "执行曝光" + exposedSource.toString() + "----" + force.toString() + "---" + exposed.toString())

            val eventGetContent = getGetContentEvent("wallet")
            val jsonObject = JSONObject()
            when (type) {
                USED_COINS -> {
                    jsonObject.putIfAbsent("position", "coins_used")
                    jsonObject.putIfAbsent("item_type", "消费纪录")
                }
                USED_BONUS -> {
                    jsonObject.putIfAbsent("position", "bonus_used")
                    jsonObject.putIfAbsent("item_type", "消费纪录")
                }
                USED_POINTS -> {
                    jsonObject.putIfAbsent("position", "points_used")
                    jsonObject.putIfAbsent("item_type", "消费纪录")
                }
                else -> {
                    // Unknown types return before the event is sent and before the row is marked,
                    // so such rows are never marked exposed.
                    return
                }
            }
            exposeView.doTrackEvent(eventGetContent, jsonObject)
            // Marks the row only after the event is sent, so a later non-forced source returns at
            // the isExposed check, while a forced source sends again.
            UITrack.getUiTrack(exposeView)?.trackable?.isExposed = true
        }
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    /**
     * Both checks compare only orderId, so a row whose orderId is unchanged is neither moved nor
     * rebound, even if its other fields changed. Old entries that are not ConsumptionHistoryItem
     * always count as different, and a null old list has size 0, so every new item is an insert.
     */
    class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<ConsumptionHistoryItem>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            return if (oldItem is ConsumptionHistoryItem) {
                newItem?.orderId == oldItem.orderId
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            return if (oldItem is ConsumptionHistoryItem) {
                newItem?.orderId == oldItem.orderId
            } else {
                false
            }
        }
    }

    /**
     * Empty data returns early, so an empty result never clears rows already shown, such as cached
     * ones. The diff runs on IO against the adapter's items at call time, and both the assignment
     * and the dispatch happen on Main so the adapter never holds items the updates don't describe.
     */
    override suspend fun notifyListBindData(data: List<ConsumptionHistoryItem>) {
        if (data.isEmpty()) return
        val adapter = adapter as? MultiTypeAdapter ?: return
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallBack(adapter.items, data))
        }

        withContext(Dispatchers.Main) {
            adapter.items = data
            diffResult.dispatchUpdatesTo(adapter)
        }
    }

    /**
     * Read from arguments on every access; the non-null cast throws if the fragment was created
     * without newInstance's argument.
     */
    private val type: RecordBean
        get() = arguments?.getSerializable(PARAM_KEY) as RecordBean

    companion object {
        const val TAG = "ConsumptionHistoryFragment"

        private const val PARAM_KEY = "param_key"

        /**
         * Stores the type in the fragment arguments rather than a constructor parameter, so the
         * type is restored when Android recreates the fragment.
         */
        fun newInstance(type: RecordBean): ConsumptionHistoryFragment {
            val fragment = ConsumptionHistoryFragment()
            val bundle = Bundle()
            bundle.putSerializable(PARAM_KEY, type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
