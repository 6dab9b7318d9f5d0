/*
 * Measures reading time in repeating segments driven by a main-looper Handler. Every DELAY ms,
 * record() takes the time since the segment began, caps it, adds it to the daily total, sends a
 * read_time event and starts the next segment. pause() records a final segment and stops the loop.
 * resume() discards the paused interval and restarts the loop. close() drops any pending ticks.
 */
package com.torbedor.eva.readUI.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.torbedor.ad.DailyReadTimeManager
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.reader.ui.event.ReportBookTimeErrorTechEvent
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONObject

/**
 * 阅读时长定时上报
 */
class ReadTimeReporter(
    val bookId: Int,
    val getTrackable: () -> ITrackable?,
    private val getCid: () -> Int,
    var isStart: Boolean = true,
    var name: String? = null,
) : Handler.Callback {

    companion object {
        const val MSG_WHAT_RECORD = 1

        const val EVENT = "read_time"
        const val KEY_START_TIME = "start_time"
        const val KEY_END_TIME = "end_time"
        const val KEY_STAY_TIME = "stay_time"
        const val KEY_CID = "cid"

        /**
         * This is mutable and shared by all instances. It is read each time a tick is scheduled.
         */
        var DELAY =
            if (BuildConfigProvider.debug()) 10000L else 30000L //debug 每10s上传一次，平时30s

        /**
         * Uptime does not advance during deep sleep, so time the device spends asleep is not
         * counted.
         */
        fun now() = SystemClock.uptimeMillis()

        /**
         * Five minutes. Longer segments are capped and also reported as errors.
         */
        const val MAX_STAY_TIME = 5 * 60 * 1000L
    }

    private var isPause = false
    /**
     * Moved forward after every successful record and on every resume.
     */
    private var sectionStartTime = now()     //这个周期的startTime
    /**
     * Wall-clock time fixed at construction, so every event from this instance carries the same
     * start_time.
     */
    private val startReadTime = System.currentTimeMillis()     //用于上传start_time参数,初始阅读时间
    private val handler = Handler(Looper.getMainLooper(), this)
    /**
     * The sum of uncapped offsets, which can be larger than the total of the reported stay_time
     * values.
     */
    var readPageStayTime: Long = 0
    /**
     * Counts the records made since the last resume and is passed to the error event.
     */
    private var recordTimes: Int = 0


    init {
        if (isStart) {
            handler.sendEmptyMessageDelayed(MSG_WHAT_RECORD, DELAY)
        } else {
            // Nothing is scheduled, and pause() does nothing, until resume() is called.
            isPause = true
        }
    }

    private fun record(fromPause: Boolean = false) {
        val trackable = getTrackable()
        // With no trackable, the segment is neither recorded nor advanced, and no new tick is
        // scheduled, so the loop stops until resume().
        if (trackable != null) {
            val curTime = now()
            val offset = curTime - sectionStartTime
            // For example, an offset of 420000 ms gives stayTime 300000. readPageStayTime still
            // gains the full 420000, and an error event is sent.
            val stayTime = offset.coerceAtMost(MAX_STAY_TIME)
            readPageStayTime += offset

            DailyReadTimeManager.recordReadTime(stayTime)

            recordTimes++

            val json = JSONObject()
            json.putIfAbsent("book_id", bookId.toString())
            json.putIfAbsent("start_time", startReadTime)
            json.putIfAbsent("end_time", System.currentTimeMillis())
            json.putIfAbsent("stay_time", stayTime)
            json.putIfAbsent("cid", getCid().toString())
            trackable.doTrackEvent(EVENT, json)

            if (offset > MAX_STAY_TIME) {
                ReportBookTimeErrorTechEvent(
                    bookId.toString(),
                    recordTimes,
                    offset.toInt(),
                    fromPause
                ).report()
            }

            sectionStartTime = curTime
            // Clears any pending tick so that a call from pause() does not leave a second tick
            // queued.
            handler.removeMessages(MSG_WHAT_RECORD)
            if (!isPause) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_RECORD, DELAY)//循环
            }
        }
    }

    fun close() {
        // A null token removes every message and callback queued on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_WHAT_RECORD -> {
                record(false)
            }
        }
        return true
    }

    fun pause() {
        if (isPause) {
            return
        }
        isPause = true
        // isPause is set first so that record() does not schedule the next tick.
        record(true)// 最后补记录
    }

    fun resume() {
        if (isPause) {
            isPause = false
        }
        // Resets the counter and segment start, so the paused interval is never reported. The next
        // tick is rescheduled even if the reporter was not paused.
        recordTimes = 0
        sectionStartTime = now()
        handler.removeMessages(MSG_WHAT_RECORD)
        handler.sendEmptyMessageDelayed(MSG_WHAT_RECORD, DELAY)
    }

}
