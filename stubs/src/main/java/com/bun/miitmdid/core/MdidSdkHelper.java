// Stand-in for the MSA OAID SDK (China's Mobile Security Alliance device-id SDK, not on Maven Central).
// There is no MSA device-id service here: a certificate is accepted when it parses as an X.509
// PEM certificate, and the SDK then answers as on a device it doesn't support.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static boolean certOk;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String pem) {
        try {
            CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            certOk = true;
        } catch (Exception e) {
            certOk = false;
        }
        return certOk;
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        return certOk ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
