package com.torbedor.readnovel.opensettings.impl

import com.torbedor.mmkvstore.KvStore

/**
 * 技术埋点管控: the open settings' tech_log switch ("1" on, anything else off), kept for the next
 * launch, decides whether technical events are reported.
 */
internal object TrackLimitSwitch : KvStore() {
    private const val KV_NAME = "open_config"
    private const val KEY_TECH_LOG_SWITCH = "key_tech_log_switch"

    private val sp = obtainSP(KV_NAME)

    fun updateLimitTrackEventSwitch(techLog: String?) {
        val editor = obtainEditor(KV_NAME)
        editor.putBoolean(KEY_TECH_LOG_SWITCH, techLog == "1")
        editor.doCommit()
    }

    fun isReportTrackEvent(eventName: String): Boolean {
        return sp.getBoolean(KEY_TECH_LOG_SWITCH, false)
    }
}
