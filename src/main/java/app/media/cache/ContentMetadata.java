package app.media.cache;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface ContentMetadata {

    String KEY_CONTENT_LENGTH = "exo_len";

    String KEY_REDIRECTED_URI = "exo_redir";


    long get(String name, long defaultValue);

    /** Returns the string value of {@code name} in the content metadata. */
    String get(String name, String defaultValue);


    static long getContentLength(ContentMetadata metadata) {
        // Returns -1 when no length is stored, meaning the length is unknown.
        return metadata.get(KEY_CONTENT_LENGTH, -1L);
    }

    /** Returns the redirected {@link Uri} of the content. */
    @Nullable
    static Uri getRedirectedUri(ContentMetadata metadata) {
        // Null when no redirect was recorded; parsing happens only if a value exists.
        String uriString = metadata.get(KEY_REDIRECTED_URI, null);
        return uriString == null ? null : Uri.parse(uriString);
    }
}
