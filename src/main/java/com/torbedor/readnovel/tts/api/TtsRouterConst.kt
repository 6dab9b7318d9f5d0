/*
 * Router host and paths for TTS pages. Each PAGE_ value joins the host with a path; for example,
 * "/main" plus "/tts/player" gives PAGE_TTS_PLAYER.
 */
package com.torbedor.readnovel.tts.api

object TtsRouterConst {
    const val TTS_ROUTER_HOST = "main"
    const val TTS_ROUTER_PATH = "/tts/player"
    const val TTS_RECOMMEND_ROUTER_PATH = "/tts/recommend"
    const val PAGE_TTS_PLAYER = "/main/tts/player"
    const val PAGE_TTS_RECOMMEND = "/main/tts/recommend"
    const val PAGE_TTS_RECOMMEND_MORE = "/main/tts/recommend_more"
    private const val TTS_ROUTER_PREFIX = "/main/tts/"
}
