/*
 * Registers a single route, /main/share/share_provider, by passing ShareProvider.class to
 * addProvider and its qualified name to addPath.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_business_share_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/share/share_provider", com.torbedor.share.impl.ShareProvider.class);
        Router.getInstance().addPath("/main/share/share_provider", com.torbedor.share.impl.ShareProvider.class.getName());
    }
}
