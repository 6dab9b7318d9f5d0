/*
 * Registers four routes for the main module: three through addProvider and one activity through
 * add. Each is followed by addPath with the class's getName() under the same key.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_business_main_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/main/main/", com.torbedor.readnovel.main.impl.IMainProvider.class);
        Router.getInstance().addPath("/main/main/main/", com.torbedor.readnovel.main.impl.IMainProvider.class.getName());
        // MainActivity is the only entry here that uses add. Its key /main/page_main/act has no
        // trailing slash, while all three provider keys end in one.
        Router.getInstance().add("/main/page_main/act", com.torbedor.readnovel.main.impl.MainActivity.class);
        Router.getInstance().addPath("/main/page_main/act", com.torbedor.readnovel.main.impl.MainActivity.class.getName());
        Router.getInstance().addProvider("/main/main/privacy/", com.torbedor.readnovel.main.impl.PrivacyProvider.class);
        Router.getInstance().addPath("/main/main/privacy/", com.torbedor.readnovel.main.impl.PrivacyProvider.class.getName());
        Router.getInstance().addProvider("/main/main/review/", com.torbedor.readnovel.main.impl.ReviewProvider.class);
        Router.getInstance().addPath("/main/main/review/", com.torbedor.readnovel.main.impl.ReviewProvider.class.getName());
    }
}
