/*
 * Hostname verifier that hands every check to the verifier HttpsURLConnection returns as its
 * default at the time of the call, so its answers follow that default.
 */
package com.lorlaren.materialshop.net.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that delegates to the platform default verifier
 */
public class SkirtHttpsHostnameVerifier implements HostnameVerifier {

    public SkirtHttpsHostnameVerifier() {
        super();
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
