/*
 * Shows the custom notification-permission dialog, whose single button opens the system
 * notification settings through the base class; tracking is reported under openpush_custom.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torbedor.readnovel.push.impl.databinding.DialogNotificationPermissionBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 自定义通知权限弹窗：说明开启通知的好处，按钮跳转到系统通知设置
 */
class NotificationPermissionDialog : BaseNotifyPermissionDlg() {

    companion object {
        /**
         * Shows a new dialog under a fixed tag and returns it, so the caller can dismiss it later.
         */
        fun showWithInstance(fragmentManager: FragmentManager): DialogFragment {
            val dialog = NotificationPermissionDialog()
            dialog.show(fragmentManager, "notification_permission_dialog")
            return dialog
        }
    }

    override fun dlgType(): String = "custom"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogNotificationPermissionBinding.inflate(inflater, container, false)
        // The root view is stored for tracking before the click is wired, so the click event has a
        // view to report from.
        initViewTrack(binding.root)
        binding.permissionButton.withDebounceClick { gotoSettingNotifyPermission() }
        return binding.root
    }
}
