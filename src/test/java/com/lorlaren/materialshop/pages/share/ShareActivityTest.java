/*
 * Tests the share sheet under Robolectric's shadows in its two launches: from the settings share
 * row, and from a page passing a title, URL and id. It covers no network, missing WeChat or QQ,
 * the QQ and Weibo round trips, and the system chooser. QQ results come back through
 * receiveResult, and Weibo results through a new intent carrying an error code. Each outcome is
 * checked by its toast, with no loading dialog left showing, and by whether the sheet finishes.
 */
package com.lorlaren.materialshop.pages.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.mine.settings.SettingsActivity;
import com.lorlaren.materialshop.util.RuntimeConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends AppTestBase {

    /**
     * Passed by packageSheet and expected back as the QQ intent's targetUrl.
     */
    private static final String URL = "http://shop.example/pkg/7";

    /** The sheet as the app opens it for the app itself (from settings). */
    private static ActivityController<ShareActivity> appSheet() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_share).performClick();
        return Robolectric.buildActivity(ShareActivity.class, nextStarted(settings)).setup();
    }

    /** The sheet as a package page opens it, with its title and URL. */
    private static ActivityController<ShareActivity> packageSheet() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.startActivity(page, "卫浴套餐", URL, "7");
        return Robolectric.buildActivity(ShareActivity.class, nextStarted(page)).setup();
    }

    /**
     * Registers the package name with Robolectric's shadow package manager, so a check for QQ by
     * package finds it. The sheet and the application share that manager, which is why either
     * context works.
     */
    private static void installQQ(Context context) {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context.getPackageManager()).installPackage(qq);
    }

    /**
     * Besides the toast text, this fails if the latest dialog is still showing, so any loading
     * dialog must be closed on every path.
     */
    private static void assertToast(Activity activity, int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse("loading dialog left showing", ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNetworkToasts() {
        ShareActivity sheet = appSheet().get();
        ConnectivityManager cm = (ConnectivityManager) sheet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the more button must then toast and
        // start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        sheet.findViewById(R.id.more_Btn).performClick();
        assertToast(sheet, R.string.share_no_net);
        assertNull(shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void weChatNotInstalledToasts() {
        ShareActivity sheet = appSheet().get();
        // Nothing installed WeChat in this test, so the WeChat button takes its not-installed
        // path.
        sheet.findViewById(R.id.wexinBtn).performClick();
        assertToast(sheet, R.string.wechat_not_installed_tip);
    }

    @Test
    public void qqSharesAndCompletes() {
        installQQ(RuntimeEnvironment.getApplication());
        ShareActivity sheet = packageSheet().get();
        sheet.findViewById(R.id.qqBtn).performClick();
        ShadowActivity.IntentForResult share = shadowOf(sheet).getNextStartedActivityForResult();
        // The QQ share is started for a result. The test fixes its request code, target package,
        // title, URL and a cflag of 0.
        assertEquals(10103, share.requestCode);
        assertEquals("com.tencent.mobileqq", share.intent.getPackage());
        assertEquals("卫浴套餐", share.intent.getStringExtra("title"));
        assertEquals(URL, share.intent.getStringExtra("targetUrl"));
        assertEquals(0, share.intent.getIntExtra("cflag", -1));

        // Delivers RESULT_OK as the QQ activity's result, which must toast success and finish the
        // sheet.
        shadowOf(sheet).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        assertToast(sheet, R.string.share_success);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void weiboReturnsThroughNewIntent() {
        ActivityController<ShareActivity> controller = appSheet();
        ShareActivity sheet = controller.get();
        sheet.findViewById(R.id.sinaBtn).performClick();
        Intent weibo = nextStarted(sheet);
        assertEquals("com.sina.weibo", weibo.getPackage());
        // Weibo gets a text extra that ends with the app's download address.
        assertTrue(weibo.getStringExtra("text").endsWith("下载地址：" + RuntimeConfig.downloadUrl));

        // The Weibo answer returns as a new intent with _weibo_resp_errcode. Here 0 means success;
        // the last test maps 1 to cancelled and 2 to failed.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertToast(sheet, R.string.share_success);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void moreOpensTheSystemChooser() {
        ShareActivity sheet = appSheet().get();
        sheet.findViewById(R.id.more_Btn).performClick();
        Intent chooser = nextStarted(sheet);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the share text is read
        // from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(sheet.getString(R.string.app_name) + sheet.getString(R.string.share_description)
                + "下载地址" + RuntimeConfig.downloadUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** QQ missing toasts; a cancelled QQ share and a cancelled or failed Weibo share keep the sheet. */
    @Test
    public void unfinishedSharesKeepTheSheet() {
        ActivityController<ShareActivity> controller = packageSheet();
        ShareActivity sheet = controller.get();
        // QQ is not installed yet, so the Qzone button must toast and start nothing.
        sheet.findViewById(R.id.qqZoneBtn).performClick();
        assertToast(sheet, R.string.qq_not_installed_tip);
        assertNull(shadowOf(sheet).getNextStartedActivity());

        // QQ is installed only after the sheet exists, so the check runs at click time.
        installQQ(sheet);
        sheet.findViewById(R.id.qqBtn).performClick();
        ShadowActivity.IntentForResult share = shadowOf(sheet).getNextStartedActivityForResult();
        // A cancelled QQ result arrives with null data.
        shadowOf(sheet).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertToast(sheet, R.string.share_canceled);

        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        assertToast(sheet, R.string.share_canceled);
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 2));
        assertToast(sheet, R.string.share_failed);
        // After a cancelled QQ share and a cancelled and a failed Weibo share, the sheet is still
        // open.
        assertFalse(sheet.isFinishing());
    }
}
