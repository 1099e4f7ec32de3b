/*
 * Drives the house-area picker screen against the test server and checks three paths. A tapped row
 * is saved to ApplyDesignerPrefs and returned with RESULT_OK. A failed fetch still leaves the list
 * visible and shows a toast. A pause and resume fetches again without adding rows. Each test reads
 * the get_area_list count before acting and then waits for that count plus one, so requests left
 * over from earlier tests don't satisfy the wait.
 */
package com.lorlaren.materialshop.pages.materialspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.util.ApplyDesignerPrefs;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HouseAreaforApplyDesignActivityTest extends AppTestBase {

    /**
     * The pull-to-refresh wrapper holds the real ListView; adapter reads and item clicks go
     * through getRefreshableView.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_budget_listview)).getRefreshableView();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so any
     * position can be read whether or not it is laid out.
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv_budget)).getText().toString();
    }

    @Test
    public void tappedAreaIsStoredAndReturned() {
        int before = server.count("get_area_list");
        Activity activity = Robolectric.buildActivity(HouseAreaforApplyDesignActivity.class).setup().get();
        waitForRequests("get_area_list", before + 1);
        ListView list = list(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_to_refresh_budget_listview).getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("60-90㎡", row(list, 1));

        // Row 1 is the second area, 60-90㎡; the picker is expected to store its id as "2" and its
        // name alongside it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("2", ApplyDesignerPrefs.getDesignerValue(activity, HouseAreaforApplyDesignActivity.HOUSE_AREA_ID));
        assertEquals("60-90㎡", ApplyDesignerPrefs.getDesignerValue(activity, HouseAreaforApplyDesignActivity.HOUSE_AREA_NAME));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedFetchShowsTheListAgain() {
        String api = System.getProperty("materialshop.api");
        // Points the app's API at port 1 on the loopback address, so the list fetch fails with a
        // connection error.
        System.setProperty("materialshop.api", "http://127.0.0.1:1");
        try {
            Activity activity = Robolectric.buildActivity(HouseAreaforApplyDesignActivity.class).setup().get();
            waitFor("the failure's toast", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_to_refresh_budget_listview).getVisibility());
        } finally {
            // Restored in finally so that a failing assertion does not leave later tests pointed
            // at the dead address.
            System.setProperty("materialshop.api", api);
        }
    }

    @Test
    public void comingBackReloadsTheListWithoutDoublingIt() {
        int before = server.count("get_area_list");
        ActivityController<HouseAreaforApplyDesignActivity> controller =
                Robolectric.buildActivity(HouseAreaforApplyDesignActivity.class).setup();
        waitForRequests("get_area_list", before + 1);
        // Resume requests the list a second time; the count of 5 below shows the reloaded rows
        // replaced the first five instead of being appended to them.
        controller.pause().resume();
        waitForRequests("get_area_list", before + 2);
        ListView list = list(controller.get());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("150㎡以上", row(list, 4));
    }
}
