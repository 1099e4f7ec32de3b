/*
 * Runs the sign-up screen: the user asks for an SMS code for textPhone1, enters it with a new
 * password and registers. A successful registration at once logs in with the same phone and
 * password, stores the user and app token, and opens MainActivity on its MINE_TAB. Each successful
 * code request starts a 60-second downTimer that shows its count in textCountDown, and onDestroy
 * cancels it. Server failures and refusals are only shown as toasts; this page uses no loading
 * dialog.
 */
package com.lorlaren.materialshop.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.TelCodeBean;
import com.lorlaren.materialshop.bean.UserInfoBean;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.TokenPrefs;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.widget.CustomCountDownTimer;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ToastView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag for initHead's verbose log.
	 */
	private static String TAG = RegisterActivity.class.getSimpleName();

	public static final int REGISTER_REQUEST_CODE = 17;

	private HeadView mHeadView;

	private TextView textCountDown;
	private TextView btnRegainCode;
	private EditText textPhone1;
	private EditText textCode;
	private EditText textNewPwd;
	private TextView agreePolicy;
	private TextView btnRegister;


	/**
	 * At most one countdown runs: doGetCode cancels the previous timer before it starts a new one.
	 */
	private CustomCountDownTimer downTimer;


	public final static String USERNAME = "username";
	public final static String PASSWORD = "password";

	/**
	 * Opens this page. LoginActivity reaches it through the right-hand text of its head view.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initParams();
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		// Cancelled on close so the timer stops updating views of a finished page.
		if (downTimer != null) {
			downTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected String getPageId() {
		return null;
	}

	private void initParams() {

	}

	private void initViews() {
		initHead();
		textPhone1 = (EditText) findViewById(R.id.text_phone1);
		btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
		textCountDown = (TextView) findViewById(R.id.text_count_down);
		textCode = (EditText) findViewById(R.id.text_code);
		textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
		agreePolicy = (TextView) findViewById(R.id.agree_policy);
		btnRegister = (TextView) findViewById(R.id.btn_register);

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addFormDataPart("action", "user_del");
				params.addFormDataPart("phone", "13800000000");
				HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {
					@Override
					public void onFailure(int errorNo, String message) {
						ToastView.showAutoDismiss(message);
					}

					@Override
					public void onLogicFailure(TelCodeBean data) {
						ToastView.showAutoDismiss(data.getDescription());
					}

					@Override
					public void onLogicSuccess(TelCodeBean data) {
						ToastView.showAutoDismiss(data.getDescription());
					}
				});
			}
		});
		// Clicks on these three views go to onClick below.
		btnRegainCode.setOnClickListener(this);
		agreePolicy.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		if (v == btnRegainCode) {
			doGetCode();
		} else if (v == agreePolicy) {

		} else if (v == btnRegister) {
			doRegister();

		}
	}


	/**
	 * 普通注册
	 */
	private void doRegister() {


		// Sends the phone, SMS code and password exactly as typed. Only a logic success moves on
		// to doLogin.
		RequestParams params = new RequestParams();
		params.addFormDataPart("action", getString(R.string.url_user_register));
		params.addFormDataPart("phone", textPhone1.getText().toString());
		params.addFormDataPart("telcode", textCode.getText().toString());
		params.addFormDataPart("passwd", textNewPwd.getText().toString());


		HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {

			@Override
			public void onFailure(int errorNo, String message) {
				ToastView.showAutoDismiss(message);
			}

			@Override
			public void onLogicFailure(TelCodeBean data) {
				ToastView.showAutoDismiss(data.getDescription());
			}

			@Override
			public void onLogicSuccess(TelCodeBean data) {
				ToastView.showAutoDismiss(data.getDescription());
				// doLogin reads the phone and password fields again, so it uses whatever they hold
				// when this answer arrives.
				doLogin();

			}
		});
	}
	/**
	 * 普通登录
	 */
	private void doLogin(){


		// Logs in with the phone and password just registered, as loginname and passwd, using the
		// same action as LoginActivity's password login.
		RequestParams params = new RequestParams();
		params.addFormDataPart("action", getString(R.string.url_user_login));
		params.addFormDataPart("loginname", textPhone1.getText().toString());
		params.addFormDataPart("passwd", textNewPwd.getText().toString());

		HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<UserInfoBean>() {


			@Override
			public void onFailure(int errorNo, String message) {
				ToastView.showAutoDismiss(message);
			}

			@Override
			public void onLogicFailure(UserInfoBean data) {
				ToastView.showAutoDismiss(data.getDescription());

			}

			@Override
			public void onLogicSuccess(UserInfoBean data) {
				// Stores in the same order as LoginActivity's loginCallback: the user record, then
				// the app token. This page is not finished here; MainActivity is started on top
				// with MINE_TAB.
				LoginManager.saveUserInfo(data.getData());

				TokenPrefs.saveToken(data.getData().getApp_token());

				MainActivity.startActivity(RegisterActivity.this, MainActivity.MINE_TAB);



			}
		});

	}


	/**
	 * 获取验证码
	 */
	private void doGetCode() {
		// telcode_type is 1 here, where LoginActivity sends 3 for its code login.
		RequestParams params = new RequestParams();
		params.addFormDataPart("action", getString(R.string.url_user_get_telcode));
		params.addFormDataPart("phone", textPhone1.getText().toString());
		params.addFormDataPart("telcode_type", "1");

		HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<TelCodeBean>() {
			@Override
			public void onFailure(int errorNo, String message) {
				ToastView.showAutoDismiss(message);
			}

			@Override
			public void onLogicFailure(TelCodeBean data) {
				ToastView.showAutoDismiss(data.getDescription());
			}

			@Override
			public void onLogicSuccess(TelCodeBean data) {
				ToastView.showAutoDismiss(data.getDescription());
				// The timer is built on the UI thread, which owns the views it is given.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The old timer is cancelled before a new one starts, so two never
							// drive btnRegainCode and textCountDown together. 60 * 1000 ms in 1000
							// ms steps gives 60 one-second ticks.
							if (downTimer != null) {
								downTimer.cancel();
								downTimer = null;
							}
						} catch (Exception e) {
							LogUtil.logErrorWithTag("AlertDialogUtil", e.toString());
						}
						downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode, textCountDown);
						downTimer.start();


					}
				});

			}
		});

	}


	private void initHead() {
		LogUtil.logVerbose(TAG, "initHead");
		mHeadView = (HeadView) findViewById(R.id.head_view);
		mHeadView.setBackgroundResource(R.color.color_headbackground);
		mHeadView.setRightOneBtnGone();
		mHeadView.setRightTwoBtnGone();
		mHeadView.setTitle(getString(R.string.register));

		// The back button only finishes this page, returning to the one that opened it.
		mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
