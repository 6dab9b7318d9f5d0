/*
 * Registers Google Ad Manager as an ad network for the AdNetworkAdapter base. createAd turns an
 * AdsFormat into an interstitial, rewarded or banner ad object, and picks the banner's AdSize from
 * the format. getVersion and initialize pass straight through to MobileAds. isGAMPresent needs two
 * things: an app ID in the manifest metadata, and a loadable AdManagerAdView class.
 */
package ads.gam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.c0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.t_2;

import adapters.AdNetworkAdapter;
import versions.AdVersion;

public class GamAdapter extends AdNetworkAdapter {

    public GamAdapter() {
        super(19, new AdVersion(22, 0, 0));
    }

    /**
     * Reading a static member forces AdManagerAdView to be loaded; an exception or linkage error
     * during that read means false.
     */
    private boolean isAdManagerAvailable() {
        try {
            int check = AdManagerAdView.a;
            return true;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /**
     * Reads the app's own ApplicationInfo with metadata included. Any exception, such as a
     * package-lookup failure, returns false rather than propagating.
     */
    private boolean hasAppId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // metaData is null when the manifest declares no meta-data entries at all.
            if (bundle == null) {
                return false;
            }
            String value = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
            // give false.
            return !TextUtils.isEmpty(value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Banner and Banner_320x50 both map to AdSize.BANNER. Banner_728x90 maps to LEADERBOARD and
     * Banner_300x250 to MEDIUM_RECTANGLE.
     */
    @Nullable
    @Override
    public c0_2 createAd(@NonNull j_2 adNetworkLoader, @NonNull AdsFormat adsFormat, @NonNull t_2 adNetworkUnitData) {
        switch (adsFormat) {
            case Interstitial:
            case InterstitialStatic:
            case InterstitialVideo:
                return new GamInterstitialAd(adNetworkLoader, adsFormat, adNetworkUnitData);
            case Rewarded:
            case RewardedStatic:
            case RewardedVideo:
                return new GamRewardedAd(adNetworkLoader, adsFormat, adNetworkUnitData);
            case Banner:
            case Banner_320x50:
                return new GamBannerAd(adNetworkLoader, adsFormat, adNetworkUnitData, AdSize.BANNER);
            case Banner_728x90:
                return new GamBannerAd(adNetworkLoader, adsFormat, adNetworkUnitData, AdSize.LEADERBOARD);
            case Banner_300x250:
                return new GamBannerAd(adNetworkLoader, adsFormat, adNetworkUnitData, AdSize.MEDIUM_RECTANGLE);
        }
        // Any format not listed in the switch gets no ad object, as the @Nullable return allows.
        return null;
    }

    /**
     * Reports the SDK version found at run time, which can differ from the fixed 22.0.0 given to
     * the constructor.
     */
    @Nullable
    @Override
    public AdVersion getVersion() {
        VersionInfo versionInfo = MobileAds.getVersion();
        return new AdVersion(versionInfo.getMajorVersion(), versionInfo.getMinorVersion(),
                             versionInfo.getMicroVersion());
    }

    /**
     * Uses the overload without a completion listener, so the call does not wait for
     * initialization to finish.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void initialize(@NonNull Context context) {
        MobileAds.initialize(context);
    }

    @Override
    public boolean isGAMPresent(@NonNull Context context) {
        // The && short-circuits, so the class-load check only runs once an app ID has been found.
        return hasAppId(context) && isAdManagerAvailable();
    }
}
