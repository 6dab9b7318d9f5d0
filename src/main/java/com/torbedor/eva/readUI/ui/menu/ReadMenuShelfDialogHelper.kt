/*
 * Shows a bottom confirmation dialog asking whether to remove the book from the shelf, themed by
 * night mode. Cancel only closes it. Confirm closes it and then runs the caller's callback. The
 * activity supplies both the strings and the fragment manager.
 */
package com.torbedor.eva.readUI.ui.menu

import androidx.fragment.app.FragmentActivity
import app.resources.StringIds
import com.torbedor.base.dialog.OverseaBottomCommonDialog

object ReadMenuShelfDialogHelper {

    fun showRemoveShelfDialog(
        activity: FragmentActivity,
        isNightMode: Boolean,
        onConfirm: () -> Unit
    ) {
        val dialog = OverseaBottomCommonDialog.create(
            activity.getString(StringIds.removeShelfTitle) + "?",
            null,
            null,
            activity.getString(StringIds.cancel),
            activity.getString(StringIds.confirm),
            true,
            true,
            true,
            isNightMode
        )
        dialog.onCancelClickListener = {
            dialog.dismiss()
        }
        // The callback runs only after the dialog is dismissed.
        dialog.onOkClickListener = {
            dialog.dismiss()
            onConfirm()
        }
        dialog.show(activity.supportFragmentManager, "read_menu_remove_shelf_dialog")
    }
}
