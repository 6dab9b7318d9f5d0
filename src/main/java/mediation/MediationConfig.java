/*
 * Keeps the MediationParams given at construction and leaves the validity check to subclasses
 * through isValid.
 */
package mediation;

import androidx.annotation.NonNull;

public abstract class MediationConfig {

    /**
     * Final and non-null, so getMediationParams returns the same instance for the object's
     * lifetime.
     */
    @NonNull
    private final MediationParams mediationParams;

    public MediationConfig(@NonNull MediationParams mediationParams) {
        this.mediationParams = mediationParams;
    }

    public abstract boolean isValid(@NonNull AdListener params);

    @NonNull
    public MediationParams getMediationParams() {
        return mediationParams;
    }
}
