/*
 * Declares a factory that builds a host for an ActivityBase and may return null instead of one.
 * The companion object exposes PATH as a constant path string.
 */
package com.torbedor.base.tts

import com.torbedor.base.ActivityBase

/**
 * 为 [ActivityBase] 创建 TTS 浮层宿主。
 */
interface IActivityTtsFloatPlayerHostProvider {

    fun create(activity: ActivityBase): IActivityTtsFloatPlayerHost?

    companion object {
        const val PATH = "/base/tts/float/player/host/provider"
    }
}
