/*
 * Translates Ad Manager full-screen callbacks into calls on a j0_2 listener. A dismissal is
 * reported as completion followed by close, and a show failure becomes an AdError2 marked
 * SHOW_FAILED that carries the SDK's code and message. Clicks and impressions pass straight
 * through.
 */
package app.adapter.gam;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import io.bidmachine.ads.networks.gam.j0_2;
import error.AdError2;

class FullScreenForwarder extends FullScreenContentCallback {

    private final j0_2 listener;

    FullScreenForwarder(j0_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onAdComplete();
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        listener.onAdShowFailed(new AdError2(AdError2.SHOW_FAILED, error.getCode(), error.getMessage()));
    }

    @Override
    public void onAdImpression() {
        listener.onAdShown();
    }
}
