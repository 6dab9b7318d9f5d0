/*
 * Holds one byte range [start, end] of content for a key. The range is backed by a file when
 * cached, or is a hole when the file is null. Spans order by key, then by start offset.
 */
package app.media.cache;

import androidx.annotation.Nullable;

import java.io.File;

public class CacheSpan implements Comparable<CacheSpan> {

    public final String key;

    public final long start;

    public final long end;

    public final boolean isCached;

    public final File file;

    public final long lastTouchTimestamp;

    public CacheSpan(String key, long start, long end) {
        // With no file the span is a hole, and the timestamp gets a fixed sentinel.
        this(key, start, end, -9223372036854775807L, null);
    }

    public CacheSpan(
            String key, long start, long end, long lastAccessTimestamp, @Nullable File file) {
        this.key = key;
        this.start = start;
        this.end = end;
        // isCached is derived from the file, so the two never disagree.
        this.isCached = file != null;
        this.file = file;
        this.lastTouchTimestamp = lastAccessTimestamp;
    }

    @Override
    public int compareTo(CacheSpan another) {
        if (!this.key.equals(another.key)) {
            return this.key.compareTo(another.key);
        }
        long startOffsetDiff = this.start - another.start;
        // The sign of the difference is returned rather than a cast to int: a difference of
        // 4294967296 would cast to 0 and wrongly report equal starts.
        return startOffsetDiff == 0 ? 0 : ((startOffsetDiff < 0) ? -1 : 1);
    }

    /**
     * Returns whether this span is a hole, i.e. not backed by a cached file.
     */
    public boolean isHoleSpan() {
        return !isCached;
    }

    /**
     * Returns whether {@code end} is unset.
     */
    public boolean isOpenEnded() {
        return end == -1L;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
