package com.lorlaren.materialshop.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.PushPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.ServerSocket;

/**
 * App start: the push token is posted once; the splash stores the app info, fades in and opens the
 * guide, the launch ad or the main screen.
 */
public class StartUpActivityTest extends AppTestBase {

    /** Animation frames run only as the clock is moved on, so the server answers before the fade ends. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock on frame by frame, so that the fade runs. */
    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
        }
    }

    /** Lets the main looper run for a while of real time, for answers that do not come. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void storeVersion(String version) {
        app().getSharedPreferences("version", Context.MODE_PRIVATE).edit()
                .putString("version", version).commit();
    }

    /** Builds the splash, lets the server answer and the 2 s fade end, and returns what it opened. */
    private static Intent splash() {
        int asked = server.count("get_first_html");
        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForRequests("get_first_html", asked + 1);
        frames(1500);
        assertNull("opened before the fade ended", shadowOf(splash).getNextStartedActivity());
        frames(1000);
        Intent next = nextStarted(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void pushTokenPostedOnceForTheSameToken() throws Exception {
        final PushPrefs prefs = new PushPrefs(app());
        waitFor("token stored", () -> !prefs.getPushData().isEmpty());
        assertEquals(server.lastDeviceToken(), prefs.getPushData());
        int posts = server.count("push");
        ((MSApplication) app()).onCreate();
        settle();
        assertEquals(posts, server.count("push"));
    }

    @Test
    public void firstStartStoresAppInfoAndOpensGuide() {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("400-100-2030", AppInfoPrefs.getAppInfo(app()).getApp_tel());
    }

    @Test
    public void laterStartWithAnAdOpensTheAd() {
        storeVersion("1.0.0");
        Intent next = splash();
        assertEquals(AdvertWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.shop.example/ad/launch.html", next.getStringExtra("url"));
        assertEquals("3", next.getStringExtra("durationTime"));
    }

    @Test
    public void laterStartWithoutAnAdOpensMain() throws Exception {
        storeVersion("1.0.0");
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Activity splash;
        try {
            System.setProperty(HttpRequest.API_PROPERTY, "http://localhost:" + closed);
            splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            settle();
        } finally {
            System.setProperty(HttpRequest.API_PROPERTY, server.url());
        }
        frames(2500);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void newVersionOpensGuide() {
        storeVersion("0.9.0");
        assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
    }
}
