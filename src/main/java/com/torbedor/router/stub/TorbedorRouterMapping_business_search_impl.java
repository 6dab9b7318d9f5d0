package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

/**
 * Search module routes.
 */
public class TorbedorRouterMapping_business_search_impl implements IBinder {
    @Override
    public void map() {
        // No class of this module carries a route yet; the search page comes with its part.
    }
}
