/*
 * Supplies an ActivityTtsFloatPlayerHost for a given activity, both directly through create() and
 * by installing a matching factory in the shared registry when the provider is constructed.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.base.ActivityBase
import com.torbedor.base.tts.ActivityTtsFloatPlayerHostRegistry
import com.torbedor.base.tts.IActivityTtsFloatPlayerHost
import com.torbedor.base.tts.IActivityTtsFloatPlayerHostProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_tts_impl")
@Route(path = "/base/tts/float/player/host/provider")
class ActivityTtsFloatPlayerHostProvider : IActivityTtsFloatPlayerHostProvider {

    init {
        // Runs on every construction, so each new provider overwrites the registry's factory with
        // an equivalent lambda.
        ActivityTtsFloatPlayerHostRegistry.factory = { activity -> ActivityTtsFloatPlayerHost(activity) }
    }

    override fun create(activity: ActivityBase): IActivityTtsFloatPlayerHost {
        // A new host is built on each call; nothing is cached per activity.
        return ActivityTtsFloatPlayerHost(activity)
    }
}
