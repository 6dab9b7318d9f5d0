package com.torbedor.base.tts

import com.torbedor.base.ActivityBase

/**
 * 保存为 [ActivityBase] 创建 TTS 浮层宿主的工厂。
 */
object ActivityTtsFloatPlayerHostRegistry {

    /**
     * Null until assigned; while unset, no host can be created through this registry.
     */
    var factory: ((ActivityBase) -> IActivityTtsFloatPlayerHost)? = null
}
