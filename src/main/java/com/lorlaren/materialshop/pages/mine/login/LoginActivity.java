/*
 * Runs the login screen, which signs a user in by phone and password, by phone and SMS code, or
 * through WeChat, QQ or Weibo. Password, code and WeChat logins all post a form to the same
 * endpoint and share loginCallback, which stores the user and token and closes the page. WeChat
 * login is split in two: doWinxinLogin sets isWXLogin and sends the auth request, and onResume
 * later posts WX_CODE once the user comes back. QQ and Weibo results return through
 * onActivityResult, which hands them to each SDK. After each successful code request, a 60-second
 * timer held in downTimer drives btnRegainCode and textCountDown.
 */
package com.lorlaren.materialshop.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.LoginResult;
import com.lorlaren.materialshop.bean.TelCodeBean;
import com.lorlaren.materialshop.bean.UserInfoBean;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.util.AccessTokenStore;
import com.lorlaren.materialshop.util.RuntimeConfig;
import com.lorlaren.materialshop.util.TokenPrefs;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.CustomCountDownTimer;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

// ###############################
// 1.登陆及 WeiXin / QQ / Weibo
// ###############################
public class LoginActivity extends BaseActivity implements  View.OnClickListener,  ILoginListener  {

    /**
     * Permission scope passed to the QQ SDK in doQQLogin.
     */
    private final static String SCOPE = "all";


	// ###############################
	// for WeiBo login
	// ###############################

	// 微博授权信息
	private AuthInfo mAuthInfo;


	/**
	 * Runs Weibo authorization with mAuthInfo; onActivityResult must forward results to it for
	 * AuthListener to be called.
	 */
	private SsoHandler mSsoHandler;


	// ###############################
	// for WeiXin login
	// ###############################
	private IWXAPI iwxapi;

	// ###############################
	// For QQ Login
	// ###############################
	private Tencent mQQTencentApi;

	/**
	 * Built in initParams with this activity as its ILoginListener, so onFailed and onCancled
	 * below receive its reports.
	 */
	private BaseUIListener uiListener;

	// 微信用到的变量
	public static boolean isWXLogin = false;
	/**
	 * Both WeChat fields are static, so they outlive this instance and other classes can read and
	 * set them. WX_CODE is not cleared after it is posted, so isWXLogin alone keeps the same code
	 * from being sent twice.
	 */
	public static String WX_CODE ="";





	private HeadView mHeadView;

	private LinearLayout llLoginType;
	private TextView tvLoginByPwd;
	private TextView tvLoginByCode;
	private TextView tvForgetPwd;
	private TextView tvLine;
	private TextView tvLine1;
	private TextView tvLogin;
	private TextView textCountDown;
	private TextView btnRegainCode;
	private EditText textPhone;
	private EditText textPhone1;
	private EditText textPassword;
	private EditText textCode;
	private ImageButton wexinBtn;
	private ImageButton qqBtn;
	private ImageButton sinaBtn;


	private RelativeLayout stubCode;
	private RelativeLayout rlLoginByPwd;
	private RelativeLayout rlLoginByCode;

	/**
	 * Selects which tab tvLogin submits. Only the two tab clicks change it, and both also call
	 * setLoginUI so the visible panel matches.
	 */
	private boolean isPwdLogin=true;

	/**
	 * At most one countdown runs: doGetCode cancels the previous timer before starting a new one,
	 * and onDestroy cancels it so it stops ticking on a closed page.
	 */
	private CustomCountDownTimer downTimer;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initParams runs before initView so the SDK objects exist before any button can be
		// clicked.
		initParams();
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// WeChat has returned: its code, if any, is posted
		loginByWeChatToken();
	}

	@Override
	protected void onDestroy() {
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
		// ###############################
		// For WeiXin
		// ###############################
		iwxapi = WXAPIFactory.createWXAPI(this, RuntimeConfig.wxAppId,true);
		// The WeChat API is created with signature checking on and is registered with the app id
		// before any auth request is sent.
		iwxapi.registerApp(RuntimeConfig.wxAppId);

		// ###############################
		// For 腾讯QQ
		// ###############################
		mQQTencentApi = Tencent.createInstance(RuntimeConfig.qqAppId, getApplicationContext());
		uiListener = new BaseUIListener(this, this);

		// ###############################
		// For Weibo
		// ###############################
		mAuthInfo = new AuthInfo(this, RuntimeConfig.weiboAppKey, RuntimeConfig.websiteUrl, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");

		// The SSO handler is bound to this activity and the auth info above; doSinaLogin and
		// onActivityResult both use it.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	private void initView() {
		initHead();
		llLoginType = (LinearLayout) findViewById(R.id.ll_login_type);
		tvLoginByPwd = (TextView) findViewById(R.id.tv_login_by_pwd);
		tvLoginByCode = (TextView) findViewById(R.id.tv_login_by_code);
		rlLoginByPwd = (RelativeLayout) findViewById(R.id.rl_login_by_pwd);
		textPhone = (EditText) findViewById(R.id.text_phone);
		tvLine = (TextView) findViewById(R.id.tv_line);
		textPassword = (EditText) findViewById(R.id.text_password);
		rlLoginByCode = (RelativeLayout) findViewById(R.id.rl_login_by_code);
		textPhone1 = (EditText) findViewById(R.id.text_phone1);
		tvLine1 = (TextView) findViewById(R.id.tv_line1);
		stubCode = (RelativeLayout) findViewById(R.id.stub_code);
		textCode = (EditText) findViewById(R.id.text_code);
		btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
		textCountDown = (TextView) findViewById(R.id.text_count_down);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		wexinBtn = (ImageButton) findViewById(R.id.wexinBtn);
		qqBtn = (ImageButton) findViewById(R.id.qqBtn);
		sinaBtn = (ImageButton) findViewById(R.id.sinaBtn);

		tvLoginByPwd.setOnClickListener(this);
		tvLoginByCode.setOnClickListener(this);
		btnRegainCode.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);

		wexinBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
	}

	private void initHead() {
		mHeadView = (HeadView)findViewById(R.id.head_view);
		mHeadView.setBackgroundResource(R.color.color_headbackground);
		mHeadView.setTitle("\u767b\u5f55");
		mHeadView.setRightOneBtnGone();
		mHeadView.setRightTwoBtnGone();
		// The back button finishes the page, and the right-hand text opens RegisterActivity.
		mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeadView.setRightText("\u7acb\u5373\u6ce8\u518c", new HeadView.OnButtonClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.startActivity(LoginActivity.this);
			}
		});
	}


		/**
		 * 获取验证码
		 */
	 private void doGetCode(){


			// Asks the server to send a code to textPhone1, the phone field of the code panel,
			// with telcode_type 3; RegisterActivity sends 1 for the same action.
			RequestParams params =new RequestParams();
			params.addFormDataPart("action", getString(R.string.url_user_get_telcode));
			params.addFormDataPart("phone", textPhone1.getText().toString());
			params.addFormDataPart("telcode_type","3");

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
								// Cancelling first keeps two timers from driving btnRegainCode and
								// textCountDown at once. A failed cancel is only logged, so the
								// new timer still starts.
								if (downTimer != null) {
									downTimer.cancel();
									downTimer = null;
								}
							} catch (Exception e) {
								LogUtil.logErrorWithTag("AlertDialogUtil", e.toString());
							}
							// 60 * 1000 ms in 1000 ms steps gives 60 one-second ticks.
							downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode,textCountDown);
							downTimer.start();



						}
					});

				}
			});

	}


	/**
	 * 密码登录
	 */
	private void doNormalLogin(String name,String pwd) {
		// loginCallback closes the dialog opened here on every outcome.
		ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.loading_login);


		RequestParams params =new RequestParams();
		params.addFormDataPart("action",getString(R.string.url_user_login));
		params.addFormDataPart("loginname",name);
		params.addFormDataPart("passwd", pwd);

		HttpRequest.post("https://api.shop.example/app/index.php", params, loginCallback());


	}

	/**
	 * The answer to every login: the loading dialog is closed on every outcome, and a success
	 * saves the user and the token and closes the page.
	 */
	private MyBaseHttpRequestCallback<UserInfoBean> loginCallback() {
		return new MyBaseHttpRequestCallback<UserInfoBean>() {

			@Override
			public void onFailure( int errorNo, String message) {
				ToastView.showAutoDismiss(message);
				ProgressDialogUtil.dismissLoadingDialog();
			}

			@Override
			public void onLogicFailure(UserInfoBean data) {
				ToastView.showAutoDismiss(data.getDescription());
				ProgressDialogUtil.dismissLoadingDialog();
			}

			@Override
			public void onLogicSuccess(UserInfoBean data) {
				LoginManager.saveUserInfo(data.getData());

				TokenPrefs.saveToken(data.getData().getApp_token());

				ProgressDialogUtil.dismissLoadingDialog();
				// finish returns to whatever page started the login.
				finish();
			}
		};
	}



	/**
	 * 手机号验证码登录
	 */
	private void doNormalLoginbyCode(String name,String code) {
		ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.loading_login);


		RequestParams params =new RequestParams();
		// Same flow as doNormalLogin, but with the code-login action and the phone and code
		// fields.
		params.addFormDataPart("action",getString(R.string.url_user_login_by_telcode));
		params.addFormDataPart("phone",name);
		params.addFormDataPart("telcode", code);

		HttpRequest.post("https://api.shop.example/app/index.php", params, loginCallback());


	}






	// ###############################
	// QQ Login
	// ###############################



	// ###############################
	// 腾讯QQ登陆
	// ###############################
	private void doQQLogin() {
		ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.logining);
		mQQTencentApi.login(LoginActivity.this, SCOPE, uiListener = new BaseUIListener(this, this) {
			@Override
			public void onComplete(Object o) {
				super.onComplete(o);
				// The QQ result arrives as a JSONObject. Its openid, access_token and expires_in
				// are set on the Tencent instance for later calls.
				JSONObject jsonObject = (JSONObject) o;

				try {
					String openid = jsonObject.getString("openid");
					String accessToken = jsonObject.getString("access_token");
					String expiresIn = jsonObject.getString("expires_in");
					mQQTencentApi.setOpenId(openid);
					mQQTencentApi.setAccessToken(accessToken, expiresIn);
				} catch (JSONException e) {
					// A missing key only prints the stack trace; the dialog is still closed below.
					e.printStackTrace();
				}
				ProgressDialogUtil.dismissLoadingDialog();
			}
		});

	}

	@Override
	public void onLoginFinished(LoginResult loginResult) {

	}

	@Override
	public void onFailed() {
		// onFailed and onCancled are the ILoginListener reports. Both close the dialog that
		// doQQLogin opened and show a toast.
		ProgressDialogUtil.dismissLoadingDialog();
		ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
	}

	@Override
	public void onCancled() {
		ProgressDialogUtil.dismissLoadingDialog();
		ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
	}


	// ###############################
	// 微信登陆
	// ###############################
	private void doWinxinLogin() {
		// Without the WeChat app installed, nothing is sent and isWXLogin is not set, so onResume
		// posts nothing.
		if (!iwxapi.isWXAppInstalled()) {
			ProgressDialogUtil.dismissLoadingDialog();
			ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
		} else {
			ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.logining);
			// Set before sending so that onResume, which runs when the user comes back from
			// WeChat, knows to look for WX_CODE.
			isWXLogin = true;

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			iwxapi.sendReq(req);
		}
	}

	private void loginByWeChatToken() {

		// With no WeChat login pending, nothing happens. This is the case on the first resume
		// after onCreate, unless the static flag was already set.
		if(isWXLogin){
			// With no code yet, the dialog is closed but isWXLogin stays true, so a later resume
			// that finds a code still posts it.
			if (StringUtils.isEmpty(WX_CODE))
			{
				ProgressDialogUtil.dismissLoadingDialog();
				return;
			}else{

				RequestParams params =new RequestParams();
				params.addFormDataPart("action","user_login_by_weixin");
				params.addFormDataPart("code",WX_CODE);

				// Cleared before posting so later resumes do not send the same code again. The
				// shared loginCallback closes the dialog that doWinxinLogin opened.
				isWXLogin=false;

				// 授权码不写入日志
				LogUtil.logErrorWithTag(TAG,"CODE received");

				HttpRequest.post("https://api.shop.example/app/index.php", params, loginCallback());
			}


		}
	}



	// ###############################
	// 微博用户授权，获取用户Token
	// ###############################
	private void doSinaLogin() {
		ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.logining);
		// AuthListener reports the outcome; onActivityResult forwards results to mSsoHandler so
		// that it can.
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * An inner class so it can reach the activity's context and strings. Each of its three paths
	 * closes the dialog opened by doSinaLogin.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session is kept for sharing to Weibo; an invalid one reports login failure.
			// The dialog is closed either way.
			ProgressDialogUtil.dismissLoadingDialog();
			if (!accessToken.isSessionValid()) {
				ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
			} else {
				AccessTokenStore.saveAccessToken(getApplicationContext(), accessToken);
			}
		}

		@Override
		public void onCancel() {
			ProgressDialogUtil.dismissLoadingDialog();
			ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ProgressDialogUtil.dismissLoadingDialog();
			ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
		}
	}


	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity. The tvLogin branch reads the pair of fields that
		// belongs to the selected tab and sends them as typed, with no empty-text check here.
		if (v == wexinBtn) {
			doWinxinLogin();
		} else if (v == qqBtn) {
			doQQLogin();
		} else if (v == sinaBtn) {
			doSinaLogin();
		}  else if (v == tvLogin) {
			if (isPwdLogin){
				doNormalLogin(textPhone.getText().toString(),
						textPassword.getText().toString());
			}else {
				doNormalLoginbyCode(textPhone1.getText().toString(),
						textCode.getText().toString());
			}

		} else if (v == tvForgetPwd) {

			ResetPwdActivity.startActivity(LoginActivity.this, ResetPwdActivity.FROM_LOGIN_PAGE);

		}else if (v == tvLoginByPwd) {

			isPwdLogin = true;
			setLoginUI(isPwdLogin);

		} else if (v == tvLoginByCode) {

			isPwdLogin = false;
			setLoginUI(isPwdLogin);

		}else if(v == btnRegainCode){
			doGetCode();
		}
	}



	/**
	 * The selected tab gets a transparent background and the other gets color_f9f9f9. INVISIBLE
	 * keeps the hidden panel's space, so the layout does not shift on a switch, and each panel
	 * keeps its own text.
	 */
	private void setLoginUI(boolean isPwdLogins) {
		if (isPwdLogins){
			tvLoginByCode.setBackgroundResource(R.color.color_f9f9f9);
			tvLoginByPwd.setBackgroundResource(android.R.color.transparent);

			rlLoginByPwd.setVisibility(View.VISIBLE);
			rlLoginByCode.setVisibility(View.INVISIBLE);
		}else {
			tvLoginByPwd.setBackgroundResource(R.color.color_f9f9f9);
			tvLoginByCode.setBackgroundResource(android.R.color.transparent);

			rlLoginByPwd.setVisibility(View.INVISIBLE);
			rlLoginByCode.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ 登录的请求码
		if (requestCode == 11101 || requestCode == 10102) {
			// QQ results are passed to the SDK with the field listener, which doQQLogin sets to the
			// listener it hands to login.
			Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
		}
		// Every result, QQ ones included, is also passed to the Weibo handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}



	/**
	 * Starts the page with no extras and no request code, so no result comes back to the caller.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

}
