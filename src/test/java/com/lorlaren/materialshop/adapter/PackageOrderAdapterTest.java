/*
 * Builds one row per order type straight from PackageOrderAdapter.getView, without attaching the
 * rows to a window. It checks each row's name label, the package title, and where a click on a row
 * leads. Started activities are read from the activity's shadow.
 */
package com.lorlaren.materialshop.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.PackageOrder;
import com.lorlaren.materialshop.pages.home.ServiceApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageOrderAdapterTest {

    /** Type 4 is a package order; 5, 1 and 6 are construction, design and quotation orders. */
    @Test
    public void rowsFollowTheOrderType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // package_info is itself a JSON string, from which the adapter takes the title's name.
        List<PackageOrder> orders = JSON.parseArray("[{id:'1',type:'4',package_info:'{\"name\":\"现代简约主材包\"}'},"
                + "{id:'2',type:'5'},{id:'3',type:'1'},{id:'4',type:'6'}]", PackageOrder.class);
        PackageOrderAdapter adapter = new PackageOrderAdapter(activity, orders);
        // The parent only serves the inflation; the rows are never added to it.
        ListView parent = new ListView(activity);
        View[] rows = new View[4];
        String[] labels = {"主材包方案", "施工服务", "设计服务", "装修报价"};
        for (int i = 0; i < 4; i++) {
            rows[i] = adapter.getView(i, null, parent);
            assertEquals(labels[i], ((TextView) rows[i].findViewById(R.id.tv_order_name)).getText().toString());
        }
        assertEquals("现代简约主材包", ((TextView) rows[0].findViewById(R.id.tv_order_title)).getText().toString());

        // Row 2 is type 1, a design order, which opens the service page with type 1 and a design
        // page URL.
        rows[2].performClick();
        Intent design = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceApplyActivity.class.getName(), design.getComponent().getClassName());
        assertEquals(1, design.getIntExtra(ServiceApplyActivity.TYPE, 0));
        assertEquals("http://m.shop.example/app/jcb/0100/design.php", design.getStringExtra(ServiceApplyActivity.URL));

        rows[3].performClick();
        // getNextStartedActivity hands out each started intent once, so null means the quotation
        // click started nothing.
        assertNull("a quotation opens no page", shadowOf(activity).getNextStartedActivity());
    }
}
