package start

import java.io.File
import java.io.RandomAccessFile
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host part of listening: Robolectric's MediaPlayer decodes nothing, so it is told each
 * source's length. A source that is a WAV file (the server stand-in's audio) lasts what its header
 * says; the start command and the tests install this before the app plays.
 */
object TtsMediaHost {

    fun install() {
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val path = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            ShadowMediaPlayer.MediaInfo(wavDurationMs(File(path)), 0)
        }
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
