/*
 * Shows the full-screen notification-permission dialog. Its action text opens notification
 * settings through the base class, its hint text only dismisses, and its window is stretched to
 * fill the screen.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.torbedor.readnovel.push.impl.databinding.LayoutNotificationDlgAllBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 全屏的通知权限弹窗
 */
class NotifyPermissionAllDlg : BaseNotifyPermissionDlg() {

    private var bind: LayoutNotificationDlgAllBinding? = null

    override fun dlgType(): String = "fullscreen"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = LayoutNotificationDlgAllBinding.inflate(inflater, container, false)
        bind = binding
        initViewTrack(binding.root)
        binding.dialogActionText.withDebounceClick { gotoSettingNotifyPermission() }
        // A plain dismiss leaves the listener set, so onDestroy passes it an empty string rather
        // than "goto".
        binding.dialogHintText.withDebounceClick { dismiss() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; the size is forced to match
        // the parent in both directions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
