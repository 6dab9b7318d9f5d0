package com.torbedor.router.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * A request to open the activity registered under path, made by Router.build: extras and flags
 * are gathered, then navigation starts it.
 */
class Postcard internal constructor(val path: String) {

    private val extras = Bundle()

    private var flags = 0

    fun withString(key: String?, value: String?): Postcard = apply { extras.putString(key, value) }

    fun withInt(key: String?, value: Int): Postcard = apply { extras.putInt(key, value) }

    fun withLong(key: String?, value: Long): Postcard = apply { extras.putLong(key, value) }

    fun withBoolean(key: String?, value: Boolean): Postcard = apply { extras.putBoolean(key, value) }

    fun withParcelable(key: String?, value: Parcelable?): Postcard =
        apply { extras.putParcelable(key, value) }

    fun with(bundle: Bundle?): Postcard = apply { bundle?.let { extras.putAll(it) } }

    fun addFlags(flag: Int): Postcard = apply { flags = flags or flag }

    fun navigation(context: Context?) = navigation(context, -1, null)

    /**
     * Starts the activity from context (the application's when null; a context that is no
     * activity starts it in a new task). With a callback and a ComponentActivity the result goes
     * to the callback under requestCode. A path with no activity route opens nothing.
     */
    fun navigation(context: Context?, requestCode: Int, callback: Callback?) {
        val router = Router.getInstance()
        val ctx = context ?: router.appContext ?: return
        val target = router.activityClass(path)
        if (target == null) {
            Log.w(TAG, "no activity route for $path")
            return
        }
        val intent = Intent(ctx, target).putExtras(extras).addFlags(flags)
        when {
            ctx !is Activity -> ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            callback != null && ctx is ComponentActivity -> {
                var launcher: ActivityResultLauncher<Intent>? = null
                launcher = ctx.activityResultRegistry.register(
                    "router#$path#${keyCounter.incrementAndGet()}",
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    launcher?.unregister()
                    callback.onActivityResult(requestCode, result.resultCode, result.data ?: Intent())
                }
                launcher.launch(intent)
            }
            requestCode >= 0 -> ctx.startActivityForResult(intent, requestCode)
            else -> ctx.startActivity(intent)
        }
    }

    private companion object {
        const val TAG = "Router"
        val keyCounter = AtomicInteger()
    }
}
