/*
 * Callback contract for native ads. It adds a load callback that carries the loaded native ad
 * object, and it redeclares the shared AdListener events for show, click, expiry, failures,
 * viewability and visibility source.
 */
package mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.AdError;

import io.bidmachine.core.VisibilitySource;
import io.bidmachine.util.viewabilitytracker.model.ActionEvent;

import java.util.Map;

public interface NativeAdListener extends AdListener {

    void onAdLoaded(@NonNull io.bidmachine.nativead.j_2 nativeAd);

    @Override
    void onAdShown();

    @Override
    void onAdClicked();

    @Override
    void onAdExpired();

    @Override
    void onBrokenCreativeEvent(@Nullable Map parameters);

    @Override
    void onAdLoadFailed(@NonNull AdError error);

    @Override
    void onAdShowFailed(@NonNull AdError error);

    /**
     * The error may be null, so a viewability event can arrive with no error attached.
     */
    @Override
    void onAdViewabilityEvent(@NonNull ActionEvent event, @Nullable AdError error);

    @Override
    void setVisibilitySource(@NonNull VisibilitySource visibilityStatus);
}
