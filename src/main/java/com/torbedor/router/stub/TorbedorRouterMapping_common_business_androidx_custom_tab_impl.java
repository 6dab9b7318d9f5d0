package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Custom tab routes; the PayPal risk provider under "/main/androidx_custom_tab/" is
 * registered by the app module.
 */
public class TorbedorRouterMapping_common_business_androidx_custom_tab_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/androidx_custom_tab/web", com.torbedor.custom.impl.CustomTabWebProvider.class);
        Router.getInstance().addPath("/main/androidx_custom_tab/web", com.torbedor.custom.impl.CustomTabWebProvider.class.getName());
    }
}
