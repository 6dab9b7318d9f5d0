/*
 * map() registers two billing provider paths, each with its class in providerMap and its class
 * name in pathMap.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Registers the billing provider together with its class name.
 */
public class TorbedorRouterMapping_common_business_billing_googlebilling implements IBinder {
    @Override
    public void map() {
        // Each path resolves to one shared instance per class; a later map() run drops that
        // instance, so the next lookup makes a new one.
        Router.getInstance().addProvider("/main/billing/provider_billing", com.torbedor.googlebilling.BillingManager.class);
        Router.getInstance().addPath("/main/billing/provider_billing", com.torbedor.googlebilling.BillingManager.class.getName());
        Router.getInstance().addProvider("/main/billing/provider_local_currency", com.torbedor.googlebilling.local.LocalCurrencyProviderImpl.class);
        Router.getInstance().addPath("/main/billing/provider_local_currency", com.torbedor.googlebilling.local.LocalCurrencyProviderImpl.class.getName());
    }
}
