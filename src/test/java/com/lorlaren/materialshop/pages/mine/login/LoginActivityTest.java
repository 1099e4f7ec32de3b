/*
 * Tests the login page against the test server and the third-party login SDKs. Password and code
 * logins fill in the page's fields, tap login and wait for the page to finish, then compare the
 * stored user and token with the server's record. QQ and Weibo answers come back through
 * receiveResult. WeChat's answer is built with the SDK's message channel and delivered to
 * WXEntryActivity while the login page is paused, so resuming the page is what sends the login.
 * type and tap are package visible and used by the other login page tests.
 */
package com.lorlaren.materialshop.pages.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.util.AccessTokenStore;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.RuntimeConfig;
import com.lorlaren.materialshop.util.TokenPrefs;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Casts the found view to EditText, so the id must name one.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginStoresUserAndTokenAndCloses() throws Exception {
        register("13900000501", "secret1");
        LoginActivity login = open();
        type(login, R.id.text_phone, "13900000501");
        type(login, R.id.text_password, "secret1");
        tap(login, R.id.tv_login);
        // Waits for the page to finish rather than for a request count, since a successful login
        // closes the page.
        waitFor("login", login::isFinishing);

        assertEquals("13900000501", LoginManager.getUserInfo().getUsername());
        // The token the client stored is the one the server issued to this user.
        assertEquals(server.user("13900000501").getString("app_token"), TokenPrefs.getToken());
    }

    @Test
    public void wrongPasswordToastsAndStaysLoggedOut() throws Exception {
        register("13900000502", "secret1");
        int logins = server.count("user_login");
        LoginActivity login = open();
        type(login, R.id.text_phone, "13900000502");
        type(login, R.id.text_password, "wrong");
        tap(login, R.id.tv_login);
        // The page stays open on failure, so the login request itself is what the test waits for.
        waitForRequests("user_login", logins + 1);

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(LoginManager.getUserInfo());
        // The failure must leave no dialog showing, so the page is usable again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void codeLoginAfterATypeThreeCodeWithItsCountdown() throws Exception {
        register("13900000503", "secret1");
        int codes = server.count("user_get_telcode");
        LoginActivity login = open();
        // Switches the page to code login and shows the code fields.
        tap(login, R.id.tv_login_by_code);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_by_code).getVisibility());
        type(login, R.id.text_phone1, "13900000503");
        tap(login, R.id.btn_regain_code);
        waitForRequests("user_get_telcode", codes + 1);

        TextView countDown = login.findViewById(R.id.text_count_down);
        View regain = login.findViewById(R.id.btn_regain_code);
        assertEquals(View.INVISIBLE, regain.getVisibility());
        // After one second of the clock the countdown reads 59s or 58s, depending on when the
        // first tick lands.
        idleFor(1000);
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("5[89]s"));
        // Sixty more seconds end the countdown: the regain button comes back and the countdown
        // text hides.
        idleFor(60000);
        assertEquals(View.VISIBLE, regain.getVisibility());
        assertEquals(View.INVISIBLE, countDown.getVisibility());

        // the server takes only a type-3 code for this login
        type(login, R.id.text_code, server.lastCode("13900000503"));
        tap(login, R.id.tv_login);
        waitFor("code login", login::isFinishing);
        assertEquals(server.user("13900000503").getString("app_token"), TokenPrefs.getToken());
    }

    @Test
    public void weChatQqAndWeibo() {
        LoginActivity login = open();
        tap(login, R.id.wexinBtn);
        assertEquals(login.getString(R.string.wechat_not_installed_tip), ShadowToast.getTextOfLatestToast());

        // QQ: the result comes back through onActivityResult and sets the session on the SDK
        tap(login, R.id.qqBtn);
        IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(11101, qq.requestCode);
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, new Intent()
                .putExtra("openid", "OPEN1").putExtra("access_token", "AT1").putExtra("expires_in", "7776000"));
        boolean session = false;
        // Looks for the line the SDK logs when the open id is set; any matching item sets the
        // flag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tencent")) {
            session |= item.msg.equals("open id set: OPEN1");
        }
        assertTrue("QQ session not set", session);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second QQ attempt, cancelled this time: a toast appears and the dialog closes.
        tap(login, R.id.qqBtn);
        qq = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(login, R.id.sinaBtn);
        IntentForResult weibo = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(32973, weibo.requestCode);
        // A cancelled Weibo result is handled like a cancelled QQ one.
        shadowOf(login).receiveResult(weibo.intent, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Weibo authorised: the token is kept for sharing and the dialog closes
        tap(login, R.id.sinaBtn);
        weibo = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(weibo.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "W1").putExtra("access_token", "WT1").putExtra("expires_in", "7776000"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The Weibo token is read back from the store through the activity's context.
        assertEquals("WT1", AccessTokenStore.getAccessToken(login).getToken());
    }

    /**
     * The login page as WeChat leaves it and comes back to it: WeChat is not on this machine, so
     * the hand-off that doWinxinLogin makes (flag set, dialog open) is made here; then WeChat
     * answers through WXEntryActivity, with the intent built by the SDK's own message channel.
     */
    private static void weChatAnswers(int errCode, String code) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity.isWXLogin = true;
        ProgressDialogUtil.showLoadingDialog(controller.get(), R.string.logining);
        // Pausing here, as leaving for WeChat would, lets the resume at the end trigger the login.
        controller.pause();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + RuntimeConfig.wxAppId;
        args.bundle = bundle;
        // send starts an activity in the package named by targetPkgName; Robolectric records it
        // without running it, so it is taken from the application's started list.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXEntryActivity takes the answer and finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

        controller.resume();
    }

    @Test
    public void weChatCodeLogsInWhenTheLoginPageResumes() {
        int logins = server.count("user_login_by_weixin");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "WXCODE1");
        waitForRequests("user_login_by_weixin", logins + 1);
        // The test server keeps this WeChat user under weixin# followed by the code.
        assertEquals(server.user("weixin#WXCODE1").getString("app_token"), TokenPrefs.getToken());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the same WeChat account again: the same user, a fresh token
        String userId = LoginManager.getUserInfo().getUser_id();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "WXCODE1");
        waitForRequests("user_login_by_weixin", logins + 2);
        assertEquals(userId, LoginManager.getUserInfo().getUser_id());
        assertEquals(server.user("weixin#WXCODE1").getString("app_token"), TokenPrefs.getToken());
    }

    @Test
    public void weChatCancelledStaysLoggedOut() {
        int logins = server.count("user_login_by_weixin");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Idles so that a login, had one been sent, would show in the count.
        idleFor(300);
        assertEquals(logins, server.count("user_login_by_weixin"));
        assertNull(LoginManager.getUserInfo());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
