package mediation;

import androidx.annotation.NonNull;

/**
 * Interface for parameters associated with a native ad.
 */
public interface NativeParams extends AdParams {
    /**
     * Narrows the request parameters type for native ad callers.
     */
    @Override
    @NonNull
    io.bidmachine.nativead.f_2 getAdRequestParameters();

    @NonNull
    @Override
    io.bidmachine.models.c_2 getDeviceInfo();
}
