/*
 * Declares a receiver whose two companion constants act as action names for other code to use when
 * sending broadcasts.
 */
package com.torbedor.readnovel.debug

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 调试用广播接收器，定义新书任务悬浮窗相关的调试 action；收到广播时不做任何处理。
 */
class DebugShowNewBookTaskFloatReceiver : BroadcastReceiver() {
    /**
     * The intent parameter is nullable and is never read.
     */
    override fun onReceive(context: Context, intent: Intent?) {
    }

    companion object {
        const val ACTION_SHOW = "com.torbedor.readnovel.debug.SHOW_NEW_BOOK_TASK_FLOAT"
        const val ACTION_CLEAR_FREQ = "com.torbedor.readnovel.debug.CLEAR_NEW_BOOK_TASK_FREQ"
    }
}
