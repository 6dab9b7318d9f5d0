package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The HTTP DNS module registers no route.
 */
public class TorbedorRouterMapping_business_http_impl implements IBinder {
    @Override
    public void map() {
    }
}
