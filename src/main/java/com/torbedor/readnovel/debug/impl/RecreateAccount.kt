package com.torbedor.readnovel.debug.impl

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.asFlow
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.Router
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drops the account [oldName] and registers a new visitor. Once the new visitor's name is there,
 * the main page starts again in a new task; if none comes within ten seconds, a toast says so.
 */
suspend fun Activity.recreateAccount(oldName: String) {
    account().logout(true)
    val newName = withTimeoutOrNull(10_000) {
        account().liveName.asFlow().first { it.isNotEmpty() && it != oldName }
    }
    if (newName == null) {
        Toast.makeText(this, "重新生成账号失败了，请检查重试", Toast.LENGTH_SHORT).show()
        return
    }
    Toast.makeText(this, "新账号：$newName", Toast.LENGTH_SHORT).show()
    Router.getInstance().build("/main/page_main/act").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(this)
    finish()
}
