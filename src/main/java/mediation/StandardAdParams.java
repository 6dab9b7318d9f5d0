/*
 * Ad parameters whose request parameters are narrowed to the standard request type, with device
 * info kept non-null.
 */
package mediation;

import androidx.annotation.NonNull;

/**
 * Interface for standard ad parameters.
 */
public interface StandardAdParams extends AdParams {

    @Override
    @NonNull
    request.StandardAdRequestParameters getAdRequestParameters();

    @NonNull
    @Override
    io.bidmachine.models.c_2 getDeviceInfo();
}
