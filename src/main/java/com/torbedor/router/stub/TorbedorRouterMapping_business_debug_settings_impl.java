package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The debug settings module registers no route: none of its classes carries one.
 */
public class TorbedorRouterMapping_business_debug_settings_impl implements IBinder {
    @Override
    public void map() {
    }
}
