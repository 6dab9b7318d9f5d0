package com.torbedor.readnovel.sdk.ext

import android.os.Looper

/** Whether the caller runs on the main thread. */
fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
