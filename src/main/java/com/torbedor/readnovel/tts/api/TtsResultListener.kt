/*
 * Final outcome callbacks. onVipRequired has an empty default body, so implementers may skip it.
 */
package com.torbedor.readnovel.tts.api

import java.io.File

interface TtsResultListener {

    fun onSuccess(file: File)

    fun onFailed()

    fun onVipRequired() {
    }
}
