/*
 * Runs MainActivity under Robolectric and checks its four ViewPager pages, the head bar each page
 * sets, the settings and dial buttons, how a granted location or a refused location permission is
 * handled, and the two-press back exit. open keeps both the ActivityController and the activity,
 * because the tab test has to deliver a new intent through the controller. title reads the shared
 * head title view, so each page check compares it with that page's string resource. Tests that
 * depend on stored data, app info or a granted permission with a last known location, set it up
 * before open is called.
 */
package com.lorlaren.materialshop.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.bean.AppInfo;
import com.lorlaren.materialshop.pages.home.HomeFragment;
import com.lorlaren.materialshop.pages.materialspack.MaterialFragment;
import com.lorlaren.materialshop.pages.mine.MineFragment;
import com.lorlaren.materialshop.pages.mine.settings.SettingsActivity;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.LocationPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main screen: four pages with their head views, settings and contact buttons, the location,
 * back twice to exit.
 */
public class MainActivityTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.head_text_title)).getText().toString();
    }

    @Test
    public void fourPagesWithTheirHeadViews() {
        open();
        ViewPager pager = main.findViewById(R.id.mViewPager);
        Class<?>[] pages = {MaterialFragment.class, HomeFragment.class, QuotationFragment.class,
                MineFragment.class};
        int[] titles = {R.string.decoration_pkg, R.string.material_pkg,
                R.string.title_quotation_fragment, R.string.title_mine_fragment};
        assertEquals(4, pager.getAdapter().getCount());
        // Going from index 3 down to 0 checks each page after a real switch. getItem(i) is asked
        // of the adapter directly, so the check covers the fragment class the adapter makes for
        // that index.
        for (int i = 3; i >= 0; i--) {
            pager.setCurrentItem(i);
            idle();
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            assertEquals(main.getString(titles[i]), title());
        }

        // The intent built for MINE_TAB, delivered through controller.newIntent, must move the
        // pager to index 3, the mine page, and set its title.
        MainActivity.startActivity(main, MainActivity.MINE_TAB);
        controller.newIntent(nextStarted(main));
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(main.getString(R.string.title_mine_fragment), title());
    }

    @Test
    public void settingsAndContactButtons() {
        // The phone number is saved as app info before open, and the dial intent must carry it
        // unchanged after "tel:".
        AppInfo info = new AppInfo();
        info.setApp_tel("400-100-2030");
        AppInfoPrefs.saveAppInfo(RuntimeEnvironment.getApplication(), info);
        open();
        // On the starting page head_right_img1 opens settings and head_right_img2 dials.
        main.findViewById(R.id.head_right_img1).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.head_right_img2).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-100-2030", dial.getDataString());
        // pages 1 and 2 have the contact button alone
        for (int page = 1; page <= 2; page++) {
            ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(page);
            idle();
            // On pages 1 and 2 the same head_right_img1 view dials instead of opening settings.
            main.findViewById(R.id.head_right_img1).performClick();
            assertEquals("tel:400-100-2030", nextStarted(main).getDataString());
        }
    }

    @Test
    public void grantedPositionIsStoredAsTheLocation() {
        // The coarse location permission is granted and a network fix with "city" and "cityCode"
        // extras is set as the last known location, all before open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("city", "杭州市");
        extras.putString("cityCode", "179");
        fix.setExtras(extras);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        open();
        LocationBean stored = new LocationPrefs(main).getLocation();
        // The stored city is "杭州" without the trailing "市" that the fix's extras carry, and
        // latitude and longitude come back as the strings "30.25" and "120.17".
        assertEquals("杭州", stored.getCity());
        assertEquals("179", stored.getCityCode());
        assertEquals("30.25", stored.getLatitude());
        assertEquals("120.17", stored.getLontitude());
    }

    @Test
    public void refusedPermissionShowsTheDialog() {
        open();
        // With no grant, opening requests the permission with request code 17, and the test
        // answers that same code with PERMISSION_DENIED.
        assertEquals(17, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(17, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal must show a dialog whose dialog_title holds no_location_permission.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_location_permission),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void backTwiceExits() {
        open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true), shows the toast and leaves the activity
        // running. The second, sent straight after, finishes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
