package com.torbedor.router.api

import android.content.Intent

/**
 * Receives the result of an activity opened by Postcard.navigation(activity, requestCode, callback).
 * A result without data comes as an empty Intent.
 */
fun interface Callback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
}
