/*
 * map() registers "/main/normal/settings" twice: as a provider class, and as a class name for the
 * router's lookup by name.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Registers the open settings provider together with its class name.
 */
public class TorbedorRouterMapping_business_normal_settings_impl implements IBinder {
    @Override
    public void map() {
        // addProvider also drops any instance cached for this class, so a repeated map() makes the
        // next getProvider build a new one.
        Router.getInstance().addProvider("/main/normal/settings", com.torbedor.readnovel.opensettings.impl.OpenSettingsProvider.class);
        Router.getInstance().addPath("/main/normal/settings", com.torbedor.readnovel.opensettings.impl.OpenSettingsProvider.class.getName());
    }
}
