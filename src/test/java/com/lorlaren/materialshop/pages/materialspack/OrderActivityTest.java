/*
 * Exercises the package booking screen. On start, its stored location is resolved to a city. The
 * area comes from the area picker's result, and a city can be picked in place of the located one.
 * Submit checks name, phone and area in that order before sending one add_package_order request.
 * The @Before method stores a Shanghai location so that start's wait for get_location_city is met;
 * one test clears it to cover a screen with no location. The tests read back what the server
 * stored for a phone number, so extra or lost orders are caught.
 */
package com.lorlaren.materialshop.pages.materialspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.pages.home.LocationActivity;
import com.lorlaren.materialshop.util.LocationPrefs;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderActivityTest extends AppTestBase {

    /**
     * The logged-in account's phone; stored orders are looked up by it.
     */
    private static final String PHONE = "13900000301";

    @Before
    public void savedLocation() {
        // the main screen stores the device's position before the booking can be reached
        LocationBean location = new LocationBean();
        // The city that start shows and that goes with an order as its building when no other city
        // is picked.
        location.setCity("上海");
        location.setCityCode("289");
        new LocationPrefs(RuntimeEnvironment.getApplication()).saveLocation(location);
    }

    private OrderActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // Type 5 is sent unchanged and read back from the stored order as "5".
        intent.putExtra("pkg_type", 5);
        // Counted before the build, so the wait is for exactly the request that this start makes.
        int before = server.count("get_location_city");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // the saved location's city is resolved on the server
        waitForRequests("get_location_city", before + 1);
        return activity;
    }

    private static void fill(Activity activity, String name, String phone) {
        ((TextView) activity.findViewById(R.id.et_real_name)).setText(name);
        ((TextView) activity.findViewById(R.id.et_phone)).setText(phone);
    }

    /** Taps the area field, picks the row in the area list and hands its result back. */
    private static void pickArea(OrderActivity order, int row) {
        // Tapping the field starts the picker for a result, and that same intent is used to build
        // the picker, so the picker receives what the booking sent.
        order.findViewById(R.id.et_area).performClick();
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(HouseAreaforApplyDesignActivity.class.getName(), started.intent.getComponent().getClassName());
        int before = server.count("get_area_list");
        Activity areas = Robolectric.buildActivity(HouseAreaforApplyDesignActivity.class, started.intent).setup().get();
        waitForRequests("get_area_list", before + 1);
        ListView list = ((PullToRefreshListView) areas.findViewById(R.id.pull_to_refresh_budget_listview)).getRefreshableView();
        // As the tests read them, row 0 is 60㎡以下, row 1 is 60-90㎡ and row 2 is 90-120㎡.
        list.performItemClick(list.getChildAt(row), row, row);
        // The two activities are built separately, so the picker's result code and intent are
        // delivered to the booking by hand, as its onActivityResult would receive them.
        shadowOf(order).receiveResult(started.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    @Test
    public void bookingStoresTheOrderOnce() throws Exception {
        loggedIn(PHONE);
        OrderActivity order = start();
        // The city resolved from the location saved in @Before.
        assertEquals("上海", ((TextView) order.findViewById(R.id.city)).getText().toString());

        fill(order, "张三", PHONE);
        pickArea(order, 2);
        assertEquals("90-120㎡", ((TextView) order.findViewById(R.id.et_area)).getText().toString());

        order.findViewById(R.id.city).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        City city = new City();
        city.setCity_id("11");
        city.setCity_name("天津");
        // A RESULT_OK result carrying a City extra replaces the shown city; its name, 天津, is later
        // sent as the order's building.
        shadowOf(order).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.CITY, city));
        assertEquals("天津", ((TextView) order.findViewById(R.id.city)).getText().toString());

        // Two taps in a row before the first request is answered; the server must end up with
        // exactly one order.
        order.findViewById(R.id.submit_order).performClick();
        order.findViewById(R.id.submit_order).performClick();
        waitForRequests("add_package_order", 1);
        List<JSONObject> orders = server.orders(PHONE);
        assertEquals(1, orders.size());
        assertEquals("5", orders.get(0).getString("type"));
        assertEquals("张三", orders.get(0).getString("name"));
        assertEquals("90-120㎡", orders.get(0).getString("area"));
        assertEquals("天津", orders.get(0).getString("building"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());

        // a second submit is refused: no second request reaches the server
        order.findViewById(R.id.submit_order).performClick();
        // Half a second gives any request from this third tap time to reach the server before the
        // counts are checked.
        idleFor(500);
        assertEquals(1, server.count("add_package_order"));
        assertEquals(1, server.orders(PHONE).size());
    }

    @Test
    public void bookingWithoutAStoredLocationTakesThePickedCity() throws Exception {
        String phone = "13900000304";
        loggedIn(phone);
        // Clears the shared preferences named location, undoing the @Before save; the empty city
        // field below shows that no location was read.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit().clear().commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // Built directly instead of through start, because start waits for a location request that
        // this screen is not expected to make.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent.putExtra("pkg_type", 5)).setup().get();
        assertEquals("", ((TextView) order.findViewById(R.id.city)).getText().toString());

        fill(order, "赵六", phone);
        pickArea(order, 1);
        order.findViewById(R.id.city).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(order).getNextStartedActivityForResult();
        City city = new City();
        city.setCity_id("11");
        city.setCity_name("天津");
        shadowOf(order).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.CITY, city));
        int before = server.count("add_package_order");
        order.findViewById(R.id.submit_order).performClick();
        waitForRequests("add_package_order", before + 1);
        // With no stored location, the picked city is what is sent as the building.
        assertEquals("天津", server.orders(phone).get(0).getString("building"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void missingFieldsToastInOrder() {
        // Not logged in and nothing filled in; each tap below fixes one field and exposes the next
        // check.
        OrderActivity order = start();
        int before = server.count("add_package_order");
        order.findViewById(R.id.submit_order).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) order.findViewById(R.id.et_real_name)).setText("李四");
        order.findViewById(R.id.submit_order).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) order.findViewById(R.id.et_phone)).setText("13900000302");
        order.findViewById(R.id.submit_order).performClick();
        // The area is checked last; since no area was picked, this third tap is refused as well.
        assertEquals("请输入房屋面积", ShadowToast.getTextOfLatestToast());
        // Time for a stray request to arrive before checking that none of the three taps sent one.
        idleFor(300);
        assertEquals(before, server.count("add_package_order"));
    }

    @Test
    public void refusedSubmitShowsTheReasonAndCanBeSentAgain() throws Exception {
        String phone = "13900000303";
        OrderActivity order = start();
        fill(order, "王五", phone);
        pickArea(order, 0);
        int before = server.count("add_package_order");
        // Not logged in yet, so the server refuses the order; the request is still made and
        // counted.
        order.findViewById(R.id.submit_order).performClick();
        waitForRequests("add_package_order", before + 1);
        // The server's refusal text is shown and the screen stays open for another try.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());

        // After logging in, the same filled form is sent again without entering anything anew.
        loggedIn(phone);
        order.findViewById(R.id.submit_order).performClick();
        waitForRequests("add_package_order", before + 2);
        assertEquals(1, server.orders(phone).size());
        assertEquals("60㎡以下", server.orders(phone).get(0).getString("area"));
        // no city picked: the located one goes with the order
        assertEquals("上海", server.orders(phone).get(0).getString("building"));
        assertTrue(order.isFinishing());
    }
}
