/*
 * Asks the user to turn on notification permission, and can show a bonus amount in front of the
 * message. The confirm button reports a click event, opens the system notification settings,
 * dismisses the dialog and passes "goto" to dismissCallBack. The close button dismisses the dialog
 * and passes an empty string. A show event is sent on each onResume. The page value in every event
 * comes from the welfare flag in the arguments.
 */
package com.torbedor.readnovel.main.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.impl.databinding.DialogWelfNotifyPermissionBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject
import app.resources.StringIds

/**
 * 通知权限弹窗
 */
class WelfNotifyPermissionDlg : BaseDialogFragment() {

    companion object {
        private const val KEY_BONUS_AMOUNT = "key_bonus_amount"

        /** 是否从福利页唤起 */
        private const val KEY_FROM_WELFARE = "key_from_welfare"

        fun newInstance(
            bonusAmount: Long,
            dismissBack: ((String) -> Unit)? = null,
            fromWelfare: Boolean = true
        ): WelfNotifyPermissionDlg {
            return WelfNotifyPermissionDlg().apply {
                this.arguments = Bundle().apply {
                    putLong(KEY_BONUS_AMOUNT, bonusAmount)
                    putBoolean(KEY_FROM_WELFARE, fromWelfare)
                }
                // The callback is kept in a field, not in the arguments, so it is lost if the
                // fragment is recreated.
                this.dismissCallBack = dismissBack
            }
        }
    }

    private var bind: DialogWelfNotifyPermissionBinding? = null
    private var dismissCallBack: ((String) -> Unit)? = null
    /**
     * These defaults are replaced from the arguments in onViewCreated.
     */
    private var bonusAmount = 0L
    private var fromWelfare = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = DialogWelfNotifyPermissionBinding.inflate(inflater, container, false)
        bind?.let {
            val view = it.root
            initViewTrack(view)
            it.welfConfirm.withDebounceClick {
                // The click is reported first, while the binding still exists. The dismiss call
                // inside gotoSettingNotifyPermission comes before the callback.
                reportClick()
                gotoSettingNotifyPermission()
                dismissCallBack?.invoke("goto")
            }
            it.welfCloseIcon.withDebounceClick {
                ILog.d("dialog_task_notification", "close click")
                dismiss()
                dismissCallBack?.invoke("")
            }
        }
        return bind?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy, so the host's lambda is not kept after the fragment is gone.
        dismissCallBack = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends pop_window, so coming back from the background counts as another show.
        reportShow()
    }

    /**
     * 跳转设置到通知权限页
     */
    fun gotoSettingNotifyPermission() {
        // If the activity or the permission manager is null, no settings page opens, but the
        // dialog is still dismissed.
        activity?.let { IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(it) }
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bonusAmount = arguments?.getLong(KEY_BONUS_AMOUNT, 0L) ?: 0
        fromWelfare = arguments?.getBoolean(KEY_FROM_WELFARE, true) ?: true
        var content = getString(StringIds.notifyPermissionContent)
        // With an amount of 50 the message reads "50 " followed by the content. Zero or a negative
        // amount shows the content alone.
        if (bonusAmount > 0L) {
            content = "$bonusAmount $content"
        }
        bind?.welfMessage?.text = content
    }

    fun initViewTrack(view: View) {
        val track = ViewTrack(view) { _, _, _ -> false }
        val parentNode = parentFragment?.view?.let { getViewTrack(it) }
        track.appointParentNode = parentNode
        tryFixParentNode(track)
    }

    fun reportShow() {
        reportEvent("pop_window")
    }

    fun reportClick() {
        reportEvent("click_window")
    }

    fun reportEvent(event: String) {
        // The flag defaults to true, so "welfare" is used unless the caller passes false.
        val page = if (fromWelfare) "welfare" else "discover"
        ILog.d("dialog_task_notification", "reportShow $event ${view?.let(::getViewTrack)}")
        // No event is sent once the binding is gone.
        bind?.let { binding ->
            binding.root.doTrackEvent(
                event,
                JSONObject().apply {
                    putIfAbsent("page_type", page)
                    putIfAbsent("window_name", "openpush_welfare")
                    putIfAbsent("position", "openpush_welfare")
                    putIfAbsent("page", page)
                }
            )
        }
    }
}
