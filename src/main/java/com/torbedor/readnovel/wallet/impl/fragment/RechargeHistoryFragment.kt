/*
 * Shows one wallet record list, picked by the RecordBean stored in the fragment arguments. On page
 * creation it binds a cached list from WalletConfig, then asks RechargeHistoryViewModel to fetch
 * that record type. The matching view model LiveData is handed to the list base class as
 * dataResultLiveData. Row updates go through notifyListBindData, which computes a DiffUtil diff
 * off the main thread. Row exposure events are filtered by viewExposedListener, and a pause
 * followed by a resume triggers a reload and a fresh exposure check.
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
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryItem
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.viewbinder.RechargeHistoryItemViewBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeHistoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RechargeHistoryFragment:ListFragment<List<RechargeHistoryItem>>() {

    companion object {
        const val TAG = "RechargeHistoryFragment"
        private const val PARAM_KEY = "param_key"
        /**
         * The record type travels as a Serializable argument, and the type getter reads it back
         * from there. A fragment built without this factory has no arguments, so the cast in type
         * fails on first use.
         */
        fun newInstance(type:RecordBean):RechargeHistoryFragment{
            val fragment = RechargeHistoryFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(PARAM_KEY,type)
            }
            return  fragment
        }
    }

    private val viewModel : RechargeHistoryViewModel by viewModels()

    /**
     * The source is chosen only once, on first access, because of lazy. Any RecordBean not matched
     * here falls back to the coins stream.
     */
    override val dataResultLiveData: LiveData<DataResult<List<RechargeHistoryItem>>> by lazy {
        when(type){
            RecordBean.ACQUIRED_COINS -> viewModel.coinsResultLiveData
            RecordBean.ACQUIRED_BONUS -> viewModel.bonusResultLiveData
            RecordBean.EXPIRED_BONUS -> viewModel.expiredResultLiveData
            RecordBean.ACQUIRED_POINTS -> viewModel.pointsResultLiveData
            RecordBean.EXPIRED_POINTS -> viewModel.expiredPointsResultLiveData
            else -> viewModel.coinsResultLiveData
        }
    }

    override val dataLoader: Loadable? = null

    /**
     * The argument is read and cast again on every access rather than cached.
     */
    private val type : RecordBean get() = arguments?.getSerializable(PARAM_KEY) as RecordBean
    override fun showToolBar(): Boolean = false

    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        mStateView?.setEmptyText(getString(StringIds.emptyText))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper is built around the list layout here; exposure code later looks it up with
        // getExpose and getExposeHelper.
        refreshList.listLayout.let {
            it.useScrollEventToMonitorLoadMore()
            ListLayoutExposeHelper(it)
        }
    }
    override fun lazyLoadUntilResume(): Boolean = false

    /**
     * Each branch pairs a WalletConfig cache with one view model request. On PAGE_CREATE the
     * cached list is bound first, so rows can appear before the request returns. A null cache
     * becomes an empty list, which notifyListBindData ignores. The view model request runs for
     * every From value, including PAGE_CREATE.
     */
    override fun load(from: Loadable.From, status: Bundle?) {
        when(type){
            RecordBean.ACQUIRED_COINS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.acquiredCoins ?: emptyList())
                    }
                }
                viewModel.getCoinsHistory(from)
            }
            RecordBean.ACQUIRED_BONUS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.acquiredBonus ?: emptyList())
                    }
                }
                viewModel.getBonusHistory(from)
            }
            RecordBean.EXPIRED_BONUS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.expiredBonus ?: emptyList())
                    }
                }
                viewModel.getExpiredHistory(from)
            }
            RecordBean.ACQUIRED_POINTS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.acquiredPoints ?: emptyList())
                    }
                }
                viewModel.getPointsHistory(from)
            }
            RecordBean.EXPIRED_POINTS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.expiredPoints ?: emptyList())
                    }
                }
                viewModel.getPointsExpiredHistory(from)
            }
            else -> {}
        }
    }

    /**
     * Each RechargeHistoryItem row is bound with the current record type, the view model as action
     * target and this fragment as click target. Registration happens only when the adapter is a
     * MultiTypeAdapter.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.run {
            register(
                RechargeHistoryItem::class.java,
                RechargeHistoryItemViewBinder(type, itemActionListener(viewModel), itemClickListener(this@RechargeHistoryFragment))
            )
        }
    }
    
    /**
     * Set on pause and cleared on the next resume, so only a resume that follows a pause reloads
     * and rechecks exposure, not the first one.
     */
    internal var exposeViewWhenResume = false

    /**
     * Reports a row as exposed only if the fragment is resumed, the row has a non-empty measured
     * area, and that area overlaps the list's visible rectangle. A non-forced source is also
     * skipped when the row's trackable is already marked exposed.
     */
    internal fun viewExposedListener(view: View, exposedSource: ExposedSource) {
        ILog.d(TAG, "$this 触发曝光来源：$exposedSource")
        val isFragmentViewResumed = isResumed
        if (isFragmentViewResumed) {
            val parentExposeRect = ListLayoutExposeHelper.getExpose(refreshList.listLayout).visibleRect
            val currentViewExpose = ListLayoutExposeHelper.getExpose(view)
            // The row's rectangle is refreshed before it is read, so the checks below use current
            // geometry.
            currentViewExpose.updateExposeRectIfDirty()
            val currentExposeRect = currentViewExpose.visibleRect

            if (currentExposeRect.width() == 0 || currentExposeRect.height() == 0) {
                //当前view未测量完成
                ILog.d(TAG, "View 未测量完成，不产生曝光")
                return
            }
            if (!Rect.intersects(parentExposeRect, currentExposeRect)) {
                //当前view不在父view可见范围
                ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
                return
            }

            // A forced source bypasses the already-exposed check, so the same row can be reported
            // again.
            if (!exposedSource.isForce) {
                //判断子view是否曝光过
                val uiTrack = UITrack.getUiTrack(view)
                if (uiTrack != null && uiTrack.trackable?.isExposed == true) {
                    //当前子view是否已打过曝光点
                    return
                }
            }

            ILog.d(TAG, "$this 曝光打点：$exposedSource")
            // Every record type sends the same event and differs only in position and item_type.
            // An unmatched type returns without sending anything.
            val event = getGetContentEvent("wallet")
            val param = JSONObject()
            when(type){
                RecordBean.ACQUIRED_COINS -> {
                    param.putIfAbsent("position", "coins_acquired")
                    param.putIfAbsent("item_type","充值记录")
                }
                RecordBean.ACQUIRED_BONUS -> {
                    param.putIfAbsent("position", "bonus_acquired")
                    param.putIfAbsent("item_type","充值记录")
                }
                RecordBean.EXPIRED_BONUS -> {
                    param.putIfAbsent("position", "bonus_expired")
                    param.putIfAbsent("item_type","过期纪录")
                }
                RecordBean.ACQUIRED_POINTS -> {
                    param.putIfAbsent("position", "points_acquired")
                    param.putIfAbsent("item_type","充值记录")
                }
                RecordBean.EXPIRED_POINTS -> {
                    param.putIfAbsent("position", "points_expired")
                    param.putIfAbsent("item_type","过期纪录")
                }
                else -> return
            }
            view.doTrackEvent(event, param)
            // Marking the row after sending makes later non-forced checks skip it until a forced
            // source arrives.
            UITrack.getUiTrack(view)?.trackable?.isExposed = true
        }
    }


    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the work until the view's queued work (such as layout) has run, so the
        // exposure check measures laid-out rows.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                lifecycleScope.launch {
                    loadOnResume()
                }
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }
    
    /**
     * An empty list returns early, so it never clears rows that are already shown. The same path
     * serves both the cached list and fetched results.
     */
    override suspend fun notifyListBindData(data: List<RechargeHistoryItem>) {
        if (data.isEmpty()) {
            return
        }
        val adapter = adapter as? MultiTypeAdapter ?: return
        // The diff runs on the IO dispatcher; dispatching it and swapping adapter.items both
        // happen on Main.
        val diffResult = withContext(Dispatchers.IO){
            DiffUtil.calculateDiff(
                DiffCallBack(
                    adapter.items,
                    data
                )
            )
        }

        withContext(Dispatchers.Main){
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = data
        }
    }

    /**
     * The old list is typed Any because it comes straight from adapter.items; a null old list
     * counts as size 0.
     */
    class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<RechargeHistoryItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Rows are matched by orderId. Example: old [orderId 1], new [orderId 1, orderId 2] keeps
         * row 1 and inserts row 2. An old entry that is not a RechargeHistoryItem never matches,
         * so it is removed and the new entry is inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is RechargeHistoryItem) return false

            return  newItem?.orderId == oldItem.orderId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            // Contents are judged by item equality, so a change in any compared field rebinds the
            // row.
            if (oldItem !is RechargeHistoryItem) return false

            return  newItem == oldItem
        }
    }
}
