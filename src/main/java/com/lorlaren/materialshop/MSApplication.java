/*
 * Sets up the app's shared services once, when the process starts, and keeps a static handle to
 * the running Application. onCreate stores that handle, applies channel settings, then starts
 * Umeng analytics, location, the image loader, the HTTP client and its TLS settings, the login
 * check, push registration and the analytics agent, in that order. Push registration feeds its
 * device token into an HTTP POST. The stored token in PushPrefs is replaced only after the server
 * accepts the new one.
 */
package com.lorlaren.materialshop;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.analysis.data.analyze_lib.AnalyzelibConfiguration;
import com.analysis.data.analyze_lib.GenerateAnalyzeData;
import com.analysis.data.analyze_lib.util.NetWorkUtil;
import com.lorlaren.materialshop.baiduMap.LocationService;
import com.lorlaren.materialshop.util.ChannelUtil;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.PushPrefs;
import com.lorlaren.materialshop.util.RuntimeConfig;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.OkHttpFinal;
import com.lorlaren.materialshop.net.OkHttpFinalConfiguration;
import com.lorlaren.materialshop.net.Part;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.BaseApiResponse;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class MSApplication extends Application {

    /**
     * Assigned in onCreate and never cleared, so it stays null until onCreate has started.
     */
    private static MSApplication instance;
    public LocationService locationService;

    /**
     * Returns null if called before onCreate runs, for example from a static initializer.
     */
    public static MSApplication getInstance() {
        return instance;
    }

    /**
     * Initializes the process-wide ImageLoader singleton, so callers should run it once before any
     * image is requested.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads such as
        // the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache; the MD5 generator above names each
        // cached file by a hash of its image URI.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO makes the most recently queued image load first, so images just scrolled into view
        // are not stuck behind older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Builds a socket factory from the platform's default trust managers and hands it to the
     * builder with the default hostname verifier. Any of the three exceptions is only printed,
     * leaving the builder without these two settings.
     */
    private static void configureSsl(OkHttpFinalConfiguration.Builder configBuilder) {
        try {
            // Use the platform's default trust store and hostname checks
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            configBuilder.setSSLSocketFactory(sslContext.getSocketFactory());
            configBuilder.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the device token only when it differs from the one saved in PushPrefs.
     * Re-registering the same token sends no request.
     */
    private void registerPushToken(final String token) {
        final PushPrefs pushPrefs = new PushPrefs(instance);
        if (!pushPrefs.getPushData().equals(token)) {
            RequestParams body = new RequestParams();
            body.addFormDataPart("action", getString(R.string.url_push));
            body.addFormDataPart("device_token", token);
            HttpRequest.post("http://api.example/app/index.php", body,
                    new MyBaseHttpRequestCallback<BaseApiResponse>() {
                        @Override
                        public void onLogicSuccess(BaseApiResponse data) {
                            // Saving only on a successful logic response means a failed upload
                            // keeps the old value, so the same token is sent again at the next
                            // registration.
                            pushPrefs.savePushData(token);
                        }
                    });
        }
    }

    private void initAnalytics() {
        AnalyzelibConfiguration configuration = new AnalyzelibConfiguration
                .Builder(this)
                .app_name(RuntimeConfig.appCode)
                .app_identifier(RuntimeConfig.channelCode)
                .app_server_version("0100")
                .app_channel(ChannelUtil.getChannel(this))
                .app_id(RuntimeConfig.productId)
                .debugEnable(false).build();
        // The listener is queried by the analytics library while it sends events, so the network
        // type is read fresh on each call rather than once at startup.
        AnalyzeAgent.getInstance().init(configuration, new GenerateAnalyzeData.OnSendEventDataListenr() {

            @Override
            public String getNetType() {
                return NetWorkUtil.getNetworkType(getApplicationContext());
            }

            @Override
            public String getWJ_Uid() {
                return "";
            }
        });
    }

    private void initModules() {
        LoginManager.checkLoginExpiry();
    }

    private void initMobclick() {
        // 友盟
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,
                RuntimeConfig.umengAppKey,
                ChannelUtil.getChannel(this));
        // Starts Umeng statistics with the app key and the channel from ChannelUtil. It runs first
        // among the init steps in onCreate, so later startup work can already be recorded.
        MobclickAgent.startWithConfigure(config);

        // 统计的场景:MANUAL
        MobclickAgent.openActivityDurationTrack(false);
        // Debug logging follows the manifest's DEBUG meta-data flag through isDebugMode.
        MobclickAgent.setDebugMode(this.isDebugMode());
    }

    /**
     * Reads the boolean meta-data "DEBUG" from this package's manifest entry. It returns false
     * when the package lookup fails, when there is no meta-data, or when the key is absent.
     */
    private boolean isDebugMode() {
        boolean debugMode = false;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo != null && applicationInfo.metaData != null) {
            debugMode = applicationInfo.metaData.getBoolean("DEBUG", false);
        }

        return debugMode;
    }

    /**
     * Configures the OkHttpFinal singleton with no common parameters, no common headers and no
     * interceptors, and a 35000 ms (35 s) timeout.
     */
    private void initHttp() {
        ArrayList<Part> parts = new ArrayList<>();//公共参数
        Headers commonHeaders = new Headers.Builder().build();
        ArrayList<Interceptor> interceptors = new ArrayList<>();//拦截器
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(parts)
                .setCommenHeaders(commonHeaders)
                .setTimeout(35000)//定义超时时间
                .setInterceptors(interceptors)
                .setDebug(true);
        // Must run before build() so the TLS socket factory and hostname verifier are part of the
        // built configuration.
        configureSsl(builder);
        OkHttpFinal.getInstance().init(builder.build());
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setAppkeyAndSecret(RuntimeConfig.umengAppKey, RuntimeConfig.umengAppSecret);
        pushAgent.setMessageChannel(ChannelUtil.getChannel(this));

        // Registration is asynchronous. On success the token goes to registerPushToken, which
        // relies on the HTTP client set up earlier in onCreate; a failure is only logged.
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                registerPushToken(deviceToken);
                LogUtil.logError("友盟" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.logError("友盟" + s + "///////////" + s1);
            }

        });

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any init step, because registerPushToken builds PushPrefs from this static
        // instance.
        instance = this;
        // Placed ahead of the init steps that read RuntimeConfig values such as the Umeng key and
        // the app and channel codes.
        RuntimeConfig.applyChannelConfig(this);

        // 初始化友盟统计
        this.initMobclick();

        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        // 初始化图片加载组件
        initImageLoader(getApplicationContext());
        //初始化网络访问模块
        this.initHttp();
        // 处理各个模块的初始化
        this.initModules();
        // 初始化推送
        initPush();
        // 数据上传初始化
        initAnalytics();

    }


}
