package com.torbedor.readnovel.sdk.ext

import android.os.Looper

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
