/*
 * Reads a per-account flag from the reader_settings store and, if it is unset, shows a one-button
 * dialog whose OK only dismisses it. It then sets the flag, so later calls return early.
 */
package com.torbedor.eva.readUI

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.resources.StringIds
import com.torbedor.base.dialog.OverseaCommonDialog
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.common.account.account

/**
 * The adult-content notice of the reader's own night theme: shown once to each user, over an
 * activity that is at least started.
 */
class VirtualAdultStatusModel {

    private companion object {
        const val STORE_NAME = "reader_settings"
        const val KEY_ALERT_SHOWN = "adult_content_alert_shown_"
        const val TAG = "adult_content_alert"
    }

    fun showAdultContentAlert(activity: FragmentActivity, lifecycleOwner: LifecycleOwner) {
        // The key ends in the account name, so each account keeps its own flag; for example, the
        // name abc gives adult_content_alert_shown_abc.
        val key = KEY_ALERT_SHOWN + account().name
        if (KvStore.obtainSP(STORE_NAME).getBoolean(key, false) ||
            !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            return
        }
        val dialog = OverseaCommonDialog.create(
            activity.getString(StringIds.readerAdultContentAlertTitle), null, null, null,
            activity.getString(StringIds.readerAdultContentAlertOk)
        )
        dialog.onOkClickListener = { dialog.dismiss() }
        dialog.show(activity.supportFragmentManager, TAG)
        // The flag is written right after show is called, not on OK, so a notice closed any other
        // way still counts as shown.
        KvStore.obtainEditor(STORE_NAME).putBoolean(key, true).apply()
    }
}
