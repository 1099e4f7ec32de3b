/*
 * Tests the order list on the mine page against the test server. Orders are placed by direct
 * server calls, MainActivity is opened on the mine tab, and the rows, the empty view, the cancel
 * dialog and pull-to-refresh paging are driven and checked. openOrders notes the get_order_list
 * count before it opens the page, so it waits for exactly the one request that opening causes;
 * pull and cancelFirstRow count their own requests the same way. openOrders sets the main and
 * mineView fields, and row, shownIds and pull read them, so each test calls openOrders first.
 */
package com.lorlaren.materialshop.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.PackageOrder;
import com.lorlaren.materialshop.bean.UserInfo;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.pages.home.ServiceApplyActivity;
import com.lorlaren.materialshop.util.TokenPrefs;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MineMaterialApplyFragmentTest extends AppTestBase {

    private MainActivity main;
    private View mineView;

    /**
     * Unwraps the pull-to-refresh widget to the ListView it holds, whose positions and items the
     * tests read.
     */
    static ListView list(View mineView) {
        return ((PullToRefreshListView) mineView.findViewById(R.id.expandable_listview)).getRefreshableView();
    }

    /** Places an order on the server; returns its id. */
    private static String addOrder(UserInfo user, String... typeParts) throws Exception {
        // The fixed name/value pairs come first and the caller's typeParts are appended after
        // them, so typeParts must also come in pairs, e.g. "enter_type", "5"; the id is read from
        // data.order_id of the reply.
        List<String> parts = new ArrayList<>(Arrays.asList("action", "add_package_order", "app_token",
                user.getApp_token(), "name", "林", "phone", user.getUsername(), "area_id", "1"));
        parts.addAll(Arrays.asList(typeParts));
        return call(parts.toArray(new String[0])).getJSONObject("data").getString("order_id");
    }

    private void openOrders() {
        openOrders(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private void openOrders(ActivityController<MainActivity> controller) {
        // Counted before opening, so the wait below ends on the list request this opening causes
        // and not on one from an earlier step.
        int lists = server.count("get_order_list");
        main = MineFragmentTest.openMine(controller);
        waitForRequests("get_order_list", lists + 1);
        mineView = MineFragmentTest.mine(main).getView();
    }

    /** The row on screen, scrolled to and laid out. */
    private View row(int position) {
        ListView list = list(mineView);
        // setSelection brings the position on screen and the idle lets the list lay it out; the
        // child index is then position minus first visible, e.g. position 1 with first visible 0
        // gives child 1.
        list.setSelection(position);
        idleFor(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private List<String> shownIds() {
        ListView list = list(mineView);
        List<String> ids = new ArrayList<>();
        // Reads adapter items rather than child views, so rows scrolled off screen are counted
        // too.
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((PackageOrder) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** Pulls the list as the widget does: it calls the listener that the fragment registered. */
    private void pull(boolean up) {
        // Takes the first child fragment of the mine fragment to be the order list.
        MineMaterialApplyFragment orders = (MineMaterialApplyFragment)
                MineFragmentTest.mine(main).getChildFragmentManager().getFragments().get(0);
        int lists = server.count("get_order_list");
        if (up) {
            orders.onPullUpRefresh();
        } else {
            orders.onPullDownRefresh();
        }
        waitForRequests("get_order_list", lists + 1);
    }

    /**
     * The list shows newest first, so the ids placed at indexes from to to-1 appear reversed; e.g.
     * 15 to 25 gives the last ten placed, with the 25th first.
     */
    private static List<String> newestFirst(List<String> ids, int from, int to) {
        List<String> page = new ArrayList<>(ids.subList(from, to));
        Collections.reverse(page);
        return page;
    }

    @Test
    public void rowsOpenTheOrderOrTheServicePage() throws Exception {
        UserInfo user = loggedIn("13900000402");
        // Placed first, so it is shown second in the newest-first list.
        String material = addOrder(user, "enter_type", "4", "src_id", "1");
        String construction = addOrder(user, "enter_type", "5");
        openOrders();
        assertEquals(Arrays.asList(construction, material), shownIds());

        row(1).performClick();
        Intent order = nextStarted(main);
        assertEquals(MaterialOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(material, order.getStringExtra("order_id"));

        row(0).performClick();
        Intent service = nextStarted(main);
        assertEquals(ServiceApplyActivity.class.getName(), service.getComponent().getClassName());
        // A type 5 row opens the service page with its type as an extra, instead of the order
        // page.
        assertEquals(5, service.getIntExtra(ServiceApplyActivity.TYPE, 0));
    }

    private void cancelFirstRow() {
        int lists = server.count("get_order_list");
        int cancels = server.count("del_package_order");
        row(0).findViewById(R.id.tv_delete_order).performClick();
        // The delete tap opens a confirm dialog, and its left button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_left_btn).performClick();
        // Waits first for the cancel request and then for the reload that follows it.
        waitForRequests("del_package_order", cancels + 1);
        waitForRequests("get_order_list", lists + 1);
    }

    @Test
    public void leavingBeforeTheCancelAnswersIsSafe() throws Exception {
        UserInfo user = loggedIn("13900000407");
        addOrder(user, "enter_type", "5");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openOrders(controller);
        // Counted before the click, so the wait after the lock is released still finds this cancel
        // request.
        int cancels = server.count("del_package_order");
        synchronized (server) { // the cancel answers after the screen has gone
            row(0).findViewById(R.id.tv_delete_order).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
            controller.pause().stop().destroy();
        }
        waitForRequests("del_package_order", cancels + 1);
        // The cancel still took effect on the server although the page was gone when it was
        // answered.
        assertEquals(0, server.orders("13900000407").size());
    }

    @Test
    public void cancelConfirmedRemovesTheOrderAndReloads() throws Exception {
        UserInfo user = loggedIn("13900000403");
        String kept = addOrder(user, "enter_type", "5");
        addOrder(user, "enter_type", "1");
        openOrders();

        cancelFirstRow();
        assertEquals(1, server.orders("13900000403").size());
        // The reload after a cancel shows only the order that is left.
        assertEquals(Collections.singletonList(kept), shownIds());

        // the last order cancelled: the emptied page 1 empties the list
        cancelFirstRow();
        assertEquals(Collections.emptyList(), shownIds());
        assertTrue(mineView.findViewById(R.id.empty_view_to_buy).isShown());
    }

    @Test
    public void noOrdersShowsToBuy() throws Exception {
        loggedIn("13900000404");
        openOrders();

        View toBuy = mineView.findViewById(R.id.empty_view_to_buy);
        assertTrue(toBuy.isShown());
        toBuy.performClick();
        Intent intent = nextStarted(main);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Checks that the empty view's button reopens MainActivity with TAB_TYPE 1.
        assertEquals(1, intent.getIntExtra("TAB_TYPE", 0));
    }

    /**
     * Pages of ten, each pull up appended; a failed pull up steps the page back; a pull down
     * starts again at page 1.
     */
    @Test
    public void pageCountingAndReset() throws Exception {
        UserInfo user = loggedIn("13900000405");
        List<String> ids = new ArrayList<>();
        // With 25 orders in pages of ten, page 1 holds orders 16 to 25, page 2 holds 6 to 15 and
        // page 3 holds 1 to 5.
        for (int i = 0; i < 25; i++) {
            ids.add(addOrder(user, "enter_type", "5"));
        }
        openOrders();
        assertEquals(newestFirst(ids, 15, 25), shownIds());
        pull(true);
        assertEquals(newestFirst(ids, 5, 25), shownIds());

        // A token the server rejects makes the next pull up fail, and the twenty rows stay as they
        // were.
        TokenPrefs.saveToken("expired");
        pull(true);
        assertEquals(newestFirst(ids, 5, 25), shownIds());
        TokenPrefs.saveToken(user.getApp_token());
        // Once the real token is back, this pull up fetches page 3, so the failed pull did not
        // move the page forward.
        pull(true);
        assertEquals(newestFirst(ids, 0, 25), shownIds());

        // A pull down replaces the list with page 1 only, and the next pull up asks for page 2
        // again.
        pull(false);
        assertEquals(newestFirst(ids, 15, 25), shownIds());
        pull(true);
        assertEquals(newestFirst(ids, 5, 25), shownIds());
    }
}
