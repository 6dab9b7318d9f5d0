package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Debug settings routes: the provider that opens the debug settings screen.
 */
public class TorbedorRouterMapping_business_debug_settings_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/debug/settings", com.torbedor.readnovel.debug.impl.DebugSettingsProvider.class);
        Router.getInstance().addPath("/main/debug/settings", com.torbedor.readnovel.debug.impl.DebugSettingsProvider.class.getName());
    }
}
