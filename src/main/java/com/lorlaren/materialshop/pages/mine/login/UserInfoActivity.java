/*
 * Shows and edits the signed-in user's nickname and avatar, and links to password reset and
 * logout. Every onResume shows a loading dialog and refetches the profile. On success the profile
 * is stored through LoginManager and the views are filled from the stored copy, and only then are
 * the avatar, change-password and update clicks wired. An avatar comes from the camera or the
 * gallery, goes through ClipImageActivity for cropping, and its path waits in logoPath until
 * Update uploads it with the nickname; a successful update fetches the profile again. The camera's
 * output Uri is kept across recreation so a result that arrives after a rebuild can still be
 * found.
 */
package com.lorlaren.materialshop.pages.mine.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.TelCodeBean;
import com.lorlaren.materialshop.bean.UserInfo;
import com.lorlaren.materialshop.bean.UserInfoBean;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.AppUtil2;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.mine.avatorselect.ClipImageActivity;
import com.lorlaren.materialshop.widget.AlertDialogUtil;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = UserInfoActivity.class.getSimpleName();

    private static final String USER_ID = "userid";

    /**
     * Four distinct request codes; CROP_RESULT_CODE is also passed to ClipImageActivity as the
     * request code for the crop screen.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x22;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x23;
    private static final int CROP_RESULT_CODE = 0x24;
    private static final int REQUEST_CAMERA_CODE = 0x25;


    private HeadView mHeadView;
    private CircleImageView imgUserLogo;
    private EditText etNickname;
    private RelativeLayout rlChangePasswd;
    private Button btnLogout;
    private RelativeLayout rlLogo;
    private Button btnUpdate;
    private UserInfo userInfo;
    /**
     * Local path of the picked or cropped avatar; once set, refetches no longer load the server
     * image over it.
     */
    private String logoPath;
    /**
     * Computed once when the class loads, so every camera capture in the same process writes to
     * the same file name.
     */
    public final static String Camera_TMP = System.currentTimeMillis() + ".png";
    /**
     * Output location handed to the camera, read back in onActivityResult and saved in
     * onSaveInstanceState.
     */
    private Uri mUri;

    /**
     * Sends only the action field; onFinish closes the loading dialog opened by onResume or
     * updateUserInfo, whether the request succeeded or failed.
     */
    private void doGetUserInfo() {
        final RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_user_get_info));
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<UserInfoBean>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastView.showAutoDismiss(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onLogicFailure(UserInfoBean responseInfo) {
                ToastView.showAutoDismiss(responseInfo.getDescription());
            }

            @Override
            public void onLogicSuccess(UserInfoBean responseInfo) {
                // The views are refilled from LoginManager's stored copy rather than from the
                // response object directly.
                LoginManager.saveUserInfo(responseInfo.getData());
                initViewsWithData();
            }
        });
    }

    private void doLogout() {
        // Only the left button acts: it clears the stored login data and closes this screen; the
        // right button changes nothing.
        AlertDialogUtil.showTwoButtonDialog(this, getString(R.string.confirm_logout_title), null, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onLeftButtonClickListener() {
                LoginManager.clearLoginData();
                finish();
            }

            @Override
            public void onRightButtonClickListener() {
            }
        });
    }

    /**
     * Returns a file path from the MediaStore DATA column, not image bytes; a null cursor, an
     * empty result or a missing column throws inside the try and yields null.
     */
    private String getImageBinaryFromUri(Uri mSelectedImageUri) {
        String ret = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(mSelectedImageUri, filePathColumn, null, null, null);
            //从数据表中查询相关条件的所以记录
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            ret = cursor.getString(column_index);
        } catch (Exception e) {
            LogUtil.logErrorWithTag(TAG, e.toString());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    private void initHead() {
        LogUtil.logVerbose(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.user_info));
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private void initParams() {
    }

    private void initViews() {
        initHead();

        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        imgUserLogo = (CircleImageView) findViewById(R.id.img_user_logo);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        rlChangePasswd = (RelativeLayout) findViewById(R.id.rl_change_passwd);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
    }

    /**
     * With no stored user, for example after login data is cleared, the three editing controls get
     * no listener, while the logout button stays wired from initViews.
     */
    private void initViewsWithData() {
        userInfo = LoginManager.getUserInfo();
        if (userInfo != null) {
            etNickname.setText(userInfo.getNickname());
            // Skips the server image once a local avatar has been chosen, because returning from
            // the crop screen triggers onResume and a refetch.
            if (logoPath == null && !TextUtils.isEmpty(userInfo.getImgfile()))
                ImageLoader.getInstance().displayImage(userInfo.getImgfile(), imgUserLogo);

            rlChangePasswd.setOnClickListener(this);
            rlLogo.setOnClickListener(this);
            btnUpdate.setOnClickListener(this);
        } else {
            rlChangePasswd.setOnClickListener(null);
            rlLogo.setOnClickListener(null);
            btnUpdate.setOnClickListener(null);
        }
    }

    private void showPickPhotoPopupWindow() {
        CharSequence[] picArr = {getString(R.string.camera), getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new PicAdapter(this, picArr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 is the camera entry, matching picArr's order; without camera
                // permission a request is made and the camera opens from
                // onRequestPermissionsResult instead.
                if (which == 0) {
                    if (AppUtil2.hasPermission(Manifest.permission.CAMERA)) {
                        getImageFromCamera();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                    }
                } else {
                    getImageFromAlbum();
                }
                // The chooser closes after either choice, even while a permission prompt is
                // pending.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Lists the two photo-source labels; each getView inflates a fresh row, and the layout's root
     * must be a TextView for the cast to hold.
     */
    private class PicAdapter extends BaseAdapter {
        private CharSequence[] items = null;
        private Context context;

        public PicAdapter(Context context, CharSequence[] list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.pick_photo_item, null);
            TextView tv = (TextView) view;
            tv.setBackgroundResource(R.drawable.selector_4_pick_photo);
            tv.setText((CharSequence) this.getItem(position));
            return tv;
        }

    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * getUserInfo is used without a null check; this runs only from btnUpdate, which
     * initViewsWithData wires only when a stored user exists.
     */
    private void updateUserInfo() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.userinfo_updating);
        final RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_user_update_info));
        params.addFormDataPart("user_id", LoginManager.getUserInfo().getUser_id());
        // The avatar file is attached only when a local image was picked; the nickname is always
        // sent, even when empty.
        if (!TextUtils.isEmpty(logoPath))
            params.addFormDataPart("imgfile", new File(logoPath));
        params.addFormDataPart("nickname", etNickname.getText().toString());
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastView.showAutoDismiss(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissLoadingDialog();
            }


            @Override
            public void onLogicFailure(TelCodeBean responseInfo) {
                ToastView.showAutoDismiss(responseInfo.getDescription());
            }

            @Override
            public void onLogicSuccess(TelCodeBean responseInfo) {
                ToastView.showAutoDismiss(getString(R.string.update_userinfo_success));
                // Refetching stores the server's updated profile and fills the views from it
                // again.
                doGetUserInfo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from any request returns early and leaves logoPath as it was.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // The camera result carries no data; the image is at the mUri given to the camera, and
        // cropping starts only if that file exists.
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            File file = new File(mUri.getPath());
            //如果文件存在
            if (file.exists()) {
                logoPath = mUri.getPath();
                ClipImageActivity.startActivity(this, logoPath, CROP_RESULT_CODE);
            }
        } else {
            if (data != null) {
                // A gallery Uri whose path is a real file is used as it is; otherwise the path is
                // looked up through MediaStore.
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    Uri uri = data.getData();
                    File file = new File(uri.getPath());
                    //如果文件存在
                    if (file.exists()) {
                        logoPath = uri.getPath();
                    } else {
                        //获取图片绝对路径
                        logoPath = getImageBinaryFromUri(uri);
                    }
                    ClipImageActivity.startActivity(this, logoPath, CROP_RESULT_CODE);
                } else if (requestCode == CROP_RESULT_CODE) {
                    // The cropped file's path replaces the earlier one, so the cropped image is
                    // what updateUserInfo uploads.
                    logoPath = data.getStringExtra(ClipImageActivity.CROP_IMAGE);
                    String urlStr = null;
                    if (StringUtils.isNotBlank(logoPath)) {
                        if (logoPath.startsWith("/"))
                            urlStr = "file://" + logoPath;
                        ImageLoader.getInstance().displayImage(urlStr, imgUserLogo);

                    }
                }
            }
        }
    }

    /**
     * 从相册获取
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 从相机获取
     */
    protected void getImageFromCamera() {
        try {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image to this file in the app's external cache directory
            // instead of returning a thumbnail.
            mUri = Uri.fromFile(new File(getExternalCacheDir(), Camera_TMP));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rlLogo) {
            showPickPhotoPopupWindow();
        } else if (v == rlChangePasswd) {
            ResetPwdActivity.startActivity(this, ResetPwdActivity.FROM_USERINFO_PAGE);
        } else if (v == btnUpdate) {
            updateUserInfo();
        } else if (v == btnLogout) {
            doLogout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Restores the camera Uri so onActivityResult can find the captured file after the
        // activity was recreated.
        if (savedInstanceState != null) {
            // The camera's file, when the page was rebuilt while the camera was open
            mUri = savedInstanceState.getParcelable("camera_uri");
        }

        initParams();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; onCreate then restores null.
        outState.putParcelable("camera_uri", mUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled; a denial shows a toast instead of opening the
        // camera.
        if (requestCode == REQUEST_CAMERA_CODE) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                ToastView.showAutoDismiss(getString(R.string.no_camera_permission));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page begun in onResume, using the class name as the page name.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(UserInfoActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown here and dismissed in doGetUserInfo's onFinish; every resume, including returns
        // from cropping or password reset, reloads the profile.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        doGetUserInfo();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(UserInfoActivity.this);
    }
}
