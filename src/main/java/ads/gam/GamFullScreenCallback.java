package ads.gam;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import io.bidmachine.ads.networks.gam.j0_2;

import errors.AdNetworkError;

/**
 * Maps full-screen callbacks from the ads SDK onto the listener.
 */
class GamFullScreenCallback extends FullScreenContentCallback {

    private final j0_2 listener;
    // A rewarded ad clears this until its reward is earned.
    boolean complete = true;

    GamFullScreenCallback(j0_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Dismissal counts as completion when complete is set; onAdComplete must come before
        // onAdClosed.
        if (complete) {
            listener.onAdComplete();
        }
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        // Show failures keep the SDK error code and message under SHOW_ERROR.
        listener.onAdShowFailed(new AdNetworkError(AdNetworkError.SHOW_ERROR, error.getCode(), error.getMessage()));
    }

    @Override
    public void onAdImpression() {
        // An impression, not the opening of the ad, is reported as shown.
        listener.onAdShown();
    }
}
