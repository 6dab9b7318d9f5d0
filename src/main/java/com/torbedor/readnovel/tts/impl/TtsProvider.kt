package com.torbedor.readnovel.tts.impl

import com.torbedor.base.tts.ActivityTtsFloatPlayerHostRegistry
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/**
 * TTS 业务模块的实现类：
 * 1. 通过 by Tts 把 ITts 的所有接口转发到具体实现 Tts
 * 2. 使用 @Route 注解提供路由 /tts/provider，便于模块间解耦调用
 */
@Module("business_tts_impl")
@Route(path = "/tts/provider")
class TtsProvider : ITts by Tts {

    /**
     * 在 TtsProvider 初始化时，把 ActivityTtsFloatPlayerHostRegistry 的工厂方法
     * 设置为 tts 模块中的 ActivityTtsFloatPlayerHost。
     */
    init {
        // Runs on each construction, so the float-player host factory is registered only after the
        // router first creates this provider.
        ActivityTtsFloatPlayerHostRegistry.factory = { activity ->
            ActivityTtsFloatPlayerHost(activity)
        }
    }
}
