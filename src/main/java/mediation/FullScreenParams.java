package mediation;

import androidx.annotation.NonNull;

import io.bidmachine.FullScreenAdRequestParameters;

/**
 * Interface for parameters associated with a full-screen ad.
 */
public interface FullScreenParams extends AdParams {
    /**
     * Narrows the return type so full-screen callers get typed request parameters without casting.
     */
    @NonNull
    @Override
    FullScreenAdRequestParameters getAdRequestParameters();

    @NonNull
    @Override
    io.bidmachine.models.c_2 getDeviceInfo();
}
