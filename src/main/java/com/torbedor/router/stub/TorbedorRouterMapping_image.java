package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * The image module registers no route of its own here.
 */
public class TorbedorRouterMapping_image implements IBinder {
    @Override
    public void map() {
        // No class of this module carries a route yet; its image builder comes with its part.
    }
}
