/*
 * Restarts the reading activity at a chosen chapter by relaunching its own intent with the chapter
 * index added.
 */
package com.torbedor.eva.readUI

import android.app.Activity
import com.torbedor.app.log.api.ILog
import reader.book.ExtraKeys

internal fun BookBrowserViewModel.restartReadingPage(activity: Activity?, chapIndex: Int) {
    ILog.i("BB_VM", "重新启动阅读页")
    activity?.let { activity ->
        activity.intent.also { intent ->
            intent.putExtra(ExtraKeys.chapIndexKey, chapIndex)
            activity.startActivity(intent)
            activity.finish()
            // Passing 0, 0 turns off the transition animations; a null activity does nothing.
            activity.overridePendingTransition(0, 0)
        }
    }
}
