/*
 * Talks to the welfare server for the desktop reward widget: it loads the widget content and
 * reports when the widget is added or removed. Each request builds its URL from
 * http().getHostPath() and goes through httpFetcher(). A status of 400 or more, or a null body, is
 * thrown as an error and caught in the same method. The two report calls first send a tracking
 * event with the optional taskId, then post a task report.
 */
package com.torbedor.readnovel.welfare.impl.repo

import com.cy.library.util.CYUtil
import com.google.gson.Gson
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.welfare.impl.model.RewardWidgetData
import com.torbedor.readnovel.welfare.impl.model.RewardWidgetPostData

import org.json.JSONObject

object RewardWidgetRepo {

    /**
     * Returns the parsed widget content, or null when the request, the status check, the body read
     * or GenericResult's getOrNull gives no value; every exception is caught here and turned into
     * null.
     */
    suspend fun fetchWidgetData(): RewardWidgetData? {
        return try {
            val url = "${http().getHostPath()}/welfare/open/widget/content"
            val response = httpFetcher().fetch {
                this.url = url
            }
            // 状态码 >= 400 视为请求失败
            if (response.code >= 400) {
                // Thrown only to reach the catch below, so a 404 or 500 ends as a null result
                // instead of parsing an error body.
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            GenericResult(body, RewardWidgetData::class.java).getOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true only when every step after the tracking event finishes without throwing; the
     * event is sent even when the report then fails.
     */
    suspend fun reportWidgetAdded(taskId: String?): Boolean {
        // 1. 上报埋点事件
        SensorEventTracker.trackEvent("task_widget_add_success", JSONObject().apply { CYUtil.putIfNotNull(this, "peizhi_id", taskId) })
        
        // 2. 请求服务端接口上报任务完成
        return try {
            val url = "${http().getHostPath()}/welfare/open/task/report"
            val extraData = RewardWidgetPostData("installed")
            val response = httpFetcher().fetch {
                this.url = url
                method = Method.POST
                params = mutableMapOf(
                    "task_type" to "behavior_add_desktop_widget",
                    "behavior" to "finish",
                    "extra" to Gson().toJson(extraData)
                )
            }
            // 状态码 >= 400 视为请求失败
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            // The parsed value is discarded; the call is kept so that any exception it raises
            // turns the result into false.
            GenericResult(body, JSONObject::class.java).getOrThrow()
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun reportWidgetDeleted(taskId: String?) {
        // 1. 上报埋点事件
        SensorEventTracker.trackEvent("task_widget_remove_success", JSONObject().apply { CYUtil.putIfNotNull(this, "peizhi_id", taskId) })
        
        // 2. 请求服务端接口上报任务取消/移除
        try {
            val url = "${http().getHostPath()}/welfare/open/task/report"
            // task_type and behavior match reportWidgetAdded, so the removed state inside extra is
            // the only field that tells the server the widget was deleted.
            val extraData = RewardWidgetPostData("removed")
            val response = httpFetcher().fetch {
                this.url = url
                method = Method.POST
                params = mutableMapOf(
                    "task_type" to "behavior_add_desktop_widget",
                    "behavior" to "finish",
                    "extra" to Gson().toJson(extraData)
                )
            }
            // 状态码 >= 400 视为请求失败
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            // Any exception from here or above is ignored, so callers get no signal that the
            // report failed.
            GenericResult(body, JSONObject::class.java).getOrThrow()
        } catch (e: Exception) {
            // 上报失败时忽略
        }
    }
}
