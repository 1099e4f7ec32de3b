/*
 * Tests the user info page of a logged-in user against the test server: loading and updating the
 * nickname, the change password link, a gallery or camera avatar passed through the crop page and
 * uploaded, and logout. open logs in, builds the page and waits for its info request; update taps
 * the update button and waits for the update request. The avatar tests reuse the crop helpers from
 * ClipImageActivityTest.
 */
package com.lorlaren.materialshop.pages.mine.login;

import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.tap;
import static com.lorlaren.materialshop.pages.mine.login.LoginActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.mine.avatorselect.ClipImageActivity;
import com.lorlaren.materialshop.pages.mine.avatorselect.ClipImageActivityTest;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.TokenPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserInfoActivityTest extends AppTestBase {

    private static UserInfoActivity open(String phone) throws Exception {
        loggedIn(phone);
        int infos = server.count("user_get_info");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitForRequests("user_get_info", infos + 1);
        return info;
    }

    private static void update(UserInfoActivity info) {
        int updates = server.count("user_update_info");
        tap(info, R.id.btn_update);
        waitForRequests("user_update_info", updates + 1);
    }

    @Test
    public void showsTheUserUpdatesTheNicknameAndOpensChangePassword() throws Exception {
        UserInfoActivity info = open("13900000531");
        // The nickname shown comes from the test server's record for this phone.
        assertEquals("用户0531", ((EditText) info.findViewById(R.id.et_nickname)).getText().toString());

        type(info, R.id.et_nickname, "小五");
        update(info);
        assertEquals("小五", server.user("13900000531").getString("nickname"));

        tap(info, R.id.rl_change_passwd);
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, nextStarted(info)).setup().get();
        // Reached from this page, the reset page hides the register container that it shows when
        // opened from login.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_register_container).getVisibility());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        UserInfoActivity info = open("13900000532");
        tap(info, R.id.rl_logo);
        // second entry: the gallery
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 30 by 50 picture is handed back as the gallery pick, through its file uri.
        File picked = ClipImageActivityTest.png(info, 30, 50);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        ClipImageActivity clip = ClipImageActivityTest.confirm(crop);
        Intent cropped = shadowOf(clip).getResultIntent();
        // The crop page's own result code and intent are handed back to the info page, as the
        // system would do.
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), cropped);
        // the cropped picture shows at once
        int side = ImageIO.read(new File(cropped.getStringExtra("crop_image"))).getWidth();
        // Compared by width with the cropped file, because the bitmap shown is a different object.
        waitFor("the cropped avatar", () -> {
            Drawable shown = ((ImageView) info.findViewById(R.id.img_user_logo)).getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == side;
        });
        // The update sends the new avatar, and the server stores a URL for it.
        update(info);

        String url = server.user("13900000532").getString("imgfile");
        assertTrue(url, url.endsWith(".png"));
        // Fetches the stored URL and checks that its bytes equal the cropped file, so that file is
        // what was uploaded.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] expected = Files.readAllBytes(new File(cropped.getStringExtra("crop_image")).toPath());
            assertArrayEquals(expected, response.body().bytes());
        }
    }

    @Test
    public void aCameraPictureIsCroppedAfterThePageWasRebuilt() throws Exception {
        loggedIn("13900000534");
        // The camera permission is granted first, so the permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        tap(controller.get(), R.id.rl_logo);
        // first entry: the camera, which writes its picture to the file it is given
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a picture to the output uri, as a camera would.
        Files.copy(ClipImageActivityTest.png(controller.get(), 30, 50).toPath(), new File(out.getPath()).toPath());

        // recreate rebuilds the activity, so the output path must survive it for the crop request
        // to carry it.
        controller.recreate();
        // The camera result carries no data, only the file it wrote.
        shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(out.getPath(), crop.intent.getStringExtra("image_path"));
    }

    @Test
    public void logoutConfirmedClearsTheLogin() throws Exception {
        UserInfoActivity info = open("13900000533");
        tap(info, R.id.btn_logout);
        // The right button dismisses the dialog: the user stays logged in and the page stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("13900000533", LoginManager.getUserInfo().getUsername());
        assertFalse(info.isFinishing());

        tap(info, R.id.btn_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left button confirms: the user and token are cleared, the page finishes and the
        // dialog closes.
        confirm.findViewById(R.id.dialog_left_btn).performClick();
        assertNull(LoginManager.getUserInfo());
        assertEquals("", TokenPrefs.getToken());
        assertTrue(info.isFinishing());
        assertFalse(confirm.isShowing());
    }
}
