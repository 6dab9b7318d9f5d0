/*
 * Skips a value equal to the current one unless ignoreEquals is set, then sets directly on the
 * main thread or posts from any other thread.
 */
package com.torbedor.readnovel.sdk.ext

import androidx.lifecycle.MutableLiveData

/**
 * 无论是否为主线程，都更新为目标值
 */
fun <T> MutableLiveData<T>.fastUpdateValue(value: T, ignoreEquals: Boolean = false) {
    if (this.value == value && ignoreEquals.not()) return

    if (isMainThread()) {
        this.value = value
    } else {
        this.postValue(value)
    }
}
