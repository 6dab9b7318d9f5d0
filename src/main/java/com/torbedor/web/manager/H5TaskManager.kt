package com.torbedor.web.manager

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.web.api.H5CallBack
import com.torbedor.web.model.H5BookInfo
import com.torbedor.web.model.H5Task

/** Keeps the callbacks waiting for H5 tasks, by task id, and reads books an H5 page sends. */
object H5TaskManager {
    private val callbacks = mutableMapOf<String, MutableList<H5CallBack>>()

    fun addCallBack(taskId: String, callBack: H5CallBack) {
        callbacks.getOrPut(taskId) { mutableListOf() }.add(callBack)
    }

    fun removeCallBack(taskId: String, callBack: H5CallBack) {
        callbacks[taskId]?.let {
            it.remove(callBack)
            if (it.isEmpty()) callbacks.remove(taskId)
        }
    }

    /** Tells every callback of [task]'s id; a null task tells nobody. */
    fun callBack(task: H5Task?, reply: Bundle?, vararg obj: Any?) {
        task ?: return
        callbacks[task.taskId]?.toList()?.forEach { it.onReply(task, reply, *obj) }
    }

    /** The books of an H5 page's JSON array, or null when it isn't one. */
    fun bookListFromWeb(json: String): List<H5BookInfo>? = runCatching {
        Gson().fromJson<List<H5BookInfo>>(json, object : TypeToken<List<H5BookInfo>>() {}.type)
    }.getOrNull()
}
