/*
 * Opens the material package page from a plain activity and follows a user through it. The intro
 * web page loads, and the detail fragment fills its category list and its pinned product list.
 * Scrolling the pinned list moves the category selection, and choosing another scheme in the popup
 * swaps the products shown. Buying passes the chosen scheme on to the order screen. watch is
 * shared with other tests to learn whether a list's adapter announced its rows.
 */
package com.lorlaren.materialshop.pages.materialspack;

import static com.lorlaren.materialshop.adapter.CategoryDetailAdapterTest.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MaterialActivityTest extends AppTestBase {

    /** Watches the list's adapter; the flag is set once the adapter tells of a change. */
    public static boolean[] watch(ListView list) {
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local; the caller reads told[0] after the data has arrived.
        boolean[] told = {false};
        // Only changes made after this registration are seen, so this must run before the adapter
        // is filled.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        return told;
    }

    @Test
    public void introDetailSchemeChoiceAndBuy() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialActivity.startActivity(from, "1", "现代简约主材包", "http://www.shop.example/package/1.html",
                server.url() + "/img/cover1.png");
        MaterialActivity page;
        boolean[] pinnedTold;
        synchronized (server) { // the detail answers once the pinned list is watched
            // The activity is built and watched while the server's lock is held, so the observer
            // is registered before the detail response can fill the list and its onChanged call
            // cannot be missed.
            page = Robolectric.buildActivity(MaterialActivity.class, nextStarted(from)).setup().get();
            pinnedTold = watch(page.materialDetailFragment.getView().findViewById(R.id.pinnedListView));
        }
        waitForRequests("get_package_detai", 1);
        assertTrue("the pinned list was not told of its rows", pinnedTold[0]);
        assertEquals("http://www.shop.example/package/1.html",
                shadowOf((WebView) page.findViewById(R.id.html_content)).getLastLoadedUrl());

        View detail = page.materialDetailFragment.getView();
        ListView categories = detail.findViewById(R.id.listview);
        assertEquals(4, categories.getAdapter().getCount());
        ListView pinned = detail.findViewById(R.id.pinnedListView);
        // Child 0 of the pinned list is the first section: the floor category with its default
        // scheme and two products.
        View floor = pinned.getChildAt(0);
        assertEquals("地板", ((TextView) floor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("柚木高光", ((TextView) floor.findViewById(R.id.tv_scheme)).getText().toString());
        assertEquals(Arrays.asList("强化复合地板", "柚木高光地板"), products(floor));

        // scrolling the pinned list by hand selects the category of its first visible section
        page.materialDetailFragment.onScrollStateChanged(pinned, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // With 4 items and 2 visible, the first visible item moves from 1 to 2, so category row 2
        // is expected to carry the selected background.
        page.materialDetailFragment.onScroll(pinned, 1, 2, 4);
        page.materialDetailFragment.onScroll(pinned, 2, 2, 4);
        // The drawable's source resource id on a freshly built category row tells which state that
        // row shows.
        assertEquals(R.mipmap.bg_item_category_select,
                shadowOf(categories.getAdapter().getView(2, null, categories).getBackground()).getCreatedFromResId());

        floor.findViewById(R.id.ll_scheme).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView schemes = popup.getContentView().findViewById(R.id.scheme_list);
        assertEquals(2, schemes.getAdapter().getCount());
        // Position 1 is the second of the two schemes. The floor row's second product and its
        // scheme label change, and its first product stays.
        schemes.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("强化复合地板", "橡木仿古地板"), products(floor));
        assertEquals("橡木仿古", ((TextView) floor.findViewById(R.id.tv_scheme)).getText().toString());

        page.findViewById(R.id.ll_buy_button).performClick();
        Intent buy = nextStarted(page);
        assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("pkgId"));
        assertEquals(4, buy.getIntExtra("pkg_type", 0));
        // The relation maps package 1 to scheme 202, the scheme picked in the popup above.
        assertEquals("{\"1\":\"202\"}", buy.getStringExtra("pkgIdRelation"));
    }
}
