/*
 * Shows the account "mine" page as a list whose rows are drawn by the binders registered on a
 * MultiTypeAdapter, fed by the view model's data repository. Login, wallet, VIP, privilege and
 * unread-message LiveData each trigger a rebind of the last successful result, or an avatar
 * refresh. Each rebind runs under dataMutex, diffs off the main thread and applies on the main
 * thread. onPause and background binds set a flag that the next onResume consumes to rerun
 * exposure checks and tracking. A notification-permission banner is shown or hidden on each
 * resume, and closing it raises a counter that keeps it hidden.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.databinding.AccountMineFrameLayoutBinding
import com.torbedor.readnovel.account.impl.viewbinder.MineAssetsViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineGridBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineProfileViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineVipLargeViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineVipViewBinder
import com.torbedor.readnovel.account.impl.viewbinder.MineWalletViewBinder
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import com.torbedor.utils.extension.gone
import com.torbedor.utils.extension.visible
import app.resources.StringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Route(path = "/main/mine/fragment/")
class MineFragment : StaticListFragment<List<Any>>(), ITrackPage, IProvider {

    companion object {
        const val TAG = "MineFragment"
        const val ITEM_STYLE_VIP = "ad_my_vip"
        const val ITEM_STYLE_VIP_NEW = "mine_vip_card"
    }

    /**
     * Set by onPause and by a bind while not resumed; read and cleared in the runnable posted from
     * onResume, so exposure is rechecked once per return.
     */
    private var exposeViewWhenResume = false
    /**
     * Last avatar decoration applied; starts null, so the first refresh runs whenever the config
     * returns a non-null value.
     */
    private var vipAvatarUrl: String? = null

    private var binding: AccountMineFrameLayoutBinding? = null

    /**
     * Walks only the list children currently attached, so off-screen rows send no event. A grid
     * row reports "change_lang" only while its view5 is visible; a VIP row reports
     * "sub_center_banner" with is_vip "1" or "0".
     */
    private fun doElementExpose(){
        val mainListLayout = refreshList.listLayout
        val loopCount = mainListLayout.childCount
        for (i in 0 until loopCount) {
            val viewHolder = mainListLayout.getChildViewHolder(mainListLayout.getChildAt(i))
            if (viewHolder is MineGridBinder.ViewHolder) {
                viewHolder.binding.view5.takeIf {
                    it.visibility == View.VISIBLE
                }?.let {
                    getGetContentEvent("mine").let { eventInfo ->
                        JSONObject().apply {
                            putIfAbsent("position", "change_lang")
                        }.apply {
                            this@MineFragment.doTrackEvent(eventInfo, this)
                        }
                    }
                }
            } else if (viewHolder is MineVipViewBinder.ViewHolder) {
                getGetContentEvent("mine").let { eventInfo ->
                    JSONObject().apply {
                        putIfAbsent("position", "sub_center_banner")
                        putIfAbsent("is_vip", if (IVipProvider.instOrNull()?.isVip == true) "1" else "0")
                    }.apply {
                        this@MineFragment.doTrackEvent(eventInfo, this)
                    }
                }
            }
        }
    }

    private val viewModel by viewModels<MineViewModel>()

    override val dataLoader: Loadable
        get() = viewModel.getDataRepo()

    override val dataResultLiveData: LiveData<DataResult<List<Any>>>
        get() = viewModel.getDataRepo().dataResultLiveData

    /**
     * Rebinds only when the last result is a Success; loading or error results are ignored.
     * Holding dataMutex keeps this bind from interleaving with other binds that take the same
     * lock.
     */
    private fun forceUpdatePage() {
        (dataResultLiveData.value as? DataResult.Success<List<Any>>)?.let {
            lifecycleScope.launch {
                dataMutex.withLock {
                    notifyListBindData(it.data)
                }
            }
        }
    }

    override val pageName: String get() {
        return "我的"
    }

    override val pageType: String get() {
        return "mine"
    }

    /**
     * VIP 大图，点击事件
     */
    private fun onVipClicked() {
        // Click tracking mirrors the VIP exposure event in doElementExpose, then the VIP page
        // opens only if the fragment is attached and the provider exists.
        val eventParams = JSONObject()
        eventParams.putIfAbsent("position", "sub_center_banner")
        //vip
        eventParams.putIfAbsent("is_vip",
            if(IVipProvider.instOrNull()?.isVip == true) "1" else "0")
        this@MineFragment.doTrackEvent("click_mine_content", eventParams)

        activity?.let {
            IVipProvider.instOrNull()?.openVipPage(
                it,
                "FROM_OTHER"
            )
        }
    }

    /**
     * Each model class that can appear in the repository's list maps to one binder here; both VIP
     * card styles share onVipClicked, and three binders report clicks through
     * viewModel::clickEventTrack.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.apply {
            register(MineProfileViewBinder.Model::class.java,
                MineProfileViewBinder(
                    this@MineFragment,
                    viewModel::clickEventTrack))

            //vip卡片
            register(MineVipViewBinder.Model::class.java,
                MineVipViewBinder(this@MineFragment::onVipClicked))

            register(MineAssetsViewBinder.Model::class.java,
                MineAssetsViewBinder(this@MineFragment, viewModel::clickEventTrack)
            )

            //四宫格
            register(MineGridBinder.Model::class.java,
                MineGridBinder(
                    this@MineFragment,
                    this@MineFragment::toVipAvatarPage,
                    viewModel::clickEventTrack))

            //新vip 卡片
            register(MineVipLargeViewBinder.Model::class.java,
                MineVipLargeViewBinder(this@MineFragment::onVipClicked))

            //vip钱包
            register(MineWalletViewBinder.Model::class.java,
                MineWalletViewBinder(this@MineFragment, viewModel::clickEventTrack))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccountMineFrameLayoutBinding.inflate(inflater, container, false).apply {
            // Index 0 puts the list before the container's existing children, such as the notify
            // guide tip.
            refreshContainer.addView(createRefreshList(), 0)
            notifyGuideTip.firstImageView.withDebounceClick {
                // checkNotifyGuideTip shows the banner only while this count is below 1, so a
                // single close keeps it hidden on later resumes.
                AccountConfig.notificationDialogCloseCount +=  1
                notifyGuideTip.root.visibility = View.GONE
            }
            notifyGuideTip.firstTextView.withDebounceClick {
                notifyReport("click_window")
                activity?.let { context->
                    IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(context)
                }
            }
        }
        // The refresh container, not a separate root, becomes the fragment's view.
        return binding?.refreshContainer
    }

    /**
     * 监听登录与退出的状态变化
     */
    private val accountStatusObserver = Observer<IAccount.AccountStatus> {
        // Login or logout may change what rows show, so the current data is rebound.
        forceUpdatePage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with observeForever in onViewCreated; without this removal the observer would
        // outlive the fragment.
        account().loginStatusLiveData.removeObserver(accountStatusObserver)
    }

    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // Results of these requests reach the page through the observers set in onViewCreated,
        // which call forceUpdatePage.
        viewModel.requestVipInfo()
        viewModel.requestMineWallet()
        viewModel.updateMessageState()

        // Deferred to the view's message queue so the exposure work runs after the current resume
        // pass, against attached list children.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                forceUpdatePage()
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(
                    ExposedSource.generateRandomPageResume())
            }
            this@MineFragment.doTrackEvent(getEnterPageEvent("mine"), JSONObject())
            doElementExpose()
            refreshVipAvatarDecoration()
        }
        checkNotifyGuideTip()
    }
    fun checkNotifyGuideTip(){
        val main = IMain.insOrNull()
        // All must hold: safe-audit switch on, no notify permission, banner never closed, and the
        // continue-read view not shown (or no IMain). A null IMain then yields bonus 0 below, so
        // the banner stays hidden.
        if (GlobalSwitch.isSafeAudit() && !hasNotifyPermission() && AccountConfig.notificationDialogCloseCount< 1 && (main == null || !main.isContinueReadShow(parentFragment))) {
            if ((main?.notifyTaskBonus()?:0) > 0) {
                activity?.let { context ->
                    binding?.notifyGuideTip?.secondTextView?.text = context.getString(
                        StringIds.stringLowerV1, (main?.notifyTaskBonus()?:0).toString())
                }
                notifyReport("pop_window")
                binding?.notifyGuideTip?.root?.visible()
                return
            }
        }
        binding?.notifyGuideTip?.root?.gone()
        return
    }
    /**
     * Returns false when detached or when no permission manager is available.
     */
    fun hasNotifyPermission(): Boolean {
        context?.let {
            return IPermissionManager.instOrNull()?.hasNotifyPermission(it) == true
        }
        return false
    }
    /**
     * Both banner events (shown and clicked) share the window name "openpush_banner".
     */
    fun notifyReport(event : String){
        val eventParams = JSONObject()
        eventParams.putIfAbsent("window_name", "openpush_banner")
        this@MineFragment.doTrackEvent(event, eventParams)
    }

    /**
     * Every observer but the login one is bound to viewLifecycleOwner and stops with the view; the
     * login observer is removed in onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //监听登录与退出的状态变化
        account().loginStatusLiveData.observeForever(accountStatusObserver)
        //监听assets
        IWalletBalance.insOrNull()?.mineWallet?.observe(viewLifecycleOwner) {
            ILog.i(TAG, "监听到assets变化" + it)
            forceUpdatePage()
        }
        //监听vip 状态
        IVipProvider.instOrNull()?.vipState?.observe(viewLifecycleOwner) {
            forceUpdatePage()
        }
        IVipProvider.instOrNull()?.vipDetailInfo?.observe(viewLifecycleOwner) {
            forceUpdatePage()
        }
        //监听 Vip头像框
        IUsrStatusApi.instOrNull()?.userPrivileges?.observe(viewLifecycleOwner){
            refreshVipAvatarDecoration()
        }
        //消息状态
        IMain.insOrNull()?.unreadMessageCount?.observe(viewLifecycleOwner){
            viewModel.updateMessageState()
            forceUpdatePage()
        }
    }

    /**
     * The old list is read from adapter.items before the swap. The diff runs on Dispatchers.IO,
     * while assigning items and dispatching updates happen together on Main, so the adapter never
     * holds new items without matching notifications.
     */
    override suspend fun notifyListBindData(data: List<Any>) {
        (adapter as? MultiTypeAdapter)?.let {adapter->
            val callBack = withContext(Dispatchers.IO) {
                return@withContext DiffUtil.calculateDiff(DiffCallBack(adapter.items, data))
            }

            withContext(Dispatchers.Main) {
                adapter.items = data
                callBack.dispatchUpdatesTo(adapter)
            }
        }
        // A bind while paused means exposure was not checked for these rows, so the next resume
        // redoes it.
        if(!isResumed) {
            exposeViewWhenResume = true
        }
    }

    private fun toVipAvatarPage() {
        activity?.let {
            IMine.insOrNull()?.startVipAvatarPage(it)
        }
    }
    /**
     * Changes only when the stored decoration differs from the cached one. If a profile row
     * exists, only that item is rebound; otherwise the whole page is rebound, e.g. items [Grid,
     * Profile, Wallet] give pos 1 and notifyItemChanged(1).
     */
    private fun refreshVipAvatarDecoration() {
        val avatarDeco = AccountConfig.getAvatarDeco()
        if (vipAvatarUrl != avatarDeco) {
            vipAvatarUrl = avatarDeco
            var pos = -1
            (adapter as? MultiTypeAdapter)?.let { adapter->
                adapter.items?.let {
                    for (i in it.indices) {
                        if (it[i] is MineProfileViewBinder.Model) {
                            pos = i
                            break
                        }
                    }
                }
            }
            if (pos >= 0) {
                adapter.notifyItemChanged(pos)
            } else {
                forceUpdatePage()
            }
        }
    }
    /**
     * A null old list counts as empty. Because no pair of items is ever the same, the diff reports
     * every old row removed and every new row inserted, e.g. old size 3 and new size 4 give 3
     * removals and 4 insertions.
     */
    class DiffCallBack(private val oldList: List<Any>?, private val newList: List<Any>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

    }

}
