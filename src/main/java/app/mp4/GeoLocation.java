package app.mp4;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.google.common.primitives.Floats;

import app.util.Assertions;

import androidx.media3.common.Metadata;

/** Represents geographic location information. */
public final class GeoLocation implements Metadata.Entry {
    /** Number of degrees latitude (values between -90.0 and 90.0 are valid). */
    public final float latitude;
    /** Number of degrees longitude (values between -180.0 and 180.0 are valid). */
    public final float longitude;
    /**
     * Creates a {@link GeoLocation} object. Values of latitude and longitude must be between -90.0
     * and 90.0, and between -180.0 and 180.0 respectively, or an exception is thrown.
     *  @param latitude The number of degrees latitude.
     * @param longitude The number of degrees longitude.
     */
    public GeoLocation(
            @FloatRange(from = -90.0, to = 90.0) float latitude,
            @FloatRange(from = -180.0, to = 180.0) float longitude) {
        // Bounds are inclusive, so ±90 and ±180 pass. NaN fails every comparison and is rejected.
        Assertions.checkArgument(
                latitude >= -90.0F && latitude <= 90.0F && longitude >= -180.0F && longitude <= 180.0F,
                "Invalid latitude or longitude");
        this.latitude = latitude;
        this.longitude = longitude;
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this matches an instanceof test.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeoLocation that = (GeoLocation) o;
        // Float == treats 0.0f and -0.0f as equal and never matches NaN.
        return latitude == that.latitude && longitude == that.longitude;
    }
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + Floats.hashCode(latitude);
        result = 31 * result + Floats.hashCode(longitude);
        return result;
    }
    @Override
    public String toString() {
        return "xyz: latitude=" + latitude + ", longitude=" + longitude;
    }
}
