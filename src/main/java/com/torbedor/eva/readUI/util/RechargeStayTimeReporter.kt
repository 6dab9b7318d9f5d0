/*
 * Times how long the recharge page stays both exposed and focused, and reports each span as a
 * tracking event. A span opens only after onExposed, while focused, and when no span is already
 * running. startRecordTime of -1 marks the idle state. Focus loss, onFragmentPause and report()
 * close the span. Spans longer than 33 ms are sent with book, chapter and start/end times.
 */
package com.torbedor.eva.readUI.util

import android.os.Looper
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.putIfAbsent
import app.runtime.MessageObserverHub
import org.json.JSONObject

//充值页-页面总停留时长
class RechargeStayTimeReporter(private val eventName: String, private val bookId: String, private val chapterIndex: Int) {
    val tag = "RechargeStayTime"

    /**
     * Until this is set by onExposed, the focus and fragment callbacks only log and store state.
     */
    var isExposed = false
    /**
     * Starts as true, so onExposed alone is enough to begin timing.
     */
    private var isFocused = true
    private var startRecordTime = -1L

    fun log(msg: String) {
        ILog.i(tag, msg)
    }

    fun onExposed() {
        log("onExposed: isExposed=$isExposed  $bookId")
        this.isExposed = true
        startRecord()
    }

    fun onFocusChanged(focused: Boolean) {
        log("onFocusChanged: focused=$focused, isExposed=${isExposed} $bookId")

        this.isFocused = focused
        // Before exposure, only the focus flag is kept, and it will gate the later onExposed.
        if (isExposed.not()) return
        if (focused) {
            startRecord()
        } else {
            report()
        }
    }

    fun onFragmentResume() {
        log("onFragmentResume: isExposed=$isExposed, isFocused=$isFocused $bookId")
        if (isExposed.not()) return
        // Starts timing again only if the page is still focused, because startRecord checks
        // isFocused.
        startRecord()
    }

    fun onFragmentPause() {
        log("onFragmentPause: isExposed=$isExposed, isFocused=$isFocused $bookId")
        if (isExposed.not()) return
        report()
    }

    fun report() {
        // Calls from other threads are posted to the UI thread, so stopping happens there.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            stopRecord()
        } else {
            log("异步线程停止")
            MessageObserverHub.runOnUiThread {
                stopRecord()
            }
        }
    }

    //开始记录
    private fun startRecord() {
        if (isExposed && isFocused && startRecordTime == -1L) {
            startRecordTime = System.currentTimeMillis()
            log("开始计时: eventName=$eventName, bookId=$bookId, startTime=$startRecordTime")
        }
    }

    //停止记录 & 自动上报
    private fun stopRecord() {
        if (startRecordTime != -1L) {
            val endTime = System.currentTimeMillis()
            val stayTime = endTime - startRecordTime
            val startTime = startRecordTime
            // Reset before reporting, so a repeated stop finds no open span and sends nothing.
            startRecordTime = -1L
            // For example, a 20 ms span is dropped and a 500 ms span is reported.
            if (stayTime > 33) {// > 33ms（两帧）才记入
                doReport(stayTime, startTime)
            } else {
                log("计时太短，不计入: stayTime=$stayTime")
            }
        }
    }

    private fun doReport(stayTime: Long, startTime: Long) {
        // This end time is read again here, so it can be slightly later than the one used to
        // compute stayTime.
        val endTime = System.currentTimeMillis()
        log("上传时长: eventName=$eventName, stayTime=$stayTime, startTime=$startRecordTime $bookId")
        val json = JSONObject()
        json.putIfAbsent("book_id", bookId)
        // Sent as chapterIndex + 1, so an index of 0 is reported as "1".
        json.putIfAbsent("cid", (chapterIndex + 1).toString())
        json.putIfAbsent("stay_time", stayTime)
        json.putIfAbsent("start_time", startTime)
        json.putIfAbsent("end_time", endTime)
        SensorEventTracker.trackEvent(eventName, json)
    }
}
