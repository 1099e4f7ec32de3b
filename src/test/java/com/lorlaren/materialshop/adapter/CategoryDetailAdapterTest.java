/*
 * Puts a ListView fed by CategoryDetailAdapter into a blank activity and lets a layout pass build
 * the rows, which the tests then read. The data has two categories, one with two schemes and one
 * with none. The first test checks the default scheme, the product list it adds and the hidden
 * picker. The second picks a scheme through the popup and checks that the pick holds after the
 * adapter rebinds.
 */
package com.lorlaren.materialshop.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryDetailtem;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailAdapterTest {

    /** Floor with two schemes (main_id "10" and "9"), tiles with none. */
    private static final String CATEGORIES = "[{bigcategory_id:'1',bigcategory_name:'地板',"
            + "product_list:[{prdname:'F'}],replace_list:["
            + "{id:'21',main_id:'10',name:'Ten',product_list:[{prdname:'T1'},{prdname:'T2'}]},"
            + "{id:'22',main_id:'9',name:'Nine',product_list:[{prdname:'N'}]}]},"
            + "{bigcategory_id:'2',bigcategory_name:'瓷砖',product_list:[{prdname:'P'}],replace_list:[]}]";

    private CategoryDetailAdapter adapter;
    private ListView list;

    @Before
    public void showList() {
        // setup runs the activity to resumed, and the idle below lets the layout pass create the
        // rows that getChildAt reads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        activity.setContentView(list);
        adapter = new CategoryDetailAdapter(activity, JSON.parseArray(CATEGORIES, CategoryPackageProduct.class));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The product names a category row lists. */
    public static List<String> products(View row) {
        // Each category row holds a nested list, whose items are the products shown for that row.
        ListAdapter products = ((ListView) row.findViewById(R.id.myList)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getCount(); i++) {
            names.add(((CategoryDetailtem) products.getItem(i)).getPrdname());
        }
        return names;
    }

    private static String scheme(View row) {
        return ((TextView) row.findViewById(R.id.tv_scheme)).getText().toString();
    }

    private ListView openPopup(View row) {
        row.findViewById(R.id.ll_scheme).performClick();
        // The popup is found as the latest PopupWindow the application showed, and its scheme list
        // is read from that.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.scheme_list);
    }

    @Test
    public void defaultIsFirstSchemeByDescendingMainIdAndNoSchemeHidesPicker() {
        View floor = list.getChildAt(0);
        // Nine rather than Ten: descending main_id as text puts "9" ahead of "10".
        assertEquals("Nine", scheme(floor));
        assertEquals(Arrays.asList("F", "N"), products(floor));
        assertEquals(View.VISIBLE, floor.findViewById(R.id.ll_scheme).getVisibility());
        View tiles = list.getChildAt(1);
        assertEquals(View.GONE, tiles.findViewById(R.id.ll_scheme).getVisibility());
        assertEquals(Arrays.asList("P"), products(tiles));
        // The selection map stays empty until a scheme is picked by hand; the default does not
        // count.
        assertEquals("nothing picked", "{}", adapter.getSelectedSchemeIds());
    }

    @Test
    public void pickedSchemeReplacesProductsAndSurvivesRebind() {
        // Position 1 is Ten, because the popup lists Nine first.
        openPopup(list.getChildAt(0)).performItemClick(null, 1, 1);
        View floor = list.getChildAt(0);
        assertEquals("Ten", scheme(floor));
        assertEquals(Arrays.asList("F", "T1", "T2"), products(floor));
        assertEquals("{\"1\":\"21\"}", adapter.getSelectedSchemeIds());

        // A rebind redraws the row from the adapter, so the pick has to live in the adapter rather
        // than in the old row views.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View rebound = list.getChildAt(0);
        assertEquals("Ten", scheme(rebound));
        assertEquals(Arrays.asList("F", "T1", "T2"), products(rebound));
        ListView popup = openPopup(rebound);
        assertEquals("the popup marks the picked scheme", View.VISIBLE,
                popup.getAdapter().getView(1, null, popup).findViewById(R.id.dot).getVisibility());
        assertEquals(View.INVISIBLE, popup.getAdapter().getView(0, null, popup).findViewById(R.id.dot).getVisibility());
    }
}
