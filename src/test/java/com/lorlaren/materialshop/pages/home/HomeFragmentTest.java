/*
 * Checks the home page of MainActivity: the special package list, the banner in its list header
 * and the two service tiles that open ServiceApplyActivity. The page fragment is found with
 * MaterialFragmentTest's page helper once two get_subject_list requests have reached the server.
 * The header is taken from position 0 of the list adapter, and its banner, recommend cycle and
 * tiles are all reached through that one view.
 */
package com.lorlaren.materialshop.pages.home;

import static com.lorlaren.materialshop.pages.materialspack.MaterialFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void showsSpecialsBannerAndServiceTiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests("get_subject_list", 2);
        ListView list = page(main, HomeFragment.class).getView().findViewById(R.id.listview);
        // The list has a header view, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter holds the four specials, and position 0 of the outer adapter is the header.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals("the four special packages", 4, adapter.getWrappedAdapter().getCount());
        View header = adapter.getView(0, null, list);
        ViewPager banner = header.findViewById(R.id.adv_pager);
        assertEquals(3, banner.getAdapter().getCount());
        // a swipe that a scrolling parent takes over: the banner moves on by itself again
        int shown = banner.getCurrentItem();
        View cycle = header.findViewById(R.id.circle_recommend_pkg);
        // A down followed by a cancel, as when a parent takes the gesture over, must not leave the
        // banner stopped: after 3.1 s of clock it must show a different page.
        cycle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cycle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 60, 0));
        idleFor(3100);
        assertNotEquals(shown, banner.getCurrentItem());

        header.findViewById(R.id.rl_contruct_pkg).performClick();
        Intent construct = nextStarted(main);
        assertEquals(ServiceApplyActivity.class.getName(), construct.getComponent().getClassName());
        // The construct tile passes type 5 and the design tile type 1, each with its page URL. The
        // 0 default only shows up if the extra is missing.
        assertEquals(5, construct.getIntExtra(ServiceApplyActivity.TYPE, 0));
        assertEquals("http://m.shop.example/app/jcb/0100/construct.php", construct.getStringExtra(ServiceApplyActivity.URL));
        header.findViewById(R.id.rl_design_pkg).performClick();
        Intent design = nextStarted(main);
        assertEquals(1, design.getIntExtra(ServiceApplyActivity.TYPE, 0));
        assertEquals("http://m.shop.example/app/jcb/0100/design.php", design.getStringExtra(ServiceApplyActivity.URL));
    }
}
