/*
 * Tests the settings screen under Robolectric in three ways. It checks that the screen measures
 * and clears the app cache, and that each row starts its own screen or the store page. It also
 * checks that logging out from settings, reached through the main screen's mine tab, leaves that
 * tab showing the login prompt once the main screen resumes. Intents that the screens start are
 * read with nextStarted and are either checked or used to build the next activity.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.pages.mine.MineFragmentTest;
import com.lorlaren.materialshop.pages.share.ShareActivity;
import com.lorlaren.materialshop.util.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void showsAndClearsTheCache() throws Exception {
        // This first activity is only created, not set up, so the test can reach getCacheDir() and
        // place the file before any settings screen is laid out. The set-up activity built below
        // is the one under test.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).get();
        File cached = new File(settings.getCacheDir(), "t6-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 * 1024 * 1024 = 2,097,152 zero bytes, which the size label is expected to show as
            // 2MB.
            out.write(new byte[2 * 1024 * 1024]);
        }
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertEquals("2MB", size.getText().toString());

        settings.findViewById(R.id.rl_clear_cache).performClick();
        // The file, the label and the toast are read only after idle(), so work queued by the
        // click has run first.
        idle();
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
        assertEquals(settings.getString(R.string.clear_cache_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        settings.findViewById(R.id.rl_share).performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        settings.findViewById(R.id.rl_suggestion).performClick();
        assertEquals(SuggestionActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        settings.findViewById(R.id.rl_rate).performClick();
        Intent rate = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.lorlaren.materialshop"), rate.getData());
        // The store intent must carry FLAG_ACTIVITY_NEW_TASK as well as the market URI for this
        // package.
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a device with no app store: the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.rl_rate).performClick();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void logoutFromMineSettingsShowsTheLoginPrompt() throws Exception {
        loggedIn("13900000601");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity is already running, so the intent built for the mine tab is delivered with
        // controller.newIntent rather than by building a new activity.
        MainActivity.startActivity(main, MainActivity.MINE_TAB);
        controller.newIntent(nextStarted(main));
        idle();
        // On the mine tab this header button opens settings, and the intent it starts builds the
        // settings activity below.
        main.findViewById(R.id.head_right_img1).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup().get();
        // The main screen is paused while settings is in front; resuming it below stands for
        // returning to it after logout.
        controller.pause();

        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        // The count is taken before resume so the wait below looks for exactly one new
        // user_get_info request caused by the resume.
        int infos = server.count("user_get_info");
        controller.resume();
        waitForRequests("user_get_info", infos + 1);
        // After logout and the refreshed user info, the mine fragment must show its not-logged-in
        // view.
        assertEquals(View.VISIBLE,
                MineFragmentTest.mine(main).getView().findViewById(R.id.unlogin_shown).getVisibility());
    }
}
