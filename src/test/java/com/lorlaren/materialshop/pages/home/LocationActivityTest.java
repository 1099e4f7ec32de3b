/*
 * Tests the city picker LocationActivity: its list made of a located-city row, a hot-city row and
 * the full city list, picking a city, resolving the located city on the server, and jumping by the
 * side letter bar. start builds the activity and waits for one more get_city_list and one more
 * get_hot_city_list request. row turns an adapter position into a visible child by subtracting the
 * first visible position, so it works only for rows on screen. returned checks that the activity
 * finished with RESULT_OK and reads the City from its result intent. saveLocation stores a
 * LocationBean with only the city set.
 */
package com.lorlaren.materialshop.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.util.LocationPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LocationActivityTest extends AppTestBase {

    private static void saveLocation(String city) {
        LocationBean location = new LocationBean();
        location.setCity(city);
        new LocationPrefs(RuntimeEnvironment.getApplication()).saveLocation(location);
    }

    private static ActivityController<LocationActivity> start() {
        int all = server.count("get_city_list");
        int hot = server.count("get_hot_city_list");
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        waitForRequests("get_city_list", all + 1);
        waitForRequests("get_hot_city_list", hot + 1);
        return controller;
    }

    /** The shown row at that adapter position. */
    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static City returned(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return (City) shadowOf(activity).getResultIntent().getSerializableExtra(LocationActivity.CITY);
    }

    @Test
    public void tappedCityIsReturned() {
        saveLocation("上海");
        Activity activity = start().get();
        ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        // 15 + 2 is fifteen cities from the server plus the located and hot rows at positions 0
        // and 1, so the cities start at position 2 with "北京" under "B".
        assertEquals(15 + 2, list.getAdapter().getCount());
        assertEquals("上海", text(row(activity, 0), R.id.tv_located_city));
        GridView hot = (GridView) row(activity, 1).findViewById(R.id.gridview_hot_city);
        assertEquals(6, hot.getAdapter().getCount());
        assertEquals("B", text(row(activity, 2), R.id.tv_item_city_letter));
        assertEquals("北京", text(row(activity, 2), R.id.tv_item_city_name));

        // Row 3, the second city, is "长沙" with id "13", and tapping its name returns it.
        row(activity, 3).findViewById(R.id.tv_item_city_name).performClick();
        City city = returned(activity);
        assertEquals("13", city.getCity_id());
        assertEquals("长沙", city.getCity_name());
    }

    @Test
    public void locatedCityIsResolvedOnTheServer() {
        ActivityController<LocationActivity> controller = start();
        Activity activity = controller.get();
        // nothing located yet: tapping the row would locate again
        assertEquals("定位失败，点击重试", text(row(activity, 0), R.id.tv_located_city));

        // A location saved after start shows only after pause and resume, so each save is followed
        // by them. The tap then sends the located city to the server through get_location_city.
        saveLocation("拉萨");
        controller.pause().resume();
        idle();
        int before = server.count("get_location_city");
        row(activity, 0).findViewById(R.id.tv_located_city).performClick();
        waitForRequests("get_location_city", before + 1);
        // For "拉萨" the server has no service, so a toast shows and the activity stays open. For
        // "深圳" it returns city "4" and the activity finishes with it.
        assertEquals("该城市暂未开通服务", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        saveLocation("深圳");
        controller.pause().resume();
        idle();
        row(activity, 0).findViewById(R.id.tv_located_city).performClick();
        waitForRequests("get_location_city", before + 2);
        City city = returned(activity);
        assertEquals("4", city.getCity_id());
        assertEquals("深圳", city.getCity_name());
    }

    @Test
    public void letterOnTheBarMovesTheList() {
        Activity activity = start().get();
        View bar = activity.findViewById(R.id.side_letter_bar);
        // slot 8 of 定位, 热门, A..Z is G
        float y = bar.getHeight() * 8.5f / 28;
        // The bar is split into 28 equal slots (定位, 热门, A to Z), and y = height × 8.5 / 28 is the
        // middle of slot 8, so the touch is not on a border.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        idle();
        TextView overlay = (TextView) activity.findViewById(R.id.tv_letter_overlay);
        assertEquals("G", overlay.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        // G's first city sits at list position 2 + 4, after the two header rows and four cities,
        // and it is "广州".
        assertEquals(2 + 4, list.getFirstVisiblePosition());
        assertEquals("G", text(list.getChildAt(0), R.id.tv_item_city_letter));
        assertEquals("广州", text(list.getChildAt(0), R.id.tv_item_city_name));
        // Lifting the finger hides the letter overlay.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
