/*
 * map() registers PermissionManagerProvider under its path; the class-name entry lets getProvider
 * still find it by name when providerMap has no entry for the path.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Registers the permission manager provider together with its class name.
 */
public class TorbedorRouterMapping_common_business_permission_impl implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/permission/permission_manager", com.torbedor.permission.impl.PermissionManagerProvider.class);
        Router.getInstance().addPath("/main/permission/permission_manager", com.torbedor.permission.impl.PermissionManagerProvider.class.getName());
    }
}
