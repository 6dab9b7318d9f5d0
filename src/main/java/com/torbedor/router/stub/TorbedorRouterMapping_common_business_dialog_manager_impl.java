/*
 * map() puts DialogManagerProvider under its path, so insOrNull on that path yields one shared
 * instance, built with its no-argument constructor on first use.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Registers the dialog queue provider together with its class name.
 */
public class TorbedorRouterMapping_common_business_dialog_manager_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/dialog_manager/provider_dialog_manager", com.torbedor.dialog.impl.DialogManagerProvider.class);
        Router.getInstance().addPath("/main/dialog_manager/provider_dialog_manager", com.torbedor.dialog.impl.DialogManagerProvider.class.getName());
    }
}
