/*
 * A router-provided service for showing a list of dialog tasks and a shared progress dialog on a
 * FragmentActivity.
 */
package com.torbedor.dialog

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IDialogTaskManager : IProvider {

    /**
     * By default no task is reported as pending.
     */
    fun hasPendingDialogTask(): Boolean {
        return false
    }

    fun showCommonProgressDialog(
        activity: FragmentActivity?,
        tag: String,
        @StringRes resIdDialogMessage: Int,
        @StringRes msgTips: Int
    )

    fun hideCommonProgressDialog()

    fun blockExternalDialog(enable: Boolean) = Unit

    fun showDialog(
        fragmentActivity: FragmentActivity,
        dialogList: List<IDialogTask>
    )

    companion object {
        // Resolves the implementation registered at this route path, and callers must handle a
        // null result.
        fun instOrNull(): IDialogTaskManager? {
            return insOrNull(
                IDialogTaskManager::class,
                "/main/dialog_manager/provider_dialog_manager"
            ) as IDialogTaskManager?
        }
    }
}
