package com.lorlaren.materialshop.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 持有网络模块配置和按它建好的 OkHttpClient
 */
public class OkHttpFinal {

    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpFinalConfiguration configuration;
    private OkHttpClient okHttpClient;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        long timeout = configuration.getTimeout();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        if (configuration.getInterceptors() != null) {
            for (Interceptor interceptor : configuration.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        if (configuration.getSSLSocketFactory() != null) {
            // The factory is built on the platform's default trust store (MSApplication.configureSsl),
            // so OkHttp is handed that store's trust manager with it.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        builder.sslSocketFactory(configuration.getSSLSocketFactory(), (X509TrustManager) trustManager);
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        if (configuration.getHostnameVerifier() != null) {
            builder.hostnameVerifier(configuration.getHostnameVerifier());
        }
        okHttpClient = builder.build();
    }

    /**
     * The configuration given to init, or the defaults if init has not run.
     */
    public synchronized OkHttpFinalConfiguration getConfiguration() {
        if (configuration == null) {
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return configuration;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return okHttpClient;
    }
}
