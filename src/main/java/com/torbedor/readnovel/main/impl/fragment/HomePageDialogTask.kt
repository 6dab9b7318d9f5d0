/*
 * Dialog task that shows the home-page popup for a position supplied through setParams.
 * loadDialogData must run before show. It stores in config either a lottery startup popup or a
 * home dialog config for that position. show then attaches HomePageDialog to the top activity and
 * records the show time and event. forceDismiss dismisses whatever fragment show kept in
 * dialogFragment.
 */
package com.torbedor.readnovel.main.impl.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IParameterizedDialogTask
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel

class HomePageDialogTask : IParameterizedDialogTask<Int> {

    private var dialogFragment: DialogFragment? = null
    private var config: OperateEventConfigModel? = null
    /**
     * -1 means no position has been set, so loadDialogData returns false until setParams gives a
     * non-negative value.
     */
    private var position = -1

    override suspend fun loadDialogData(): Boolean {
        if (position < 0) return false
        // The lottery popup takes priority: when it returns a config, the home dialog is never
        // queried.
        OperateEventManager.loadLotteryStartupPopupData(position)?.let { lotteryConfig ->
            config = lotteryConfig
            return true
        }
        val dialogConfig = OperateEventManager.loadHomeDialogData(position)
        // A null result is stored and gives false. A non-null config is kept only if its position
        // list holds this position; for example, position 2 with list [1, 3] is rejected.
        if(dialogConfig == null || dialogConfig.position.contains(position)) {
            config = dialogConfig
            return dialogConfig!=null
        }
        ILog.d(TAG, "id = ${dialogConfig.id} 的弹窗没有通过position校验，不展示")
        ILog.d(TAG, "不展示资源位弹窗")
        return false
    }

    override fun show(): Boolean {
        config?.let {
            // The cast throws if the top activity is not a FragmentActivity.
            val activity = ActivityStack.getInstance().topActivity as FragmentActivity
            if (!activity.isFinishing) {
                ILog.w(TAG, "展示 id = ${it.id} 的弹窗")
                ILog.e(TAG, "展示资源位弹窗，弹窗链结束")
                MainConfig.homePageDialogShowTime = System.currentTimeMillis()
                // Prefers the child manager of a resumed, visible nested fragment so the dialog
                // attaches to the current page, otherwise the activity's own manager.
                val childFragmentManager = getCurrentFragment(activity)?.childFragmentManager
                    ?: activity.supportFragmentManager
                dialogFragment = HomePageDialog.showWithInstance(childFragmentManager, it)
                OperateEventManager.onEventShown(it.id, 1)
            }
        }
        return dialogFragment != null
    }

    override fun forceDismiss() {
        dialogFragment?.dismiss()
    }

    /**
     * Searches only one level down, among children of visible top-level fragments; any exception
     * yields null.
     */
    private fun getCurrentFragment(activity: FragmentActivity): Fragment? {
        return runCatching {
            activity.supportFragmentManager.fragments
                .asSequence()
                .filter { it.isVisible }
                .flatMap { it.childFragmentManager.fragments.asSequence() }
                .firstOrNull { it.isResumed && it.isVisible && !it.isDetached && !it.isRemoving }
        }.getOrNull()
    }

    companion object {
        const val TAG = "dialog_task_home"
    }

    override fun setParams(params: Int) {
        position = params
    }

}
