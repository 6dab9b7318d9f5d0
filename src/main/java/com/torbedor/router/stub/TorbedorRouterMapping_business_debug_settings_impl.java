package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The debug settings module registers no route; its activity is opened by class.
 */
public class TorbedorRouterMapping_business_debug_settings_impl implements IBinder {
    @Override
    public void map() {
    }
}
