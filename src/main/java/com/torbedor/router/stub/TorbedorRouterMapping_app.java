/*
 * Registers eight routes for the app module, all through addProvider. Inside map(), each key
 * string goes to the Router twice in a row: first with the target Class, then through addPath with
 * that class's fully qualified name. Both calls in a pair use one identical literal, so editing a
 * key in one line means editing it in the other as well.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Implements IBinder so that its single map() method applies these registrations; the class holds
 * no fields of its own.
 */
public class TorbedorRouterMapping_app implements IBinder {
    @Override
    public void map() {
        // For a top-level class, getName() returns the package-qualified name. This pair therefore
        // stores WebProviderImpl.class and the string
        // com.torbedor.readnovel.provider.WebProviderImpl under /main/web/provider/, with the
        // trailing slash included in both calls.
        Router.getInstance().addProvider("/main/web/provider/", com.torbedor.readnovel.provider.WebProviderImpl.class);
        Router.getInstance().addPath("/main/web/provider/", com.torbedor.readnovel.provider.WebProviderImpl.class.getName());
        Router.getInstance().addProvider("/main/androidx_custom_tab/magnesprovider", com.torbedor.readnovel.provider.PayPalMagnesProvider.class);
        Router.getInstance().addPath("/main/androidx_custom_tab/magnesprovider", com.torbedor.readnovel.provider.PayPalMagnesProvider.class.getName());
        Router.getInstance().addProvider("/main/log/log/", com.torbedor.readnovel.provider.LogProvider.class);
        Router.getInstance().addPath("/main/log/log/", com.torbedor.readnovel.provider.LogProvider.class.getName());
        Router.getInstance().addProvider("/base/fragment/factory", com.torbedor.readnovel.provider.EvaFragmentProvider.class);
        Router.getInstance().addPath("/base/fragment/factory", com.torbedor.readnovel.provider.EvaFragmentProvider.class.getName());
        // The key /main/account/account/ maps to the AccountProvider in the provider package. The
        // account module registers a different class with the same simple name under
        // /main/account/account/ac.
        Router.getInstance().addProvider("/main/account/account/", com.torbedor.readnovel.provider.AccountProvider.class);
        Router.getInstance().addPath("/main/account/account/", com.torbedor.readnovel.provider.AccountProvider.class.getName());
        Router.getInstance().addProvider("/main/host/host/", com.torbedor.readnovel.provider.HostProvider.class);
        Router.getInstance().addPath("/main/host/host/", com.torbedor.readnovel.provider.HostProvider.class.getName());
        Router.getInstance().addProvider("/main/device/device/", com.torbedor.readnovel.provider.DeviceProvider.class);
        Router.getInstance().addPath("/main/device/device/", com.torbedor.readnovel.provider.DeviceProvider.class.getName());
        Router.getInstance().addProvider("/main/net/http", com.torbedor.readnovel.provider.HttpProvider.class);
        Router.getInstance().addPath("/main/net/http", com.torbedor.readnovel.provider.HttpProvider.class.getName());
    }
}
