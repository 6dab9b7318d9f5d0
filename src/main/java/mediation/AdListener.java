/*
 * Callbacks through which a mediated ad reports its lifecycle to one listener. Failures arrive as
 * an AdError, and a viewability event may carry one too, or null.
 */
package mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.AdError;

import io.bidmachine.core.VisibilitySource;
import io.bidmachine.util.viewabilitytracker.model.ActionEvent;

import java.util.Map;

/**
 * Hears a mediated ad from its load to its end.
 */
public interface AdListener {
    void onAdShown();

    void onAdClicked();

    void onAdExpired();

    void onBrokenCreativeEvent(@Nullable Map parameters);

    void onAdLoadFailed(@NonNull AdError error);

    void onAdShowFailed(@NonNull AdError error);

    void onAdViewabilityEvent(@NonNull ActionEvent event, @Nullable AdError error);

    void setVisibilitySource(@NonNull VisibilitySource visibilityStatus);
}
