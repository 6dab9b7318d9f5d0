// Stand-in for the Tapjoy offerwall SDK (not served on Maven Central; its offers come from the
// maker's servers): connecting with an SDK key, and placements whose content, the offerwall, is
// requested, shown and closed. A request answers as the placement's test setting says
// (AdUnitTestSettings, set only by a test's own call or the start command's fill: step); a
// placement nobody set has no content. Callbacks run on the main thread after the call returns.
package com.tapjoy

import android.content.Context
import android.os.Handler
import android.os.Looper

object Tapjoy {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var connected = false

    internal fun post(block: () -> Unit) {
        handler.post(block)
    }

    @JvmStatic
    fun getVersion(): String = "14.0.0-standin"

    /** Connects with [sdkKey]; a blank key fails, as the SDK refuses to connect without one. */
    @JvmStatic
    fun connect(context: Context, sdkKey: String?, listener: TJConnectListener?) {
        post {
            if (sdkKey.isNullOrBlank()) {
                listener?.onConnectFailure(TJError.NO_SDK_KEY, "No SDK key")
            } else {
                connected = true
                listener?.onConnectSuccess()
            }
        }
    }

    @JvmStatic
    fun isConnected(): Boolean = connected

    /** The placement [name] (the ad unit), telling [listener] what happens to its content. */
    @JvmStatic
    fun getPlacement(name: String, listener: TJPlacementListener): TJPlacement = TJPlacement(name, listener)
}

interface TJConnectListener {
    fun onConnectSuccess()
    fun onConnectFailure(code: Int, message: String?)
}

class TJError(@JvmField val code: Int, @JvmField val message: String?) {
    companion object {
        const val NO_SDK_KEY = 1
        const val NO_CONTENT = 204
    }

    override fun toString() = "TJError(code=$code, message=$message)"
}

interface TJPlacementListener {
    fun onRequestSuccess(placement: TJPlacement)
    fun onContentReady(placement: TJPlacement)
    fun onRequestFailure(placement: TJPlacement, error: TJError)
    fun onContentShow(placement: TJPlacement)
    fun onContentDismiss(placement: TJPlacement)
}

/** One placement: its content is ready after a filled request, until it is shown once. */
class TJPlacement internal constructor(val name: String, private val listener: TJPlacementListener) {
    @Volatile
    var isContentReady = false
        private set

    /** Whether the last request found content; it is ready once it has been fetched. */
    @Volatile
    var isContentAvailable = false
        private set

    fun requestContent() {
        val filled = AdUnitTestSettings.isFilled(name)
        Tapjoy.post {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, TJError(TJError.NO_SDK_KEY, "Not connected"))
            } else if (!filled) {
                listener.onRequestFailure(this, TJError(TJError.NO_CONTENT, "No content available"))
            } else {
                isContentAvailable = true
                listener.onRequestSuccess(this)
                isContentReady = true
                listener.onContentReady(this)
            }
        }
    }

    /** Opens the offerwall; the user leaves it again, which closes it. */
    fun showContent() {
        Tapjoy.post {
            if (isContentReady) {
                isContentReady = false
                listener.onContentShow(this)
                listener.onContentDismiss(this)
            }
        }
    }
}

/** The test setting of each placement: a filled one has content. */
object AdUnitTestSettings {
    private val filled = mutableSetOf<String>()

    @JvmStatic
    fun fill(placement: String) = synchronized(filled) { filled.add(placement) }

    @JvmStatic
    fun clear() = synchronized(filled) { filled.clear() }

    internal fun isFilled(placement: String): Boolean = synchronized(filled) { placement in filled }
}
