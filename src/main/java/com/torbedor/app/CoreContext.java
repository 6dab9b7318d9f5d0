/*
 * Static facade that, on every call, fetches a ByteStore registered with the router under a fixed
 * path and forwards identifier reads and byte storage to it.
 */
package com.torbedor.app;

import android.content.Context;

import com.torbedor.router.api.Router;

import bookservice.ByteStore;

public class CoreContext {
    /**
     * 全局上下文
     */
    public static Context mAppContext;

    public static String getAppId() {
        return getProvider().getOaid();
    }

    public static String getAppKey() {
        return getProvider().getVaid();
    }

    public static String getAppSecret() {
        return getProvider().getAaid();
    }

    /**
     * Returns the boolean that the provider's saveBytes gives for this key and byte array.
     */
    public static boolean verifySignature(String key, byte[] soByte) {
        return getProvider().saveBytes(key, soByte);
    }

    public static void storeSignature(String key, byte[] soByte) {
        getProvider().writeBytes(key, soByte);
    }

    /**
     * The cast runs on each lookup, so the registered object must be a ByteStore or every public
     * method throws ClassCastException.
     */
    private static ByteStore getProvider() {
        return (ByteStore) Router.getInstance().getProvider("/main/ICoreContextProviderImpl");
    }
}
