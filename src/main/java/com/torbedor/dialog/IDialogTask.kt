package com.torbedor.dialog

import androidx.fragment.app.FragmentActivity

/**
 * One dialog of a dialog chain: it loads what it needs, then shows itself if it should. The
 * dialog manager shows a chain's tasks in turn until one of them is shown.
 */
interface IDialogTask {

    /** Returns whether the dialog should be shown. */
    suspend fun loadDialogData(): Boolean

    /** Returns whether the dialog was shown. */
    fun show(): Boolean

    fun forceDismiss()

    /** Loads, then shows when there is something to show; the chain goes on when it returns false. */
    suspend fun showDialog(activity: FragmentActivity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        return loadDialogData() && show()
    }

    /** Called before the manager moves on from this task. */
    fun destroy() {
    }
}

/**
 * A dialog task that reports what the user did through a callback.
 */
interface ICallbackDialogTask : IDialogTask {
    fun setCallBack(callBack: ((String) -> Unit)?)
}

/**
 * A dialog task shaped by a value of type T.
 */
interface IParameterizedDialogTask<T> : IDialogTask {
    fun setParams(params: T)
}
