package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The ad wrapper module registers no route; its ad sources are found through the ad
 * library's own provider manager.
 */
public class TorbedorRouterMapping_sdk_wrapper_ad implements IBinder {
    @Override
    public void map() {
    }
}
