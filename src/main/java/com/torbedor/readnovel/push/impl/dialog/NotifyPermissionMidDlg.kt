/*
 * Shows the centred notification-permission dialog, optionally with a caller-chosen message.
 * Tapping the button area opens notification settings, and tapping the image only dismisses.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.readnovel.push.impl.databinding.LayoutNotificationDlgMidBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 居中的通知权限弹窗；messageRes 不为 0 时替换说明文字（H5 调起时）
 */
class NotifyPermissionMidDlg(private val messageRes: Int = 0) : BaseNotifyPermissionDlg() {

    private var bind: LayoutNotificationDlgMidBinding? = null

    override fun dlgType(): String = "midscreen"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = LayoutNotificationDlgMidBinding.inflate(inflater, container, false)
        bind = binding
        initViewTrack(binding.root)
        // Zero keeps the layout's own text; any other value is used as a string resource id.
        if (messageRes != 0) binding.dialogMessage.setText(messageRes)
        binding.midButtonLayout.withDebounceClick { gotoSettingNotifyPermission() }
        // Closing through the image reaches onDestroy with the listener still set, so it receives
        // an empty string.
        binding.fullscreenImage.withDebounceClick { dismiss() }
        return binding.root
    }
}
