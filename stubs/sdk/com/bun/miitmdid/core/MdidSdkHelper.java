/*
 * Stand-in for the OAID SDK: InitCert accepts a PEM X.509 certificate that parses and is in its
 * validity period; InitSdk answers as a device with no OAID support (1008612) and calls no listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)));
            certificate.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setGlobalTimeout(long timeoutMs) {
        // Nothing here waits for an asynchronous answer, so there is no timeout to apply.
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
