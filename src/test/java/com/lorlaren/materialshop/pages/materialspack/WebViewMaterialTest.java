/*
 * Opens the package web page the way the package list does and checks what its buttons, its
 * JavaScript bridge and its link handling start. On the package page, share, chat and buy start
 * the share screen, a dial intent and the order screen. Bridge messages record a replaced scheme,
 * open a product page and subscribe. The subscribe and buy intents carry the relation that the
 * replace message set. In item-details mode, the bottom bar is hidden and links are split three
 * ways: tel links dial, links on the shop's host load in place, and other hosts go to an outside
 * viewer.
 */
package com.lorlaren.materialshop.pages.materialspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.AppInfo;
import com.lorlaren.materialshop.pages.share.ShareActivity;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.view.JsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewMaterialTest extends AppTestBase {

    private static final String URL = "http://www.shop.example/package/1.html";

    /** Opens the page the way a row of the package list does. */
    private static WebViewMaterial open(boolean itemDetails) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewMaterial.startActivity(from, "1", "现代简约主材包", URL,
                "http://www.shop.example/share/package/1.html", itemDetails);
        // The intent that startActivity sent from the plain activity is used to build the page, so
        // the page reads the extras that startActivity put in it.
        return Robolectric.buildActivity(WebViewMaterial.class, nextStarted(from)).setup().get();
    }

    @Test
    public void packagePageSharesCallsBridgesAndBooks() throws Exception {
        WebViewMaterial page = open(false);
        // The app info is fetched from the server and stored before any button is tapped.
        AppInfoPrefs.saveAppInfo(page, call("action", "get_app_info").getObject("data", AppInfo.class));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.html_content));
        assertEquals(URL, web.getLastLoadedUrl());

        // The share intent carries the package name as the title and the share address passed in
        // open.
        page.findViewById(R.id.head_right_img1).performClick();
        Intent share = nextStarted(page);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("现代简约主材包", share.getStringExtra("share_tite"));
        assertEquals("http://www.shop.example/share/package/1.html", share.getStringExtra("share_url"));

        page.findViewById(R.id.ll_to_chat).performClick();
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-100-2030", dial.getDataString());

        // The page registers its bridge under the name wjkjNative; each JSON message given to
        // jumpTo is keyed by its action.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("wjkjNative");
        // Replacing package 1 with 202 sets the relation {"1":"202"} that the subscribe and buy
        // intents below carry.
        bridge.jumpTo("{\"wjapp_package_replace\":{\"bigpackage_id\":\"1\",\"replacepackage_id\":\"202\"}}");
        // Opening a link starts another copy of this page in item-details mode for the same
        // package id.
        bridge.jumpTo("{\"wjapp_open_urlstring\":\"http://www.shop.example/product/101.html\"}");
        Intent next = nextStarted(page);
        assertEquals(WebViewMaterial.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.shop.example/product/101.html", next.getStringExtra(WebViewMaterial.PKG_H5_URL));
        assertEquals("1", next.getStringExtra(WebViewMaterial.PKG_ID));
        assertTrue(next.getBooleanExtra("isItemDetails", false));

        bridge.jumpTo("{\"wjapp_package_subscribe\":\"1\"}");
        Intent subscribe = nextStarted(page);
        assertEquals("{\"1\":\"202\"}", subscribe.getStringExtra("pkgIdRelation"));

        // Buying starts the order screen with type 4, the package's id and name, and the relation
        // set by the bridge.
        page.findViewById(R.id.ll_buy_button).performClick();
        Intent buy = nextStarted(page);
        assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("pkgId"));
        assertEquals("现代简约主材包", buy.getStringExtra("pkgname"));
        assertEquals(4, buy.getIntExtra("pkg_type", 0));
        assertEquals("{\"1\":\"202\"}", buy.getStringExtra("pkgIdRelation"));
    }

    @Test
    public void itemPageHidesBookingAndTelLinksDial() {
        WebViewMaterial page = open(true);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        WebView webView = page.findViewById(R.id.html_content);
        ShadowWebView web = shadowOf(webView);

        // tel links go to the dialer with the number exactly as given.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4001002030");
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001002030", dial.getDataString());
        // A link on the shop's own host is loaded in this web view.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.shop.example/product/102.html");
        assertEquals("http://www.shop.example/product/102.html", web.getLastLoadedUrl());
        // another site's page goes to the browser, not to this page and its bridge
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/a.html");
        assertEquals("http://www.shop.example/product/102.html", web.getLastLoadedUrl());
        // The outside link is handed off as an ACTION_VIEW intent with its address unchanged.
        Intent outside = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://elsewhere.example/a.html", outside.getDataString());
    }
}
