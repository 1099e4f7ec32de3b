package com.lorlaren.materialshop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlaren.materialshop.bean.UserInfo;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.TokenPrefs;
import com.lorlaren.stub.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the stand-in API server of stubs/ for each test class and points the app's API setting
 * at it; helpers to let the main looper and the server's answers run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
        System.setProperty("materialshop.api", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (server answers come on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the server has seen {@code n} requests with that action, and lets the answers run. */
    protected static void waitForRequests(String action, int n) {
        waitFor(n + " x " + action, () -> server.count(action) >= n);
        // the answer reaches the main looper shortly after the server counted the request
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Calls the stand-in server directly, as another client would. */
    protected static JSONObject call(String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/app/index.php").post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Registers a user on the server. */
    protected static void register(String phone, String password) throws Exception {
        call("action", "user_get_telcode", "phone", phone, "telcode_type", "1");
        call("action", "user_register", "phone", phone, "telcode", server.lastCode(phone), "passwd", password);
    }

    /** Registers and logs a user in, storing the login the way the login screen does. */
    protected static UserInfo loggedIn(String phone) throws Exception {
        register(phone, "secret1");
        JSONObject login = call("action", "user_login", "loginname", phone, "passwd", "secret1");
        UserInfo user = login.getObject("data", UserInfo.class);
        LoginManager.saveUserInfo(user);
        TokenPrefs.saveToken(user.getApp_token());
        return user;
    }
}
