/*
 * Plugs Google Ad Manager into the ad network layer. It reports the SDK version read at runtime,
 * starts the SDK, and checks that both the manifest application id and the SDK classes are
 * present. createAd maps each supported AdsFormat to an interstitial, rewarded or fixed-size
 * banner adapter, and returns null for any other format.
 */
package app.adapter.gam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import network.AdNetworkAdapter;
import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.c0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.t_2;
import version.AdVersion;

public class GamAdapter extends AdNetworkAdapter {

    public GamAdapter() {
        super(19, new AdVersion(21, 0, 0));
    }

    @Override
    @Nullable
    public AdVersion getVersion() {
        // Reads the version of the SDK actually linked at runtime, not a fixed value.
        VersionInfo gamVersion = MobileAds.getVersion();
        return new AdVersion(gamVersion.getMajorVersion(), gamVersion.getMinorVersion(), gamVersion.getMicroVersion());
    }

    @Override
    @SuppressLint("MissingPermission")
    public void initialize(@NonNull Context context) {
        MobileAds.initialize(context);
    }

    @Override
    public boolean isGAMPresent(@NonNull Context context) {
        // Both checks must pass, so a missing manifest id alone makes this false.
        return hasApplicationId(context) && hasGamSdk();
    }

    @Nullable
    @Override
    public c0_2 createAd(@NonNull j_2 adapterLoader, @NonNull AdsFormat adsFormat, @NonNull t_2 adapterUnitData) {
        switch (adsFormat) {
            case Interstitial:
            case InterstitialStatic:
            case InterstitialVideo:
                return new InterstitialAdapter(adapterLoader, adsFormat, adapterUnitData);
            case Rewarded:
            case RewardedStatic:
            case RewardedVideo:
                return new RewardedAdapter(adapterLoader, adsFormat, adapterUnitData);
            // Banner and Banner_320x50 share the 320x50 BANNER size; 728x90 maps to LEADERBOARD
            // and 300x250 maps to MEDIUM_RECTANGLE.
            case Banner:
            case Banner_320x50:
                return new BannerAdapter(adapterLoader, adsFormat, adapterUnitData, AdSize.BANNER);
            case Banner_728x90:
                return new BannerAdapter(adapterLoader, adsFormat, adapterUnitData, AdSize.LEADERBOARD);
            case Banner_300x250:
                return new BannerAdapter(adapterLoader, adsFormat, adapterUnitData, AdSize.MEDIUM_RECTANGLE);
            default:
                return null;
        }
    }

    private boolean hasApplicationId(@NonNull Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data bundle at all has no id to read.
            if (info.metaData == null) {
                return false;
            }
            String applicationId = info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            // TextUtils.isEmpty treats both null and "" as absent, so a blank entry counts as
            // missing.
            return !TextUtils.isEmpty(applicationId);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasGamSdk() {
        try {
            // Reading a field of AdManagerAdView checks that the GAM SDK is available
            int versionCode = AdManagerAdView.a;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
