/*
 * Holds one log tag plus a marker string for trial-end log lines.
 */
package com.torbedor.readnovel.tts.api

/**
 * 试读结束触发链路的公共日志常量。
 */
object TtsTrialLog {

    const val TAG = "TtsTrialFlow"

    /** 统一前缀。 */
    const val PREFIX = "[TTS_TRIAL_END]"
}
