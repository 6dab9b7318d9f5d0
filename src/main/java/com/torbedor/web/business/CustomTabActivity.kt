/*
 * Takes a URL and a Gson-serialized task from its intent extras, opens the URL in a browser custom
 * tab from onCreate, and treats its own next resume as the user coming back. The first onResume
 * follows onCreate directly and only sets the flag. A later onResume reports the task with a null
 * reply through H5TaskManager and finishes.
 */
package com.torbedor.web.business

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.browser.customtabs.CustomTabsIntent
import com.google.gson.Gson
import com.torbedor.web.manager.H5TaskManager
import com.torbedor.web.model.H5Task

/**
 * Opens an H5 task's page in a custom tab and, when the user comes back from the tab, reports
 * the task to its callbacks ([H5TaskManager]) and closes.
 */
class CustomTabActivity : Activity() {
    private var task: H5Task? = null
    private var tabOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unreadable task extra leaves task null, and H5TaskManager.callBack then
        // tells nobody.
        task = runCatching { Gson().fromJson(intent.getStringExtra(KEY_TASK), H5Task::class.java) }.getOrNull()
        val url = intent.getStringExtra(KEY_URL)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
        // The time is set on this activity's copy of the task right after launchUrl returns, not
        // from any page-load event.
        task?.h5LoadFinishTime = SystemClock.elapsedRealtime()
    }

    override fun onResume() {
        super.onResume()
        if (tabOpened) {
            H5TaskManager.callBack(task, null)
            finish()
        }
        tabOpened = true
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TASK = "task"

        fun start(activity: Activity, url: String, task: H5Task) {
            activity.startActivity(Intent(activity, CustomTabActivity::class.java).apply {
                putExtra(KEY_URL, url)
                putExtra(KEY_TASK, Gson().toJson(task))
            })
        }
    }
}
