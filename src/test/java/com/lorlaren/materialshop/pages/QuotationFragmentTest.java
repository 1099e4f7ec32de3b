/*
 * Exercises the quotation page, the third fragment of MainActivity, through its city picker,
 * decoration level dialog and order form, and checks what reaches the test server. quotation
 * builds the main screen, turns to index 2 and returns the view of the QuotationFragment held by
 * the fragment manager, failing if there is none. The submit test logs a phone in, fills every
 * field, waits for one more add_package_order request and reads that phone's orders back from the
 * server. The empty-field test checks the two missing-input toasts in order and that no request
 * was made.
 */
package com.lorlaren.materialshop.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.pages.home.LocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class QuotationFragmentTest extends AppTestBase {

    private MainActivity main;

    /** Starts the main screen and turns to its quotation page. */
    private View quotation() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(2);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuotationFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no quotation page");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteIsStoredAsTypeSix() throws Exception {
        String phone = "13900000311";
        loggedIn(phone);
        View page = quotation();

        page.findViewById(R.id.tv_city).performClick();
        // Tapping the city opens LocationActivity for a result. The test answers it with RESULT_OK
        // and a City extra, and the page must then show that city's name.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        City city = new City();
        city.setCity_id("5");
        city.setCity_name("杭州");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.CITY, city));
        assertEquals("杭州", text(page, R.id.tv_city));

        page.findViewById(R.id.tv_decorate_level).performClick();
        ListView levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, levels.getAdapter().getCount());
        // Position 1 of the three levels is chosen. The page shows "中档" and the order later
        // carries level "2", one more than the position.
        levels.performItemClick(null, 1, 1);
        assertEquals("中档", text(page, R.id.tv_decorate_level));

        ((TextView) page.findViewById(R.id.et_area)).setText("95");
        ((TextView) page.findViewById(R.id.et_building_name)).setText("幸福里");
        ((TextView) page.findViewById(R.id.et_phone)).setText(phone);
        // Counting first lets waitForRequests wait for exactly one new add_package_order request
        // on top of whatever count was there before.
        int before = server.count("add_package_order");
        page.findViewById(R.id.submit_order).performClick();
        waitForRequests("add_package_order", before + 1);
        List<JSONObject> orders = server.orders(phone);
        assertEquals(1, orders.size());
        // Orders from this page have type "6", and area and building are sent as typed.
        assertEquals("6", orders.get(0).getString("type"));
        assertEquals("95", orders.get(0).getString("area"));
        assertEquals("2", orders.get(0).getString("level"));
        assertEquals("幸福里", orders.get(0).getString("building"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAreaOrPhoneToasts() {
        View page = quotation();
        int before = server.count("add_package_order");
        // With both fields empty the area toast is the one shown, so area is checked before phone.
        page.findViewById(R.id.submit_order).performClick();
        assertEquals("请输入房屋面积", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.et_area)).setText("80");
        page.findViewById(R.id.submit_order).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // idleFor(300) gives a stray request time to arrive before the count is compared with its
        // value at the start.
        idleFor(300);
        assertEquals(before, server.count("add_package_order"));
    }
}
