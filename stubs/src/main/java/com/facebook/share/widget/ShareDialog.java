// Stand-in for the Facebook sharing SDK's share dialog: NATIVE hands the link to an installed
// Facebook app through Android's send intent; the default mode opens the web share page.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    private static final String[] APPS = {"com.facebook.katana", "com.facebook.lite"};
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareLinkContent content) {
        return canShow(content, Mode.AUTOMATIC);
    }

    public boolean canShow(ShareLinkContent content, Mode mode) {
        if (content == null || content.getContentUrl() == null) return false;
        return mode != Mode.NATIVE || nativeIntent(content) != null;
    }

    public void show(ShareLinkContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = mode == Mode.WEB ? null : nativeIntent(content);
        if (intent == null) {
            // The share page opens in whatever browser handles the link, not in the real SDK's own
            // web dialog.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php")
                    .buildUpon().appendQueryParameter("u", content.getContentUrl().toString()).build());
        }
        activity.startActivity(intent);
    }

    private Intent nativeIntent(ShareLinkContent content) {
        for (String pkg : APPS) {
            if (activity.getPackageManager().getLaunchIntentForPackage(pkg) == null) continue;
            return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                    .putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        }
        return null;
    }
}
