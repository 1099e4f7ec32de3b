/*
 * Lets a user set a new password through phone verification: one request asks the server to text a
 * code to the entered number, and a second sends that number, the code and the new password
 * together, closing the screen on success. The caller passes its origin as an int extra through
 * startActivity. onCreate reads it before building the views, because it picks both the code type
 * sent to the server and whether the register link appears. A successful code request starts a
 * 60-second countdown that hides the resend button until it ends, and onDestroy cancels any
 * countdown still running.
 */
package com.lorlaren.materialshop.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.TelCodeBean;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ToastView;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ResetPwdActivity.class.getSimpleName();

    /**
     * Intent extra key, written by startActivity and read back by initParams.
     */
    private static final String FROMPAGE = "fromPage";
    public static final int FROM_LOGIN_PAGE = 0;
    public static final int FROM_USERINFO_PAGE = 1;

    /**
     * Stays FROM_USERINFO_PAGE when the activity is started without the extra.
     */
    private int fromPage = FROM_USERINFO_PAGE;

    private HeadView mHeadView;
    private EditText textPhone1;
    private TextView btnRegainCode;
    private TextView textCountDown;
    private EditText textCode;
    private EditText textNewPwd;
    private TextView btnResetPwd;
    private View llRegisterContainer;
    private View registerNow;
    /**
     * Holds the single live countdown: it is replaced on each successful code request and
     * cancelled in onDestroy.
     */
    private CustomCountDownTimer downTimer;


    /**
     * Only checks that the phone field is non-empty; any check of the number's format is left to
     * the server's answer, which is shown as a toast on either kind of failure.
     */
    private void doGetCode() {
        if (TextUtils.isEmpty(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getString(R.string.phone_number_empty));
        } else {
            RequestParams params = new RequestParams();
            params.addFormDataPart("action", getString(R.string.url_user_get_telcode));
            params.addFormDataPart("phone", textPhone1.getText().toString());
            // Opening from the login page sends code type "2"; any other fromPage value, including
            // the default, sends "4".
            params.addFormDataPart("telcode_type", fromPage == FROM_LOGIN_PAGE ? "2" : "4");
            HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    ToastView.showAutoDismiss(strMsg);
                }

                @Override
                public void onLogicFailure(TelCodeBean responseInfo) {
                    ToastView.showAutoDismiss(responseInfo.getDescription());
                }

                @Override
                public void onLogicSuccess(TelCodeBean responseInfo) {
                    ToastView.showAutoDismiss(responseInfo.getDescription());
                    // Building the timer on the UI thread ties its tick callbacks, which change
                    // view text and visibility, to that thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An earlier timer is cancelled first so two timers never write to
                                // the same countdown label.
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                            } catch (Exception e) {
                                LogUtil.logErrorWithTag("AlertDialogUtil", e.toString());
                            }
                            // 60 000 ms with 1 000 ms steps gives about sixty ticks; the
                            // constructor hides the resend button at once.
                            downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode, textCountDown);
                            downTimer.start();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the code and the new password are checked for emptiness; the phone is read from its
     * field again at submit time rather than reused from the code request.
     */
    private void doResetPwd() {
        if (TextUtils.isEmpty(textCode.getText().toString())) {
            ToastView.showAutoDismiss(getString(R.string.code_empty));
        } else if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getString(R.string.new_password_empty));
        } else {
            RequestParams params = new RequestParams();
            params.addFormDataPart("action", getString(R.string.url_user_update_passwd_by_forget_pwd));
            params.addFormDataPart("phone", textPhone1.getText().toString());
            params.addFormDataPart("telcode", textCode.getText().toString());
            params.addFormDataPart("passwd", textNewPwd.getText().toString());
            HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    ToastView.showAutoDismiss(strMsg);
                }

                @Override
                public void onLogicFailure(TelCodeBean responseInfo) {
                    ToastView.showAutoDismiss(responseInfo.getDescription());
                }

                @Override
                public void onLogicSuccess(TelCodeBean responseInfo) {
                    ToastView.showAutoDismiss(getString(R.string.update_pwd_success));
                    // Closing on success returns the user to whichever screen opened this one.
                    ResetPwdActivity.this.finish();
                }
            });
        }
    }

    private void initHead() {
        LogUtil.logVerbose(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));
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

    /**
     * Must run before initViews, which reads fromPage to decide whether to show the register link.
     */
    private void initParams() {
        if (getIntent() != null) {
            fromPage = getIntent().getIntExtra(FROMPAGE, FROM_USERINFO_PAGE);
        }
    }

    private void initViews() {
        initHead();

        textPhone1 = (EditText) findViewById(R.id.text_phone1);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        textCode = (EditText) findViewById(R.id.text_code);
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        btnResetPwd = (TextView) findViewById(R.id.btn_reset_pwd);
        llRegisterContainer = findViewById(R.id.ll_register_container);
        registerNow = llRegisterContainer.findViewById(R.id.register_now);
        // The register shortcut is offered only when the user arrived from the login page.
        if (fromPage == FROM_LOGIN_PAGE) {
            // 登录页面进入
            llRegisterContainer.setVisibility(View.VISIBLE);
            registerNow.setOnClickListener(this);
        } else {
            // 用户信息页面进入
            llRegisterContainer.setVisibility(View.GONE);
        }

        btnRegainCode.setOnClickListener(this);
        btnResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the fields set in initViews, so clicks are only routed
        // after onCreate has run.
        if (v == btnRegainCode) {
            doGetCode();
        } else if (v == btnResetPwd) {
            doResetPwd();
        } else if (v == registerNow) {
            RegisterActivity.startActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views of an activity that is being
        // destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Static nested class, so it keeps references only to the two views it toggles and not to the
     * activity; creating one already swaps the button for the countdown label.
     */
    private static class CustomCountDownTimer extends CountDownTimer {

        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Restores the resend button once the full duration has run out.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 59 500 ms shows "59s" and 1 999 ms shows
            // "1s".
            textCountDown.setText((millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * fromPage should be FROM_LOGIN_PAGE or FROM_USERINFO_PAGE; any other value acts like
     * FROM_USERINFO_PAGE in both code type and register link.
     */
    public static void startActivity(Activity activity, int fromPage) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra(FROMPAGE, fromPage);
        activity.startActivity(intent);
    }
}
