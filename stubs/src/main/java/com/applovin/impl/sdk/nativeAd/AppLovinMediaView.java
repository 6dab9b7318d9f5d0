// Stand-in for AppLovin MAX (the real SDK needs its servers): the view holding a native ad's media.
package com.applovin.impl.sdk.nativeAd;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AppLovinMediaView extends FrameLayout {
    public AppLovinMediaView(Context context) {
        super(context);
        FrameLayout holder = new FrameLayout(context);
        ImageView image = new ImageView(context);
        // The SDK's template id "image_view", as the app's resources define it.
        int id = context.getResources().getIdentifier("image_view", "id", context.getPackageName());
        if (id != 0) image.setId(id);
        holder.addView(image);
        addView(holder);
    }
}
