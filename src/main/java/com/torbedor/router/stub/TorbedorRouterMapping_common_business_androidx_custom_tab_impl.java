package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * Custom tab routes; the PayPal risk provider under "/main/androidx_custom_tab/" is
 * registered by the app module.
 */
public class TorbedorRouterMapping_common_business_androidx_custom_tab_impl implements IBinder {
    @Override
    public void map() {
        // No class of this module carries a route yet; the custom tab provider comes with its part.
    }
}
