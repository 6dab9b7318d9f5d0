/*
 * Provides a base DialogFragment that keeps show and dismiss failures from crashing the app, and
 * sizes and styles the dialog window each time it starts. show, dismissAllowingStateLoss and
 * dismiss catch IllegalStateException (show also catches WindowManager.BadTokenException) and
 * print the stack trace instead of rethrowing. In onStart, subclass hooks for width, height,
 * gravity and cancelability are applied to the dialog and its window. tryFixParentNode gives a
 * ViewTrack without a parent the track of the first visible FragmentBase, or else the track of the
 * hosting ActivityBase.
 */
package com.torbedor.base.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.resources.ColorIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.getViewTrack
import com.torbedor.base.ActivityBase
import com.torbedor.base.FragmentBase

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * 默认宽度
     */
    protected open fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT


    /**
     * 默认WRAP_CONTENT
     */
    protected open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * One value controls both outside-touch and back-key cancellation in onStart, so the default
     * false means neither one closes the dialog.
     */
    protected open fun dialogCancelable(): Boolean {
        return false
    }

    /**
     * Read only when dismiss throws IllegalStateException; returning true retries the close with
     * dismissAllowingStateLoss.
     */
    open fun dismissAllowingStateLossWhenException(): Boolean {
        return false
    }

    /**
     * If showing fails, the dialog simply stays hidden and the caller gets no signal.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            // A failed dismiss is retried only when the subclass opts in; otherwise the dialog
            // stays open.
            if (dismissAllowingStateLossWhenException()) {
                this.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 父节点为空时，取可见的FragmentBase或所在的ActivityBase作为父节点
     */
    protected fun tryFixParentNode(viewTrack: ViewTrack) {
        // A parent that is already set is never replaced.
        if (viewTrack.appointParentNode == null) {
            try {
                val activity: FragmentActivity? = activity
                val supportFragmentManager = activity?.supportFragmentManager
                val fragments: List<Fragment>? = supportFragmentManager?.fragments
                // Only the activity's top-level support fragments are searched, and only the first
                // visible FragmentBase counts.
                val fragment =
                    fragments?.firstOrNull { it != null && it.isVisible && it is FragmentBase }
                if (fragment is FragmentBase) {
                    viewTrack.appointParentNode = fragment.view?.getViewTrack()
                }
                // Also covers a matching fragment whose view or track is null; any exception in
                // this block leaves the parent unset.
                if (
                    viewTrack.appointParentNode == null
                    && activity is ActivityBase
                ) {
                    viewTrack.appointParentNode = activity.mViewTrack
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // With no window, the layout step is skipped, but cancelability below is still applied.
        dialog?.window?.let {
            val width: Int = getDialogWidth()
            val height: Int = getDialogHeight()
            it.setLayout(width, height)
            it.setBackgroundDrawableResource(ColorIds.colorUpperB1)
            it.setGravity(windowGravity())
        }
        dialog?.setCanceledOnTouchOutside(dialogCancelable())
        dialog?.setCancelable(dialogCancelable())
    }

    protected open fun windowGravity(): Int {
        return Gravity.CENTER
    }

}
