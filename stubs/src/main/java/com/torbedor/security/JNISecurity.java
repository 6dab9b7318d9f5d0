// Stand-in for the app's native request-signing library (libJNISecurity). The real one signs with
// a key built into the native code per edition; this one signs with HMAC-SHA256 keyed by the
// edition's name, so the signature is computed from the input and the server stand-in can check it.
package com.torbedor.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class JNISecurity {

    private JNISecurity() {
    }

    public enum EDITION {
        OVERSEA_FATEDNOVEL_RELEASE,
        OVERSEA_FATEDNOVEL_SANDBOX,
        OVERSEA_MOONSTORIES_RELEASE,
        OVERSEA_MOONSTORIES_SANDBOX,
        OVERSEA_NOVELNEST_RELEASE,
        OVERSEA_NOVELNEST_SANDBOX,
        OVERSEA_NOVELPACK_RELEASE,
        OVERSEA_NOVELPACK_SANDBOX,
        OVERSEA_SUBSCRIBE_RELEASE,
        OVERSEA_SUBSCRIBE_SANDBOX,
        OVERSEA_TASTENOVEL_RELEASE,
        OVERSEA_TASTENOVEL_SANDBOX
    }

    /** Signature of data for the edition. */
    public static byte[] hash(EDITION edition, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(edition.name().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
