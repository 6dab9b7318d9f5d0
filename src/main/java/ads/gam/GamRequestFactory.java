package ads.gam;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.t_2;

/**
 * Builds the Ad Manager request of one GAM ad: the loader's request agent and the ad string the
 * auction gave its unit.
 */
final class GamRequestFactory {
    private GamRequestFactory() {
    }

    static AdManagerAdRequest createRequest(j_2 gamLoader, t_2 gamUnitData) {
        return new AdManagerAdRequest.Builder()
                .setRequestAgent(gamLoader.getRequestAgent())
                .setAdString(gamUnitData.getAdString())
                .build();
    }
}
