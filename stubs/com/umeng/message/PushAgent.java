// Stand-in for UMeng's push SDK (not served here): registers by deriving a device token from the
// app key and the device's id, and logs the app's start.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appKey;
    private String channel;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * The secret only signs requests to UMeng's server, which is not reached here.
     */
    public void setAppkeyAndSecret(String appKey, String appSecret) {
        this.appKey = appKey;
    }

    public void setMessageChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Hands the callback, on the main thread, the hex SHA-1 of the app key and the device's
     * ANDROID_ID (empty when the device has none), or a failure when no app key is set.
     */
    public void register(final IUmengRegisterCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            Log.w(TAG, "register failed: no app key");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("-1", "app key is empty");
                }
            });
            return;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String token = sha1Hex(appKey + ":" + (deviceId == null ? "" : deviceId));
        Log.i(TAG, "registered: channel=" + channel + " token=" + token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void onAppStart() {
        Log.i(TAG, "app start: appKey=" + appKey + " channel=" + channel);
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
