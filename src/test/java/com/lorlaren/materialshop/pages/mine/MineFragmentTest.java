/*
 * Checks the Mine tab of the main screen for a logged-out and a logged-in user. Logged out, it
 * shows the login prompt and opens login. Logged in, it shows the nickname returned by
 * user_get_info and one order in the list, and opens the profile. openMine reaches the tab the way
 * the app switches tabs, by delivering a new intent to a running main screen, and mine finds the
 * fragment. One test destroys the screen before the profile answer arrives and passes as long as
 * nothing throws.
 */
package com.lorlaren.materialshop.pages.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.UserInfo;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.pages.mine.login.LoginActivity;
import com.lorlaren.materialshop.pages.mine.login.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineFragmentTest extends AppTestBase {

    /** Starts the main screen and switches it to Mine the way the app does, through a new intent. */
    static MainActivity openMine() {
        return openMine(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity openMine(ActivityController<MainActivity> main) {
        // startActivity with MINE_TAB records the intent, and newIntent hands it to the running
        // activity's onNewIntent; idle then lets the tab switch and its requests start.
        MainActivity.startActivity(main.get(), MainActivity.MINE_TAB);
        main.newIntent(nextStarted(main.get()));
        idle();
        return main.get();
    }

    /**
     * Returns the first attached MineFragment; if none is attached, an AssertionError says Mine is
     * not shown.
     */
    public static MineFragment mine(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("Mine is not shown");
    }

    @Test
    public void loggedOutShowsTheLoginPromptAndOpensLogin() {
        int infos = server.count("user_get_info");
        MainActivity main = openMine();
        waitForRequests("user_get_info", infos + 1);
        View view = mine(main).getView();

        assertEquals(main.getString(R.string.login),
                ((TextView) view.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.unlogin_shown).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.mine_viewpager).getVisibility());

        view.findViewById(R.id.avator_container).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheProfileAnswersIsSafe() {
        int infos = server.count("user_get_info");
        // Holding the server's lock keeps the profile request from being answered until the
        // activity is destroyed.
        synchronized (server) { // the answer comes after the screen has gone
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            openMine(main);
            main.pause().stop().destroy();
        }
        // Waiting for the request keeps the late answer inside this test, so it is handled after
        // destroy.
        waitForRequests("user_get_info", infos + 1);
    }

    @Test
    public void loggedInShowsTheNicknameAndTheOrders() throws Exception {
        UserInfo user = loggedIn("13900000401");
        // changed on the server after the login: the screen must show what user_get_info returns
        call("action", "user_update_info", "app_token", user.getApp_token(), "nickname", "小林");
        // One order for this account, so the orders list below is expected to hold exactly one
        // row.
        call("action", "add_package_order", "app_token", user.getApp_token(), "name", "林", "phone", "13900000401",
                "area_id", "2", "enter_type", "5");

        int infos = server.count("user_get_info");
        int lists = server.count("get_order_list");
        MainActivity main = openMine();
        waitForRequests("user_get_info", infos + 1);
        waitForRequests("get_order_list", lists + 1);
        View view = mine(main).getView();

        assertEquals("小林", ((TextView) view.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.unlogin_shown).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.mine_viewpager).getVisibility());
        assertEquals(1, MineMaterialApplyFragmentTest.list(view).getCount());

        view.findViewById(R.id.avator_container).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
