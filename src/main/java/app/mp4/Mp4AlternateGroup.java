/*
 * Holds a single int as a media metadata entry; two instances are equal when their values match,
 * and the value itself is the hash, so equal entries hash alike.
 */
package app.mp4;

import androidx.annotation.Nullable;

import androidx.media3.common.Metadata;

/** Identifies an alternate version of the media content. */
public final class Mp4AlternateGroup implements Metadata.Entry {
    public final int alternateGroup;
    /** Creates an {@link Mp4AlternateGroup} object. */
    public Mp4AlternateGroup(int alternateGroup) {
        this.alternateGroup = alternateGroup;
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and the class is final, so no subclass can break symmetry.
        if (!(o instanceof Mp4AlternateGroup)) {
            return false;
        }
        Mp4AlternateGroup other = (Mp4AlternateGroup) o;
        return alternateGroup == other.alternateGroup;
    }
    @Override
    public int hashCode() {
        return alternateGroup;
    }
    @Override
    public String toString() {
        return "Mp4AlternateGroup: " + alternateGroup;
    }
}
