/*
 * Registers the TTS provider through both addProvider and addPath, then records one more key by
 * class name alone.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_business_tts_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/tts/provider", com.torbedor.readnovel.tts.impl.TtsProvider.class);
        Router.getInstance().addPath("/tts/provider", com.torbedor.readnovel.tts.impl.TtsProvider.class.getName());
        // Only addPath is called for this key, so it gets the getName() string with no matching
        // addProvider call.
        Router.getInstance().addPath("/base/tts/float/player/host/provider", com.torbedor.readnovel.tts.impl.ActivityTtsFloatPlayerHostProvider.class.getName());
    }
}
