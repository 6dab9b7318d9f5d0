/*
 * Fills the route tables by creating each generated mapping class and calling map() on it. There
 * is one class per module: image, network, the app itself, and the business and common modules the
 * imports list. Nothing is returned and no state is kept here, so everything this class does
 * happens through the calls to map().
 */
package app.router;

import com.torbedor.router.stub.TorbedorRouterMapping_app;
import com.torbedor.router.stub.TorbedorRouterMapping_business_account_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_book_shelf_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_book_store_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_debug_settings_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_http_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_main_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_normal_settings_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_push_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_reader_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_reader_ui;
import com.torbedor.router.stub.TorbedorRouterMapping_business_search_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_share_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_tts_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_wallet_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_business_welfare_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_common_business_androidx_custom_tab_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_common_business_billing_googlebilling;
import com.torbedor.router.stub.TorbedorRouterMapping_common_business_dialog_manager_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_common_business_permission_impl;
import com.torbedor.router.stub.TorbedorRouterMapping_image;
import com.torbedor.router.stub.TorbedorRouterMapping_net;
import com.torbedor.router.stub.TorbedorRouterMapping_read_component_impl_common_protocol;
import com.torbedor.router.stub.TorbedorRouterMapping_sdk_wrapper_ad;

/**
 * 初始化路由表
 *
 */
public final class RouterInitializer {

    /**
     * Runs every map() call synchronously on the calling thread, in the order listed.
     */
    public static final void init() {
        // The image and network mappings are registered before any business module.
        new TorbedorRouterMapping_image().map();
        new TorbedorRouterMapping_net().map();
        new TorbedorRouterMapping_business_book_store_impl().map(); // 书城
        new TorbedorRouterMapping_business_book_shelf_impl().map(); // 书架
        new TorbedorRouterMapping_business_reader_impl().map(); // 阅读
        new TorbedorRouterMapping_business_reader_ui().map();// 阅读界面
        new TorbedorRouterMapping_business_tts_impl().map(); // 听书
        new TorbedorRouterMapping_business_main_impl().map(); // 首页
        // The app module's own mapping comes after the home, reading and listening modules.
        new TorbedorRouterMapping_app().map();
        new TorbedorRouterMapping_business_account_impl().map();
        new TorbedorRouterMapping_read_component_impl_common_protocol().map();
        new TorbedorRouterMapping_business_wallet_impl().map();
         // The billing, search and push mappings follow the account and wallet modules.
         new TorbedorRouterMapping_common_business_billing_googlebilling().map();
        new TorbedorRouterMapping_business_search_impl().map();
        new TorbedorRouterMapping_business_push_impl().map();
        // The permission and dialog manager mappings come from the common business modules.
        new TorbedorRouterMapping_common_business_permission_impl().map();
        new TorbedorRouterMapping_common_business_dialog_manager_impl().map();
        new TorbedorRouterMapping_business_search_impl().map();
        new TorbedorRouterMapping_business_debug_settings_impl().map();
        new TorbedorRouterMapping_business_http_impl().map();
        new TorbedorRouterMapping_business_normal_settings_impl().map();
        new TorbedorRouterMapping_common_business_androidx_custom_tab_impl().map();
        new TorbedorRouterMapping_business_welfare_impl().map();
        // The ad and share mappings are the last ones registered.
        new TorbedorRouterMapping_sdk_wrapper_ad().map();
        new TorbedorRouterMapping_business_share_impl().map();
    }
}
