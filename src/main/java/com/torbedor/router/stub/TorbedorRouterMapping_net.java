package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The net module registers no route of its own here; its HTTP provider is registered by
 * the app module under "/main/net/http".
 */
public class TorbedorRouterMapping_net implements IBinder {
    @Override
    public void map() {
    }
}
