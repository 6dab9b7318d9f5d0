/*
 * Shows the notification-permission prompt as a bottom-anchored dialog fragment. It inflates a
 * view binding, sends the turn-on button to the base class's settings navigation, and makes both
 * the later and close buttons dismiss the dialog. It also applies a style, a no-title window and a
 * window animation.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.torbedor.readnovel.push.impl.databinding.LayoutNotificationDlgBottomBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import res.ResourceIds

class NotifyPermissionBottomDlg : BaseNotifyPermissionDlg() {

    private var bind: LayoutNotificationDlgBottomBinding? = null
    
    override fun dlgType(): String {
        return "halfscreen"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before onCreateDialog builds the dialog, so the style
        // resource applies to that dialog.
        setStyle(STYLE_NO_TITLE, styleResId())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = LayoutNotificationDlgBottomBinding.inflate(inflater, container, false)
        val rootView = bind!!.root
        initViewTrack(rootView)
        bind!!.btnTurnOn.withDebounceClick {
            gotoSettingNotifyPermission()
        }
        bind!!.btnLater.withDebounceClick { dismiss() }
        bind!!.ivClose.withDebounceClick { dismiss() }
        return bind?.root
    }

    override fun onStart() {
        super.onStart()
        // Animations are applied in onStart because the dialog window exists by then; if dialog or
        // window is null, the call is skipped.
        dialog?.window?.setWindowAnimations(ResourceIds.dialogWindowAnim)
    }

    fun styleResId(): Int {
        return ResourceIds.dialogStyle
    }

    override fun windowGravity(): Int {
        return Gravity.BOTTOM
    }

    
}
