package app.mp4;

import androidx.annotation.Nullable;

import com.google.common.primitives.Longs;

import androidx.media3.common.Metadata;

/** Timestamp values for an MP4 file. */
public final class Mp4Timestamp implements Metadata.Entry {
    public final long creationTime;
    public final long modificationTime;
    /**
     * Timescale for the creation/modification times. This value is -1 when the timescale is not
     * given.
     */
    public final long timescale;
    /**
     * Creates a timestamp for an MP4 file.
     *
     * @param creationTimestamp The creation time.
     * @param modificationTimestamp The modification time.
     */
    public Mp4Timestamp(long creationTimestamp, long modificationTimestamp) {
        this.creationTime = creationTimestamp;
        this.modificationTime = modificationTimestamp;
        // -1 marks an unknown timescale. equals compares it, so this object differs from a
        // three-argument one with the same times unless that timescale is also -1.
        this.timescale = -1;
    }
    /**
     * Creates a timestamp for the MP4 file.
     *
     * @param creationTime The creation time of the movie, in seconds since midnight, January 1, 1904
     *     in UTC.
     * @param modificationTime The modification time of the movie, in seconds since midnight, January
     *     1, 1904 in UTC.
     * @param timescale The number of time units that pass in one second (conversely: time unit = 1 /
     *     timescale seconds).
     */
    public Mp4Timestamp(long creationTime, long modificationTime, long timescale) {
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
        this.timescale = timescale;
    }
    /**
     * Returns the given timestamp, measured in milliseconds since 1970/1/1 (Unix time), converted to
     * seconds since 1904/1/1 (MP4 time).
     */
    public static long unixTimeToMp4TimeSeconds(long unixTimeMillis) {
        // Integer division drops the sub-second part: 1_500 ms gives 1 + 2_082_844_800 =
        // 2_082_844_801. Negative input rounds toward zero.
        return unixTimeMillis / 1_000 + 2_082_844_800; // Seconds between Unix time and MP4 time.
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Mp4Timestamp)) {
            return false;
        }
        Mp4Timestamp other = (Mp4Timestamp) o;
        return creationTime == other.creationTime
                && modificationTime == other.modificationTime
                && timescale == other.timescale;
    }
    @Override
    public int hashCode() {
        // Usual 17/31 combination. Changing the field order changes every hash.
        int result = 17;
        result = 31 * result + Longs.hashCode(creationTime);
        result = 31 * result + Longs.hashCode(modificationTime);
        result = 31 * result + Longs.hashCode(timescale);
        return result;
    }
    @Override
    public String toString() {
        return "Mp4Timestamp: creation time="
                + creationTime
                + ", modification time="
                + modificationTime
                + ", timescale="
                + timescale;
    }
}
