/*
 * Values passed as the state argument of TtsPlayListener.onAutoPlayNextChapter.
 */
package com.torbedor.readnovel.tts.api

/**
 * "自动播下一章"流程的阶段状态。
 */
enum class TtsAutoPlayNextState {
    START_DOWNLOAD,

    DOWNLOAD_START,

    DOWNLOAD_NO_MORE,

    WAITING_DOWNLOAD,

    START_PLAY,

    NO_LOCAL_FILE,

    DOWNLOAD_FAILED
}
