package com.melreno.araciste.driver.helper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * TLS set-up for the API client.
 */
public class SSLHelper {

    /**
     * A TLS 1.2 context with the platform's default key and trust managers.
     */
    public static SSLContext getSSLConfig() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, null);
        return sslContext;
    }
}
