package com.torbedor.readnovel.init

import android.app.Application

/** One start-up task. [init] runs [initInner] once per process; [initialized] tells if it has. */
abstract class Initializer {
    var initialized = false
        private set

    fun init(app: Application) {
        if (initialized) return
        initialized = true
        initInner(app)
    }

    protected abstract fun initInner(app: Application)
}
