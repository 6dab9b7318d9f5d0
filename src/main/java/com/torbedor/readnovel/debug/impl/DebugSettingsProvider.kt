package com.torbedor.readnovel.debug.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torbedor.readnovel.debug.api.IDebugSettings
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/** Opens the debug settings screen for the pages that offer it (the about page). */
@Module("business_debug_settings_impl")
@Route(path = IDebugSettings.PATH)
class DebugSettingsProvider : IDebugSettings {

    override fun startDebugSettingActivity(context: Context) {
        context.startActivity(Intent(context, DebugSettingsActivity::class.java).apply {
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
