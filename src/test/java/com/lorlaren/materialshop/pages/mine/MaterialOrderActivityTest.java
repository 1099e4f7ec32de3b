/*
 * Builds a package order through the API with scheme 202 chosen for package 1, then opens the
 * order detail screen. It checks the category names and that the floor row shows the chosen
 * scheme's product instead of the default one. On recreate, the restored screen must keep one
 * fragment and make one more detail request. texts gathers every text under a view for these
 * checks, and watch confirms that the pinned list was told of its rows.
 */
package com.lorlaren.materialshop.pages.mine;

import static com.lorlaren.materialshop.pages.materialspack.MaterialActivityTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;
import com.lorlaren.materialshop.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialOrderActivityTest extends AppTestBase {

    /**
     * Depth-first over the tree, adding each TextView's text in child order; EditText and Button
     * count too, being TextView subclasses, and other leaf views add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheOrderedPackagesCategoriesAndProducts() throws Exception {
        UserInfo user = loggedIn("13900000406");
        // package 1 with the second floor scheme (202) chosen
        String id = call("action", "add_package_order", "app_token", user.getApp_token(), "name", "林",
                "phone", "13900000406", "area_id", "3", "enter_type", "4", "src_id", "1",
                "ext1", "{\"1\":\"202\"}").getJSONObject("data").getString("order_id");

        // create alone is enough, since this activity only starts the order screen.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        MaterialOrderActivity.startActivity(from, id);
        int details = server.count("get_order_detail");
        ActivityController<MaterialOrderActivity> controller;
        Activity order;
        boolean[] pinnedTold;
        synchronized (server) { // the detail answers once the pinned list is watched
            // Built and watched while the server's lock is held, so the observer exists before the
            // detail response fills the pinned list.
            controller = Robolectric.buildActivity(MaterialOrderActivity.class, nextStarted(from)).setup();
            order = controller.get();
            pinnedTold = watch(order.findViewById(R.id.pinnedListView));
        }
        waitForRequests("get_order_detail", details + 1);
        // A short idle lets the main thread apply the response before the lists are read.
        idleFor(100);
        assertTrue("the pinned list was not told of its rows", pinnedTold[0]);

        ListView categories = (ListView) order.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            names.add(((CategoryPackageProduct) categories.getItemAtPosition(i)).getBigcategory_name());
        }
        assertEquals(Arrays.asList("地板", "瓷砖", "橱柜", "卫浴"), names);

        List<String> floor = new ArrayList<>();
        texts(((ListView) order.findViewById(R.id.pinnedListView)).getChildAt(0), floor);
        // The floor row shows the ordered scheme, 橡木仿古, and its product, and not the default
        // scheme's 柚木高光地板.
        assertTrue(floor.toString(), floor.containsAll(Arrays.asList("地板", "强化复合地板", "橡木仿古", "橡木仿古地板")));
        assertFalse(floor.toString(), floor.contains("柚木高光地板"));

        // turned: the restored detail is the only one, and asks for the order once
        controller.recreate();
        waitForRequests("get_order_detail", details + 2);
        // Exactly two detail requests in all; a third would mean a second copy of the fragment
        // also loaded the order.
        assertEquals(details + 2, server.count("get_order_detail"));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
