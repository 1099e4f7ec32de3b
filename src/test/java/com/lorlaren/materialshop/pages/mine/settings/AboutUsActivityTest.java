/*
 * Checks the about screen as settings opens it. Clicking the about row on a set-up
 * SettingsActivity gives the intent that builds AboutUsActivity, and that screen's version label
 * must read the fixed 1.0.0 text.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void showsTheVersion() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_about_us).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(settings)).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
