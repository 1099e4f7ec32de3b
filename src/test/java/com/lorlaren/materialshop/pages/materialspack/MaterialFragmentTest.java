/*
 * Runs the main screen and checks its package-list fragment. The fragment shows 12 packages, and a
 * pull to refresh fetches again and replaces the rows rather than adding to them. Tapping a row
 * opens the package web page with its id, name, page address and share address. An unreachable API
 * shows the empty view and a network-failure toast. page and pull are reusable helpers: page finds
 * a pager fragment by class, and pull fires a refresh.
 */
package com.lorlaren.materialshop.pages.materialspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MaterialFragmentTest extends AppTestBase {

    /** The fragment of that class in the main screen's pager. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the class in the fragment manager's order; if
        // none matches, an AssertionError names the missing class.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Pulls the layout down as a user does: its refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the listener from the support library's private mListener field and calls it
        // directly, with no touch events; if the field is absent the lookup throws
        // NoSuchFieldException out of the test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void listsPackagesRefreshesAndOpensOne() throws Exception {
        int asked = server.count("get_subject_list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up is expected to make two subject-list requests, so the wait is for two more than
        // were counted before.
        waitForRequests("get_subject_list", asked + 2);
        View root = page(main, MaterialFragment.class).getView();
        ListView list = root.findViewById(R.id.listview);
        assertEquals(12, list.getAdapter().getCount());

        pull((SwipeRefreshLayout) root.findViewById(R.id.id_swipe_ly));
        // The refresh is the third request; the row count is checked only after its answer is
        // applied.
        waitForRequests("get_subject_list", asked + 3);
        assertEquals("a refresh replaces the rows", 12, list.getAdapter().getCount());

        // A freshly built row view for position 0; clicking it is expected to start the web page
        // for the first package.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("现代简约主材包", ((TextView) row.findViewById(R.id.tv_pkg_title)).getText().toString());
        row.performClick();
        Intent intent = nextStarted(main);
        assertEquals(WebViewMaterial.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra(WebViewMaterial.PKG_ID));
        assertEquals("现代简约主材包", intent.getStringExtra(WebViewMaterial.PKG_NAME));
        assertEquals("http://www.shop.example/package/1.html", intent.getStringExtra(WebViewMaterial.PKG_H5_URL));
        assertEquals("http://www.shop.example/share/package/1.html", intent.getStringExtra("share_h5_url"));
    }

    @Test
    public void serverFailureShowsEmptyViewAndToast() {
        String api = System.getProperty("materialshop.api");
        // Points the app's API at port 1 on the loopback address, so the subject-list fetch fails.
        System.setProperty("materialshop.api", "http://127.0.0.1:1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View root = page(main, MaterialFragment.class).getView();
            waitFor("empty view", () -> root.findViewById(R.id.id_swipe_ly_empty).getVisibility() == View.VISIBLE);
            // While the empty view is shown, the swipe layout that holds the list is gone.
            assertEquals(View.GONE, root.findViewById(R.id.id_swipe_ly).getVisibility());
            assertTrue(ShadowToast.showedToast("网络连接失败"));
        } finally {
            // Restored in finally so a failing assertion doesn't leave later tests on the dead
            // address.
            System.setProperty("materialshop.api", api);
        }
    }
}
