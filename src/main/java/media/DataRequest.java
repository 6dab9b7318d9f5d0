package media;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * A request for the bytes of a media resource: its URI, the range and an optional cache key.
 */
public final class DataRequest {
    public final Uri uri;
    public final long position;
    /** The length to read, or -1 when unbounded. */
    public final long length;
    @Nullable
    public final String key;

    public DataRequest(Uri uri, long position, long length, @Nullable String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
