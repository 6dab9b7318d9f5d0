package mediation;

import androidx.annotation.NonNull;

import io.bidmachine.AdRequestParameters;
import io.bidmachine.GeneralParams;

/**
 * General interface representing ad parameters.
 */
public interface AdParams extends GeneralParams {

    /**
     * Get parameters specific to the ad request.
     */
    @NonNull
    AdRequestParameters getAdRequestParameters();

    /**
     * Must not be null; subinterfaces narrow the request parameters but keep this.
     */
    @NonNull
    io.bidmachine.models.c_2 getDeviceInfo();
}
