package start

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import java.io.File
import java.io.RandomAccessFile
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource

/**
 * The host part of listening: Robolectric's MediaPlayer decodes nothing, so it is told each
 * source's length. A source that is a WAV file (the server stand-in's audio) lasts what its header
 * says. The device is on Wi-Fi with internet (Robolectric's default network has no internet
 * capability), where the player starts by itself. The start command and the tests install this
 * before the app plays, and run with [PlaybackParamsShadow] (`@Config(shadows = ...)`).
 */
object TtsMediaHost {

    /** Robolectric's MediaPlayer keeps no playback params (its getter answers null); this one keeps the last set. */
    @Implements(MediaPlayer::class)
    class PlaybackParamsShadow : ShadowMediaPlayer() {
        private var params = PlaybackParams()

        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        protected fun setPlaybackParams(value: PlaybackParams) {
            params = value
        }
    }

    fun install() {
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val path = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            ShadowMediaPlayer.MediaInfo(wavDurationMs(File(path)), 0)
        }
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    /** data size / byte rate of a plain PCM WAV; 0 when the file is none. */
    fun wavDurationMs(file: File): Int {
        if (!file.isFile || file.length() < 44) return 0
        RandomAccessFile(file, "r").use { wav ->
            fun int(at: Long): Long {
                wav.seek(at)
                return (0 until 4).fold(0L) { acc, i -> acc or (wav.read().toLong() shl (8 * i)) }
            }
            val byteRate = int(28)
            return if (byteRate <= 0) 0 else (int(40) * 1000 / byteRate).toInt()
        }
    }
}
