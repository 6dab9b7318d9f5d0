/*
 * Holds the behaviour shared by the notification-permission dialogs. Subclasses inflate their
 * layout, pass its root to initViewTrack, and wire their buttons to gotoSettingNotifyPermission or
 * dismiss. Exposure is reported on each resume and the settings jump on tap, and both report only
 * once initViewTrack has stored the root view. The dismiss listener is called at most once: with
 * "goto" after the settings jump, or with an empty string when the dialog is destroyed any other
 * way.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.view.View
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.permission.api.IPermissionManager
import org.json.JSONObject

/**
 * 通知权限弹窗的公共部分：跳转设置、关闭回调、曝光与点击埋点（window_name 为 dlgType）
 */
abstract class BaseNotifyPermissionDlg : BaseDialogFragment() {

    private var dismissListener: ((String) -> Unit)? = null
    private var rootView: View? = null

    abstract fun dlgType(): String

    fun setDismissListener(listener: ((String) -> Unit)?) {
        dismissListener = listener
    }

    fun initViewTrack(view: View) {
        rootView = view
        val track = ViewTrack(view) { _, _, _ -> false }
        // Attaches the tracking node to the parent fragment view's node when the dialog sits
        // inside a fragment, and leaves it null otherwise, before tryFixParentNode runs.
        track.appointParentNode = parentFragment?.view?.let { getViewTrack(it) }
        tryFixParentNode(track)
    }

    /**
     * 跳转设置到通知权限页
     */
    fun gotoSettingNotifyPermission() {
        reportEvent("click_window")
        activity?.let { IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(it) }
        // Clearing the listener right after the "goto" call stops onDestroy from calling it again
        // with an empty string.
        dismissListener?.invoke("goto")
        dismissListener = null
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so a dialog that returns to the foreground counts another
        // exposure.
        reportEvent("pop_window")
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissListener?.invoke("")
        dismissListener = null
    }

    private fun reportEvent(event: String) {
        rootView?.doTrackEvent(event, JSONObject().apply {
            // Both fields take the subclass's type; for the midscreen dialog each reads
            // openpush_midscreen.
            putIfAbsent("window_name", "openpush_${dlgType()}")
            putIfAbsent("position", "openpush_${dlgType()}")
        })
    }
}
