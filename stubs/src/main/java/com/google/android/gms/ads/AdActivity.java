// Stand-in for Google Mobile Ads (not served on Maven Central): the SDK's page for a full-screen
// ad (its manifest declares it; here the app's manifest does). An app open or interstitial ad is
// shown here: its plain creative ("Ad <unit>") over the screen and a "Close" button. The page's
// close (the button, back, or a finish by the app) ends the ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity {
    private static final String EXTRA_AD = "stand_in_ad";
    private static final Map<Integer, StandInFullScreenAd> waiting = new HashMap<>();
    private static int nextId;

    private StandInFullScreenAd ad;

    /** Opens the page for [ad] over [activity]. */
    static void show(Activity activity, StandInFullScreenAd ad) {
        int id = ++nextId;
        waiting.put(id, ad);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(EXTRA_AD, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = waiting.remove(getIntent().getIntExtra(EXTRA_AD, 0));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout page = new FrameLayout(this);
        TextView creative = new TextView(this);
        creative.setText("Ad " + ad.getAdUnitId());
        creative.setGravity(Gravity.CENTER);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF1565C0);
        page.addView(creative, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        page.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(page);
        ad.onPageShown();
    }

    /** Back closes the ad. */
    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        StandInFullScreenAd closed = ad;
        ad = null;
        if (closed != null) closed.onPageClosed();
    }
}
