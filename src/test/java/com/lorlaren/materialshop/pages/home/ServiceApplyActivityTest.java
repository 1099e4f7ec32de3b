/*
 * Tests ServiceApplyActivity, the web page with a booking bar that the home tiles open. open
 * starts it the way the app does: it calls the static startActivity from a plain activity and
 * builds ServiceApplyActivity from the intent that call produced. The tests check the loaded URL,
 * the title and button text for each type, booking that opens OrderActivity, back navigation
 * through WebView history, and start-up with no external cache directory.
 */
package com.lorlaren.materialshop.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.materialspack.OrderActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ServiceApplyActivityTest extends AppTestBase {

    private static ServiceApplyActivity open(String url, int type, boolean fromOrder) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceApplyActivity.startActivity(from, url, type, fromOrder);
        return Robolectric.buildActivity(ServiceApplyActivity.class, nextStarted(from)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void constructionPageBooksAndWalksBack() {
        String url = "http://m.shop.example/app/jcb/0100/construct.php";
        ServiceApplyActivity page = open(url, 5, false);
        WebView web = page.findViewById(R.id.html_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("施工服务", text(page, R.id.head_text_title));
        assertEquals("预约施工服务", text(page, R.id.button_buy));

        // Booking passes the page's type on to OrderActivity as "pkg_type".
        page.findViewById(R.id.ll_buy_button).performClick();
        Intent order = nextStarted(page);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(5, order.getIntExtra("pkg_type", 0));

        // the page followed a link
        shadow.pushEntryToHistory(url);
        // With two history entries the head back button calls goBack once and leaves the page
        // open. A later onBackPressed finishes it.
        shadow.pushEntryToHistory(url + "?step=2");
        page.findViewById(R.id.head_left_img).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The device's external storage, unmounted. */
    public static class NoExternalStorage extends ServiceApplyActivity {
        @Override
        public File getExternalCacheDir() {
            return null;
        }
    }

    @Test
    public void opensWithExternalStorageUnmounted() {
        String url = "http://m.shop.example/app/jcb/0100/design.php";
        Intent intent = new Intent().putExtra(ServiceApplyActivity.URL, url).putExtra(ServiceApplyActivity.TYPE, 1);
        // The subclass is built straight from an intent with URL and TYPE, without the from-order
        // flag, and must still load the URL.
        ServiceApplyActivity page = Robolectric.buildActivity(NoExternalStorage.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.html_content)).getLastLoadedUrl());
    }

    @Test
    public void packageTypeFromOrderSetsTitleOnlyAndHidesBooking() {
        ServiceApplyActivity page = open("m.shop.example/detail.php", 4, true);
        assertEquals("http://m.shop.example/detail.php", shadowOf((WebView) page.findViewById(R.id.html_content)).getLastLoadedUrl());
        assertEquals("主材详情", text(page, R.id.head_text_title));
        assertEquals("立即预约", text(page, R.id.button_buy));
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.head_right_img1).getVisibility());
    }
}
