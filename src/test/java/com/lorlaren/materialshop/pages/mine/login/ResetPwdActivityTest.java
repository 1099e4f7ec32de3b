/*
 * Tests the forgot password page opened from the login page. One test resets the password with a
 * code from the test server, then logs in with the new password by a direct server call. The other
 * checks that empty fields give a toast without any request being sent.
 */
package com.lorlaren.materialshop.pages.mine.login;

import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.tap;
import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends AppTestBase {

    /** Opens the reset page the way a user does: "forgot password" on the login page. */
    private static ResetPwdActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_pwd);
        return Robolectric.buildActivity(ResetPwdActivity.class, nextStarted(login)).setup().get();
    }

    @Test
    public void typeTwoCodeAndResetLetTheNewPasswordLogIn() throws Exception {
        register("13900000521", "secret1");
        ResetPwdActivity reset = openFromLogin();
        // Opened from login, the register container shows; opened from the user info page, it is
        // gone.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_register_container).getVisibility());
        int codes = server.count("user_get_telcode");
        type(reset, R.id.text_phone1, "13900000521");
        tap(reset, R.id.btn_regain_code);
        waitForRequests("user_get_telcode", codes + 1);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.text_count_down).getVisibility());

        // the server takes a type-2 or type-4 code; only a type-2 one was asked for
        type(reset, R.id.text_code, server.lastCode("13900000521"));
        type(reset, R.id.text_new_pwd, "newsecret");
        tap(reset, R.id.btn_reset_pwd);
        waitFor("reset", reset::isFinishing);

        assertEquals(reset.getString(R.string.update_pwd_success), ShadowToast.getTextOfLatestToast());
        // A direct server call, outside the app, checks the new password; 1000 is the reply code
        // this test expects for success.
        assertEquals(1000, call("action", "user_login", "loginname", "13900000521", "passwd", "newsecret")
                .getIntValue("code"));
    }

    @Test
    public void emptyPhoneCodeAndPasswordToast() throws Exception {
        ResetPwdActivity reset = openFromLogin();
        int codes = server.count("user_get_telcode");
        int resets = server.count("user_update_passwd_by_forget_pwd");
        // With no phone, the code button shows a toast before any request is sent.
        tap(reset, R.id.btn_regain_code);
        assertEquals(reset.getString(R.string.phone_number_empty), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.text_phone1, "13900000522");
        type(reset, R.id.text_new_pwd, "newsecret");
        tap(reset, R.id.btn_reset_pwd);
        // Phone and password are given but the code is empty.
        assertEquals(reset.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.text_code, "123456");
        // The code is given, and the password is now cleared.
        type(reset, R.id.text_new_pwd, "");
        tap(reset, R.id.btn_reset_pwd);
        assertEquals(reset.getString(R.string.new_password_empty), ShadowToast.getTextOfLatestToast());

        // Gives any stray request time to reach the server before the counts are compared.
        Thread.sleep(300);
        assertEquals(codes, server.count("user_get_telcode"));
        assertEquals(resets, server.count("user_update_passwd_by_forget_pwd"));
        assertFalse(reset.isFinishing());
    }
}
