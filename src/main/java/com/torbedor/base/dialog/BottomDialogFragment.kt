/*
 * Shows the base dialog at the bottom of the screen with no title bar. The dialog theme comes from
 * styleResId, and each start sets the window animation from ResourceIds.
 */
package com.torbedor.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import styles.ResourceIds

open class BottomDialogFragment : BaseDialogFragment() {

    override fun windowGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, so it runs in onCreate;
        // subclasses change the theme by overriding styleResId.
        setStyle(STYLE_NO_TITLE, styleResId())
    }

    protected open fun styleResId(): Int {
        return ResourceIds.bottomDialogStyle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onStart() {
        // Runs after the base onStart has set size, gravity and background.
        super.onStart()
        //给dialog添加动画
        dialog?.window?.setWindowAnimations(ResourceIds.bottomDialogAnimation)
    }
}
