/*
 * Registers the account module's routes: one fragment through addFragment, twelve screens through
 * add, and four providers through addProvider. For every route, map() makes the type-specific call
 * with the Class object, then calls addPath with that class's getName() string under the same key.
 * Each pair stands on its own; no value from one call is used by another.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Stateless IBinder implementation; all of its work happens in map().
 */
public class TorbedorRouterMapping_business_account_impl implements IBinder {
    /**
     * Chooses addFragment, add or addProvider for each target and always follows it with addPath
     * under the same key, so removing a route means deleting both lines together.
     */
    @Override
    public void map() {
        // MineFragment is the only class registered through addFragment in this module; its key
        // ends in a slash, unlike the activity keys below.
        Router.getInstance().addFragment("/main/mine/fragment/", com.torbedor.readnovel.account.impl.fragment.MineFragment.class);
        Router.getInstance().addPath("/main/mine/fragment/", com.torbedor.readnovel.account.impl.fragment.MineFragment.class.getName());
        Router.getInstance().addProvider("/main/mine/mine/", com.torbedor.readnovel.account.impl.MineProvider.class);
        Router.getInstance().addPath("/main/mine/mine/", com.torbedor.readnovel.account.impl.MineProvider.class.getName());
        // From here down to the profile entry, all twelve routes go through add rather than
        // addProvider or addFragment, and every key sits under /main/account/.
        Router.getInstance().add("/main/account/page_book_viewed_history", com.torbedor.readnovel.account.impl.activity.BookViewedHistoryActivity.class);
        Router.getInstance().addPath("/main/account/page_book_viewed_history", com.torbedor.readnovel.account.impl.activity.BookViewedHistoryActivity.class.getName());
        Router.getInstance().add("/main/account/page_login", com.torbedor.readnovel.account.impl.activity.LoginActivity.class);
        Router.getInstance().addPath("/main/account/page_login", com.torbedor.readnovel.account.impl.activity.LoginActivity.class.getName());
        Router.getInstance().add("/main/account/page_account_settings", com.torbedor.readnovel.account.impl.activity.AccountSettingsActivity.class);
        Router.getInstance().addPath("/main/account/page_account_settings", com.torbedor.readnovel.account.impl.activity.AccountSettingsActivity.class.getName());
        Router.getInstance().add("/main/account/page_auto_unlock_chapter", com.torbedor.readnovel.account.impl.activity.AutoUnlockChapterActivity.class);
        Router.getInstance().addPath("/main/account/page_auto_unlock_chapter", com.torbedor.readnovel.account.impl.activity.AutoUnlockChapterActivity.class.getName());
        Router.getInstance().add("/main/account/vip_avatar", com.torbedor.readnovel.account.impl.activity.VipAvatarActivity.class);
        Router.getInstance().addPath("/main/account/vip_avatar", com.torbedor.readnovel.account.impl.activity.VipAvatarActivity.class.getName());
        Router.getInstance().add("/main/account/page_settings_about", com.torbedor.readnovel.account.impl.activity.AboutActivity.class);
        Router.getInstance().addPath("/main/account/page_settings_about", com.torbedor.readnovel.account.impl.activity.AboutActivity.class.getName());
        Router.getInstance().add("/main/account/page_settings", com.torbedor.readnovel.account.impl.activity.SettingsActivity.class);
        Router.getInstance().addPath("/main/account/page_settings", com.torbedor.readnovel.account.impl.activity.SettingsActivity.class.getName());
        // The keys do not follow one naming scheme: bind_email_state, verification_code and email
        // lack the page_ prefix that most of their neighbours carry, so copy the exact string
        // rather than inferring it.
        Router.getInstance().add("/main/account/bind_email_state", com.torbedor.readnovel.account.impl.activity.BindEmailStateActivity.class);
        Router.getInstance().addPath("/main/account/bind_email_state", com.torbedor.readnovel.account.impl.activity.BindEmailStateActivity.class.getName());
        Router.getInstance().add("/main/account/verification_code", com.torbedor.readnovel.account.impl.activity.VerificationCodeActivity.class);
        Router.getInstance().addPath("/main/account/verification_code", com.torbedor.readnovel.account.impl.activity.VerificationCodeActivity.class.getName());
        Router.getInstance().add("/main/account/email", com.torbedor.readnovel.account.impl.activity.EmailActivity.class);
        Router.getInstance().addPath("/main/account/email", com.torbedor.readnovel.account.impl.activity.EmailActivity.class.getName());
        Router.getInstance().add("/main/account/page_account_logoff", com.torbedor.readnovel.account.impl.activity.AccountLogoffActivity.class);
        Router.getInstance().addPath("/main/account/page_account_logoff", com.torbedor.readnovel.account.impl.activity.AccountLogoffActivity.class.getName());
        Router.getInstance().add("/main/account/page_profile", com.torbedor.readnovel.account.impl.activity.ProfileActivity.class);
        Router.getInstance().addPath("/main/account/page_profile", com.torbedor.readnovel.account.impl.activity.ProfileActivity.class.getName());
        // This key differs from the app module's /main/account/account/ only by the trailing ac.
        // It maps to com.torbedor.readnovel.account.impl.AccountProvider, not to the provider
        // package's class of the same simple name.
        Router.getInstance().addProvider("/main/account/account/ac", com.torbedor.readnovel.account.impl.AccountProvider.class);
        Router.getInstance().addPath("/main/account/account/ac", com.torbedor.readnovel.account.impl.AccountProvider.class.getName());
        // Under Java's rules, evaluating a class literal such as LoginGuideProvider.class does not
        // initialize that class, so map() runs none of these classes' static initializers.
        Router.getInstance().addProvider("/main/account/facebook_login_guide", com.torbedor.readnovel.account.impl.LoginGuideProvider.class);
        Router.getInstance().addPath("/main/account/facebook_login_guide", com.torbedor.readnovel.account.impl.LoginGuideProvider.class.getName());
        Router.getInstance().addProvider("/main/account/usr_status_path", com.torbedor.readnovel.account.impl.UsrStatusProvider.class);
        Router.getInstance().addPath("/main/account/usr_status_path", com.torbedor.readnovel.account.impl.UsrStatusProvider.class.getName());
    }
}
