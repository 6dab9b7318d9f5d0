/*
 * Backs the home screen: it builds the tab pager, relays tab switches and repeat taps through
 * LiveData, and queues the startup dialogs. initPageAdapter walks HomeTabManager.typeList and asks
 * each feature module's provider for that tab's fragment, falling back to makeFragment (Router
 * paths, then a BlankFragment). registerDialogTaskListToShow turns dialog ids into IDialogTask
 * objects and hands the whole list to IDialogTaskManager. Some dialog callbacks call it again to
 * queue follow-up dialogs, and they read or write this ViewModel's flags. floatBallList is shared
 * state: the VIP-cancel dialog checks ids against it, and the VIP lottery filter rewrites it.
 */
package com.torbedor.readnovel.main.impl.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.log.api.ILog
import com.torbedor.base.FragmentBase
import com.torbedor.base.ViewModelBase
import com.torbedor.dialog.ICallbackDialogTask
import com.torbedor.dialog.IDialogTask
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.main.impl.adapter.MainPagerAdapter
import com.torbedor.readnovel.main.impl.fragment.BlankFragment
import com.torbedor.readnovel.main.impl.fragment.HomePageDialogTask
import com.torbedor.readnovel.main.impl.fragment.VipCancelDialogTask
import com.torbedor.readnovel.main.impl.fragment.VipRewardDialogTask
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.task.LoginGuideDialogTask
import com.torbedor.readnovel.main.impl.task.ReaderOutsideAdGuidePopupDialogTask
import com.torbedor.readnovel.main.impl.task.WelfInterstitialDialogTask
import com.torbedor.readnovel.main.impl.task.WelfNotifyPermissionTask
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : ViewModelBase(application) {

    /**
     * Dialog ids accepted by registerDialogTaskListToShow. The numbers only identify dialogs; they
     * do not set display order, which comes from the registration sequence or from the caller's
     * list.
     */
    companion object {

        const val DIALOG_ID_LOGIN_GUIDE = 1002
        const val DIALOG_ID_HOME_PAGE = 1003
        const val DIALOG_ID_VIP_REWARD = 1004
        const val DIALOG_ID_VIP_CANCEL_BOOK_STORE = 1005
        const val DIALOG_ID_NOTIFICATION_PERMISSION = 1006
        const val DIALOG_ID_WELF_INTERSTITIAL = 1007
        const val DIALOG_ID_VIP_CANCEL_VIP_TAB = 1008
        const val DIALOG_ID_SIGN_IN = 1009
        const val DIALOG_ID_HOME_POP_AD = 1010 //阅读器外域广告引导弹窗
        const val DIALOG_ID_WELF_NOTIFICATION_PERMISSION = 1011
        const val DIALOG_ID_AUTO_SIGN_IN = 1012
        const val DIALOG_ID_NOTIFICATION_DETAINMENT = 1013
    }

    /**
     * Receives the tab type key passed to changeTab; observers switch the pager to that tab.
     */
    val changeTabLiveData = MutableLiveData<String>()
    val onTabRepeatClickData = MutableLiveData<String>()

    /**
     * Plain copy of the floating-ball list, read synchronously by onFloatBallClosed and the
     * VIP-cancel check; removeLotteryActivityFloatForVip updates it together with _floatBallList.
     */
    var floatBallList: List<OperateEventConfigModel>? = null
    val _floatBallList = MutableLiveData<List<OperateEventConfigModel>>()

    /**
     * Uses LiveData.setValue, so it must be called on the main thread.
     */
    fun changeTab(homeTabType: String) {
        changeTabLiveData.value = homeTabType
    }

    /**
     * Maps a tab key to the fragment name reported by the owning module. It returns "" when the
     * key is unknown or the module has no instance, e.g. "vip" with no IVipProvider gives "".
     */
    fun getPageName(tabName: String): String {
        return when (tabName) {
            "bookstore" -> {
                IBookStore.insOrNull()?.getBookStoreFragmentName().orEmpty()
            }

            "bookshelf" -> {
                IBookShelf.insOrNull()?.bookShelfFragmentName.orEmpty()
            }

            "reward" -> {
                IWelfare.insOrNull()?.getWelfareFragmentName().orEmpty()
            }

            "mine" -> {
                IMine.insOrNull()?.mineFragmentName.orEmpty()
            }

            "vip" -> {
                IVipProvider.instOrNull()?.vipFragmentName.orEmpty()
            }

            "ranking" -> {
                IBookStore.insOrNull()?.getBookRankFragmentName().orEmpty()
            }

            else -> ""
        }
    }

    /**
     * Same keys and fallbacks as getPageName, but returns each module's fragment type string.
     */
    fun getPageType(tabName: String): String {
        return when (tabName) {
            "bookstore" -> {
                IBookStore.insOrNull()?.getBookStoreFragmentType().orEmpty()
            }

            "bookshelf" -> {
                IBookShelf.insOrNull()?.bookShelfFragmentType.orEmpty()
            }

            "reward" -> {
                IWelfare.insOrNull()?.getWelfareFragmentType().orEmpty()
            }

            "mine" -> {
                IMine.insOrNull()?.mineFragmentType.orEmpty()
            }

            "vip" -> {
                IVipProvider.instOrNull()?.vipFragmentType.orEmpty()
            }

            "ranking" -> {
                IBookStore.insOrNull()?.getBookRankFragmentType().orEmpty()
            }

            else -> ""
        }
    }

    /**
     * Builds one page per entry of HomeTabManager.typeList, in list order. Each tab first uses the
     * module's own fragment and falls back to makeFragment when the module or its fragment is
     * missing, so every index gets a fragment.
     */
    fun initPageAdapter(fragment: Fragment): MainPagerAdapter {
        val pageAdapter = MainPagerAdapter(fragment)
        HomeTabManager.typeList.forEachIndexed { index, homeTabInfo ->
            val tabFm = when (homeTabInfo.type) {
                "bookstore" -> {
                    IBookStore.insOrNull()?.getBookStoreFragment() ?: makeFragment(homeTabInfo.type)
                }

                "bookshelf" -> {
                    IBookShelf.insOrNull()?.bookShelfFragment ?: makeFragment(homeTabInfo.type)
                }

                "reward" -> {
                    IWelfare.insOrNull()?.getWelfareFragment() ?: makeFragment(homeTabInfo.type)
                }

                "mine" -> {
                    IMine.insOrNull()?.mineFragment ?: makeFragment(homeTabInfo.type)
                }

                "vip" -> {
                    IVipProvider.instOrNull()?.getVipFragment() ?: makeFragment(homeTabInfo.type)
                }

                "ranking" -> {
                    // Blank values in the tab config fall back to the type. For example, navKey ""
                    // and name "" with type "ranking" give navKey "ranking" and title "ranking".
                    // The title doubles as blockName and navKey as blockId.
                    val alternativeKey = homeTabInfo.navKey
                    val navKey = if (alternativeKey.isNotBlank()) alternativeKey else homeTabInfo.type
                    val alternativeTabTitle = homeTabInfo.name
                    val tabTitle = if (alternativeTabTitle.isNotBlank()) alternativeTabTitle else homeTabInfo.type
                    IBookStore.insOrNull()?.getBookRankFragment(
                        true,
                        navKey,
                        tabTitle,
                        blockType = homeTabInfo.type,
                        blockName = tabTitle,
                        blockId = navKey,
                        triggerConditions = "tabbar"
                    ) ?: makeFragment(homeTabInfo.type)
                }

                else -> {
                    makeFragment(homeTabInfo.type)
                }
            }
            // Pages are keyed by their position in typeList, so a reorder of that list reorders
            // the pager.
            pageAdapter.addFragment(index, tabFm)
        }
        return pageAdapter
    }

    /**
     * Set by the notification-permission dialog callback: true when the callback string is
     * non-empty.
     */
    var gotoNotifySetting = false
    /**
     * Read when the user closes the sign-in dialog to choose between the welfare interstitial and
     * the home-page dialog.
     */
    var shouldShowWelfInterstitial = false

    /**
     * Runs in viewModelScope, so the load is cancelled when this ViewModel is cleared.
     */
    fun loadFloatingBall(position: Int) {
        viewModelScope.launch {
            loadFloatingBallJob(position, this@HomeViewModel)
        }
    }

    fun onFloatBallClosed() {
        // Local snapshot of the field, so a concurrent reassignment cannot change the list
        // mid-scan.
        val floatBallList = floatBallList
        var closeFloatBallIdActVipRenew = false
        floatBallList?.forEach {
            if (it.id == "act_renew_vip_id") {
                closeFloatBallIdActVipRenew = true
            }
        }
        // The close job runs on the IO dispatcher, and only when the current list holds the
        // "act_renew_vip_id" ball; otherwise closing does nothing here.
        if (closeFloatBallIdActVipRenew) {
            viewModelScope.launch(Dispatchers.IO) {
                onFloatBallClosedJob()
            }
        }
    }

    /**
     * 获取相应Fragment(从业务模块负责获取)
     */
    private fun makeFragment(type: String?): Fragment {
        // Resolves the fallback fragment by Router path. The trailing !! turns a null lookup into
        // an exception, which the catch below converts into a BlankFragment, so a Fragment is
        // always returned.
        return try {
            when (type) {
                "bookstore" -> {
                    // "书城Fragment"
                    Router.instance.getFragment("/main/book_store/channel_nav")
                }

                "bookshelf" -> {
                    // "书架Fragment"
                    Router.instance.getFragment("/main/book_shelf/fragment/")
                }

                "reward" -> {
                    //  福利Fragment
                    Router.instance.getFragment("/main/welfare/fragment/")
                }

                "mine" -> {
                    //  "我的Fragment"
                    Router.instance.getFragment("/main/mine/fragment/")
                }

                "vip" -> {
                    //   vip Fragment
                    Router.instance.getFragment("/main/vip/vip_fragment")
                }

                "ranking" -> {
                    //   书城排行榜
                    Router.instance.getFragment("/main/book_store/rank_category_nav")
                }

                else -> {
                    // Unknown tab types get a placeholder whose "errorMsg" argument names the
                    // type.
                    BlankFragment().apply {
                        arguments = Bundle().apply {
                            putString("errorMsg", "主tab $type\n")
                        }
                    }
                }
            }!!
        } catch (e: Throwable) {
            // Catches any Throwable from the router or the null check, logs it with the type, and
            // returns the same placeholder as the unknown-type branch.
            ILog.e("MainFragment", "创建 MainTab 异常：$type", e)
            BlankFragment().apply {
                arguments = Bundle().apply {
                    putString("errorMsg", "主tab $type\n")
                }
            }
        }
    }

    /**
     * Builds the dialog queue and returns without doing anything when activity is null. With
     * useIdsOrder the tasks follow the caller's list, and repeated ids register twice. Otherwise
     * the fixed sequence below applies, each id at most once. For example, ids [1003, 1013] yield
     * detainment first, then the home page dialog.
     */
    fun registerDialogTaskListToShow(
        activity: FragmentActivity?,
        fragment: FragmentBase,
        ids: List<Int>,
        useIdsOrder: Boolean = false
    ) {
        activity ?: return
        val taskList = mutableListOf<IDialogTask>()
        if (useIdsOrder) {
            ids.forEach {
                registerDialogById(taskList, activity, fragment, it)
            }
        } else {
            if (ids.contains(DIALOG_ID_NOTIFICATION_DETAINMENT)) {
                registerNotificationDetainmentDialog(taskList, fragment)
            }

            if (ids.contains(DIALOG_ID_AUTO_SIGN_IN)) {
                registerAutoSignInDialog(taskList, fragment)
            }

            if (ids.contains(DIALOG_ID_VIP_CANCEL_BOOK_STORE)) {
                registerVipCancelDialog(taskList, fragment, DIALOG_ID_VIP_CANCEL_BOOK_STORE)
            }

            if (ids.contains(DIALOG_ID_VIP_CANCEL_VIP_TAB)) {
                registerVipCancelDialog(taskList, fragment, DIALOG_ID_VIP_CANCEL_VIP_TAB)
            }

            if (ids.contains(DIALOG_ID_NOTIFICATION_PERMISSION)) {
                registerNotificationPermissionDialog(taskList, fragment)
            }

            // The sign-in dialog is registered only while GlobalSwitch.isSafeAudit() is true; the
            // ordered path applies the same gate.
            if (ids.contains(DIALOG_ID_SIGN_IN) && GlobalSwitch.isSafeAudit()) {
                registerSignInDialog(taskList, activity, fragment)
            }

            if (ids.contains(DIALOG_ID_WELF_NOTIFICATION_PERMISSION)) {
                registerWelfNotificationPermissionDialog(taskList, activity)
            }

            if (ids.contains(DIALOG_ID_WELF_INTERSTITIAL)) {
                registerWelfInterstitialDialog(taskList, activity)
            }

            if (ids.contains(DIALOG_ID_LOGIN_GUIDE)) {
                registerLoginGuideDialog(taskList, fragment)
            }

            if (ids.contains(DIALOG_ID_HOME_PAGE)) {
                registerHomePageDialog(taskList)
            }

            if (ids.contains(DIALOG_ID_VIP_REWARD)) {
                registerVipRewardDialog(taskList, fragment)
            }

            if (ids.contains(DIALOG_ID_HOME_POP_AD)) {
                registerReaderOutsideAdGuidePopupDialog(taskList, activity, fragment)
            }
        }

        // The list may be empty. If no IDialogTaskManager instance exists, no dialog is shown.
        IDialogTaskManager.instOrNull()?.showDialog(activity, taskList)
    }

    /**
     * Ordered-path counterpart of the fixed sequence; ids without a branch are silently skipped.
     */
    private fun registerDialogById(
        taskList: MutableList<IDialogTask>,
        activity: FragmentActivity, fragment: FragmentBase, id: Int
    ) {
        when (id) {
            DIALOG_ID_NOTIFICATION_DETAINMENT -> {
                registerNotificationDetainmentDialog(taskList, fragment)
            }

            DIALOG_ID_AUTO_SIGN_IN -> {
                registerAutoSignInDialog(taskList, fragment)
            }

            DIALOG_ID_VIP_CANCEL_BOOK_STORE -> {
                registerVipCancelDialog(taskList, fragment, DIALOG_ID_VIP_CANCEL_BOOK_STORE)
            }

            DIALOG_ID_VIP_CANCEL_VIP_TAB -> {
                registerVipCancelDialog(taskList, fragment, DIALOG_ID_VIP_CANCEL_VIP_TAB)
            }

            DIALOG_ID_NOTIFICATION_PERMISSION -> {
                registerNotificationPermissionDialog(taskList, fragment)
            }

            DIALOG_ID_SIGN_IN -> {
                if (GlobalSwitch.isSafeAudit()) {
                    registerSignInDialog(taskList, activity, fragment)
                }
            }

            DIALOG_ID_WELF_NOTIFICATION_PERMISSION -> {
                registerWelfNotificationPermissionDialog(taskList, activity)
            }

            DIALOG_ID_WELF_INTERSTITIAL -> {
                registerWelfInterstitialDialog(taskList, activity)
            }

            DIALOG_ID_LOGIN_GUIDE -> {
                registerLoginGuideDialog(taskList, fragment)
            }

            DIALOG_ID_HOME_PAGE -> {
                registerHomePageDialog(taskList)
            }

            DIALOG_ID_VIP_REWARD -> {
                registerVipRewardDialog(taskList, fragment)
            }

            DIALOG_ID_HOME_POP_AD -> {
                registerReaderOutsideAdGuidePopupDialog(taskList, activity, fragment)
            }
        }
    }

    private fun registerAutoSignInDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase
    ) {
        // The provider is looked up by path and used only if it implements IDialogTask; otherwise
        // nothing is added.
        val dialogTask = Router.instance.getProvider("/main/wallet/auto_sign_in_dialog_task")?.let {
            if (it is IDialogTask) it else null
        }
        dialogTask?.let { task ->
            ILog.d("AutoSign", "AutoSign register")
            taskList.add(task)
        }
    }

    private fun registerLoginGuideDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase
    ) {
        // Uses the fragment's child FragmentManager, so this dialog is hosted by the home fragment
        // rather than the activity.
        taskList.add(LoginGuideDialogTask(fragment.childFragmentManager))
    }

    private fun registerSignInDialog(
        taskList: MutableList<IDialogTask>, activity: FragmentActivity, fragment: FragmentBase
    ) {
        (Router.instance.getProvider("/main/wallet/sign_in_dialog_task") as? ICallbackDialogTask)?.let { task ->
            task.setCallBack {
                // "update_curfragment" refreshes the wallet balance. "close_dialog_by_usr" chains
                // to the next popup: the welfare interstitial when shouldShowWelfInterstitial is
                // set, otherwise a new queue holding only the home-page dialog.
                when (it) {
                    "update_curfragment" -> {
                        requestBalance()
                    }

                    "close_dialog_by_usr" -> {
                        if (shouldShowWelfInterstitial) {
                            WelfTaskManager.showWelfInterstitial(activity.supportFragmentManager, activity)
                        } else {
                            registerDialogTaskListToShow(activity, fragment, mutableListOf(DIALOG_ID_HOME_PAGE))
                        }
                    }
                }
            }
            taskList.add(task)
        }
    }

    private fun registerNotificationPermissionDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase
    ) {
        (Router.instance.getProvider("/main/push/notification_permission_dialog_task_ab") as? ICallbackDialogTask)?.let { task ->
            task.setCallBack {
                // Any non-empty callback value counts as the user heading to notification
                // settings.
                gotoNotifySetting = it.isNotEmpty()

                // Queues the follow-up dialogs only while the fragment is still attached. Because
                // useIdsOrder is false, they register in the fixed order: sign-in, home page, VIP
                // reward, then the ad guide popup.
                fragment.activity?.let { activity ->
                    registerDialogTaskListToShow(
                        activity,
                        fragment,
                        mutableListOf(DIALOG_ID_HOME_PAGE, DIALOG_ID_SIGN_IN, DIALOG_ID_VIP_REWARD, DIALOG_ID_HOME_POP_AD)
                    )
                }
            }
            taskList.add(task)
        }
    }

    private fun registerReaderOutsideAdGuidePopupDialog(
        taskList: MutableList<IDialogTask>, activity: FragmentActivity, fragment: FragmentBase
    ) {
        taskList.add(ReaderOutsideAdGuidePopupDialogTask(activity, fragment))
    }

    private fun registerVipCancelDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase,
        position: Int
    ) {
        // Maps the dialog id to the position VipCancelDialogTask receives: 1005 gives 1, 1008
        // gives 2, and any other id falls back to 1.
        val pos = if (position == DIALOG_ID_VIP_CANCEL_BOOK_STORE) {
            1
        } else if (position == DIALOG_ID_VIP_CANCEL_VIP_TAB) {
            2
        } else {
            1
        }
        // The lambda tells the dialog whether a floating ball with the given id is currently
        // listed. It returns false when floatBallList is null or nothing matches.
        taskList.add(VipCancelDialogTask(fragment.childFragmentManager, pos, { id ->
            var exist = false
            floatBallList?.forEach {
                if (id == it.id) {
                    exist = true
                    return@forEach
                }
            }
            exist
        }))
    }

    private fun registerWelfInterstitialDialog(
        taskList: MutableList<IDialogTask>, activity: FragmentActivity
    ) {
        // Receives this ViewModel, so the task can read or change its state, such as
        // shouldShowWelfInterstitial.
        taskList.add(WelfInterstitialDialogTask(activity, this))
    }

    private fun registerWelfNotificationPermissionDialog(
        taskList: MutableList<IDialogTask>, activity: FragmentActivity?
    ) {
        // A null activity adds nothing to the queue.
        activity?.run {
            taskList.add(WelfNotifyPermissionTask(supportFragmentManager, this@HomeViewModel))
        }
    }

    private fun registerVipRewardDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase
    ) {
        taskList.add(VipRewardDialogTask(fragment.childFragmentManager))
    }

    private fun registerNotificationDetainmentDialog(
        taskList: MutableList<IDialogTask>, fragment: FragmentBase
    ) {
        // Same optional-provider lookup as the auto sign-in task: the task is skipped when the
        // path is missing or does not yield an IDialogTask.
        val dialogTask = Router.instance.getProvider("/main/wallet/notification_detainment")?.let {
            if (it is IDialogTask) it else null
        }
        dialogTask?.let { task ->
            ILog.d("register","NotificationDetainment register")
            taskList.add(task)
        }
    }

    private fun registerHomePageDialog(taskList: MutableList<IDialogTask>) {
        val guessYouLikeDialogTask = HomePageDialogTask()
        // The task gets the operate-event position mapping from HomeTabManager at registration
        // time.
        guessYouLikeDialogTask.setParams(HomeTabManager.mappingOperateEventPosition())
        taskList.add(guessYouLikeDialogTask)
    }

    fun removeLotteryActivityFloatForVip() {
        //VIP用户不展示免费抽奖浮标
        val vipProvider = IVipProvider.instOrNull()
        // Runs only for VIP users; a missing provider counts as not VIP and leaves the list
        // unchanged.
        if (vipProvider?.isVip == true) {
            floatBallList?.let {
                val newList = mutableListOf<OperateEventConfigModel>()
                it.forEach { model ->
                    if (model.id == "lottery_home_float"){
                        return@forEach
                    }
                    newList.add(model)
                }
                // Publishes only when something was removed, so observers do not re-render for no
                // change. For example, three balls including one "lottery_home_float" become two,
                // and both the field and the LiveData get the new list. This uses setValue, so it
                // must be called on the main thread.
                if (newList.size != it.size) {
                    floatBallList = newList
                    _floatBallList.value = newList
                }
            }
        }
    }

    private fun requestBalance() {
        // No-op when the wallet module has no instance.
        IWalletBalance.insOrNull()?.requestBalance()
    }

    fun repeatClickTab(homeTabType: String) {
        // Posts the tapped tab type even if it equals the previous value, so observers can react
        // to every repeat tap.
        onTabRepeatClickData.value = homeTabType
    }
}
