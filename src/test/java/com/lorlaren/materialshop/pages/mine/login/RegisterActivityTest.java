/*
 * Tests the register page, opened from the login page's header button, against the test server.
 * openAndAskCode types a phone, asks for a code and waits for that request. Each test then uses
 * the code the server last issued, a wrong code, or the page's extra button.
 */
package com.lorlaren.materialshop.pages.mine.login;

import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.tap;
import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.TokenPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    /** Opens the register page from the login page's head button, and asks for a code. */
    private static RegisterActivity openAndAskCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.head_view).findViewById(R.id.head_right_text).performClick();
        // Built from the intent the header tap started, so the page gets its extras.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login))
                .setup().get();
        int codes = server.count("user_get_telcode");
        type(register, R.id.text_phone1, phone);
        tap(register, R.id.btn_regain_code);
        waitForRequests("user_get_telcode", codes + 1);
        return register;
    }

    @Test
    public void registerLogsInAndLandsOnMine() {
        RegisterActivity register = openAndAskCode("13900000511");
        type(register, R.id.text_code, server.lastCode("13900000511"));
        type(register, R.id.text_new_pwd, "secret1");
        tap(register, R.id.btn_register);
        // Waits until a token is stored, which marks the end of the login that follows
        // registering.
        waitFor("login after register", () -> TokenPrefs.getToken().length() > 0);

        // The server kept the password exactly as typed.
        assertEquals("secret1", server.user("13900000511").getString("passwd"));
        assertEquals("13900000511", LoginManager.getUserInfo().getUsername());
        assertEquals(server.user("13900000511").getString("app_token"), TokenPrefs.getToken());
        Intent main = nextStarted(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // -1 as the default shows that the extra was really set, to 3.
        assertEquals(3, main.getIntExtra("TAB_TYPE", -1));
    }

    @Test
    public void theExtraButtonDeletesNoAccountOfAnother() throws Exception {
        // An unrelated account exists first, and after the button's user_del request it must still
        // be there.
        register("13800000000", "secret1");
        RegisterActivity register = openAndAskCode("13900000513");
        int deletes = server.count("user_del");
        tap(register, R.id.button2);
        waitForRequests("user_del", deletes + 1);
        assertNotNull(server.user("13800000000"));
    }

    @Test
    public void wrongCodeToasts() {
        RegisterActivity register = openAndAskCode("13900000512");
        int registers = server.count("user_register");
        int logins = server.count("user_login");
        type(register, R.id.text_code, "x");
        type(register, R.id.text_new_pwd, "secret1");
        tap(register, R.id.btn_register);
        // Only the register request is waited for; the unchanged login count then shows that no
        // login followed the failure.
        waitForRequests("user_register", registers + 1);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13900000512"));
        assertEquals(logins, server.count("user_login"));
    }
}
