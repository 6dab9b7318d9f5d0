/*
 * map() makes SearchActivity the activity that Router.build on this path opens through navigation.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Search module routes.
 */
public class TorbedorRouterMapping_business_search_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().add("/main/search/page_search", com.torbedor.readnovel.search.impl.SearchActivity.class);
        // The class-name entry lets activityClass find it by name when activityMap has no entry
        // for the path.
        Router.getInstance().addPath("/main/search/page_search", com.torbedor.readnovel.search.impl.SearchActivity.class.getName());
    }
}
