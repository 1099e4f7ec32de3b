/*
 * Opens AdvertWebView with a URL and a 3 second duration, then moves the looper clock on a second
 * at a time to step the countdown on the skip label. Started activities are read from the shadow.
 * Each later test checks that skip, back or a followed link stops the countdown, so it starts
 * nothing more.
 */
package com.lorlaren.materialshop.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.home.ServiceApplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Launch ad: shows the ad, counts "跳过 N" down to the main screen; skip opens it at once; links
 * open the web page or the dialer.
 */
public class AdvertWebViewTest extends AppTestBase {

    private static final String AD = "http://www.shop.example/ad/launch.html";

    private AdvertWebView ad;

    private TextView skip() {
        return ad.findViewById(R.id.skip);
    }

    private WebView web() {
        return ad.findViewById(R.id.myWebView);
    }

    private void open() {
        // The duration is passed as a string. With "3", the label reads 2 after one second, and
        // the main screen opens after three.
        Intent intent = new Intent().putExtra("url", AD).putExtra("durationTime", "3");
        ad = Robolectric.buildActivity(AdvertWebView.class, intent).setup().get();
    }

    private void assertOpened(Class<?> type) {
        assertEquals(type.getName(), nextStarted(ad).getComponent().getClassName());
    }

    @Test
    public void showsTheAdAndCountsDownToMain() {
        open();
        assertEquals(AD, shadowOf(web()).getLastLoadedUrl());
        idleFor(1000);
        assertEquals("跳过 2", skip().getText().toString());
        idleFor(1000);
        assertEquals("跳过 1", skip().getText().toString());
        // Nothing has started before the third second.
        assertNull(shadowOf(ad).getNextStartedActivity());
        idleFor(1000);
        assertOpened(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipOpensMainOnce() {
        open();
        idleFor(1000);
        skip().performClick();
        assertOpened(MainActivity.class);
        // Five more seconds take the clock past the countdown's end. Each start is handed out
        // once, so null here means the main screen was started only once.
        idleFor(5000);
        assertNull("countdown opened main again", shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void backBeforeTheEndOpensNothingLater() {
        Intent intent = new Intent().putExtra("url", AD).putExtra("durationTime", "3");
        ActivityController<AdvertWebView> controller = Robolectric.buildActivity(AdvertWebView.class, intent).setup();
        ad = controller.get();
        idleFor(1000);
        ad.onBackPressed();
        // The activity is also destroyed, to check that a countdown left running would not start
        // the main screen from a closed page.
        controller.pause().stop().destroy();
        idleFor(5000);
        assertNull("countdown opened main after back", shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheDialerOrTheWebPage() {
        open();
        WebView web = web();
        // Calls the WebViewClient the way the WebView would for a clicked link. A tel: link opens
        // the dialer and keeps the ad open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-100-2030");
        Intent dial = nextStarted(ad);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-100-2030", dial.getDataString());
        assertFalse(ad.isFinishing());

        String page = "http://www.shop.example/item/7.html";
        // Any other link opens the service page with that URL and finishes the ad, and the idle
        // that follows checks that the countdown does not also open the main screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        Intent open = nextStarted(ad);
        assertEquals(ServiceApplyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("url"));
        assertTrue(ad.isFinishing());
        idleFor(5000);
        assertNull("countdown went on", shadowOf(ad).getNextStartedActivity());
    }
}
