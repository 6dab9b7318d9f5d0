/*
 * map() fills the router's provider, activity and fragment maps for the welfare module, so each
 * path resolves as its kind.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Welfare routes: the provider, the reward activity and the welfare tab fragment, each
 * followed by addPath with the same key.
 */
public class TorbedorRouterMapping_business_welfare_impl implements IBinder {
    @Override
    public void map() {
        // getProvider on this path returns one shared WelfareProvider, built with its no-argument
        // constructor on first use.
        Router.getInstance().addProvider("/main/welfare/welfare/", com.torbedor.readnovel.welfare.impl.WelfareProvider.class);
        Router.getInstance().addPath("/main/welfare/welfare/", com.torbedor.readnovel.welfare.impl.WelfareProvider.class.getName());
        // Postcard.navigation finds this path through activityClass; a path with no activity route
        // is logged and opens nothing.
        Router.getInstance().add("/main/welfare/reward/activity/", com.torbedor.readnovel.welfare.impl.act.RewardActivity.class);
        Router.getInstance().addPath("/main/welfare/reward/activity/", com.torbedor.readnovel.welfare.impl.act.RewardActivity.class.getName());
        // getFragment builds a new RewardFragment on each call, unlike the shared provider
        // instance.
        Router.getInstance().addFragment("/main/welfare/fragment/", com.torbedor.readnovel.welfare.impl.fragment.RewardFragment.class);
        // Under this name the class is a Fragment, so getProvider's lookup by name skips it.
        Router.getInstance().addPath("/main/welfare/fragment/", com.torbedor.readnovel.welfare.impl.fragment.RewardFragment.class.getName());
    }
}
