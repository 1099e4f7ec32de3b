/*
 * Splash screen that starts two background requests, one for app info saved to AppInfoPrefs and
 * one for launch advert data, and plays a 2-second fade-in. When the fade ends, goMain picks the
 * next screen. A missing or changed saved version leads to the guide. Otherwise the advert screen
 * opens if the advert request has already succeeded, and MainActivity opens if not. Because only
 * the network callback sets the advert fields, a reply that arrives after the fade ends does not
 * change where the app goes.
 */
package com.lorlaren.materialshop.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.AdvertBean;
import com.lorlaren.materialshop.bean.AppInfoBean;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.RuntimeConfig;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * 启动页面
 */
public class StartUpActivity extends Activity {
	/** 当前版本号 */
	private String curVersion;
	/** 存放的版本号(用于判断App是否更新) */
	private SharedPreferences mSharedPreferences;
	/** 上次保存的版本号 */
	private String oldVersion;
	/** 是否跳转广告页 */
	Boolean isToAdvert = false;
	/** url */
	String url;
	/** durationTime */
	String dTime;
	
	private void fetchAppInfo() {
		RequestParams params = new RequestParams();
		params.addFormDataPart("action", getString(R.string.url_get_app_info));

		// The saved info supplies the phone number that the call buttons in MainActivity and
		// QuotationFragment dial.
		HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<AppInfoBean>() {

			@Override
			public void onLogicSuccess(AppInfoBean appInfoBean) {
				if (appInfoBean != null) {
					AppInfoPrefs.saveAppInfo(StartUpActivity.this, appInfoBean.getData());
				}
			}
		});
	}

	/**
	 * 获取启动广告信息
	 */
	private void fetchFirstHtml() {
		RequestParams params = new RequestParams();
		params.addFormDataPart("action", getString(R.string.url_get_first_html));

		HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<AdvertBean>() {

			@Override
			public void onLogicSuccess(AdvertBean advertBean) {
				if (advertBean != null) {
					if (advertBean.getData() != null) {
						// The advert is used only when both the URL and the display time are
						// present.
						if (advertBean.getData().getUrl() != null && advertBean.getData().getFlash_time() != null) {
							isToAdvert = true;
							dTime = advertBean.getData().getFlash_time();
							url = advertBean.getData().getUrl();
						}
					}
				}
			}
		});
	}

	/**
	 * 取得当前版本号
	 * 
	 * @return 取得当前版本号
	 */
	private String getCurrentVersion() {
		// Stays null if the package info cannot be read.
		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 跳转页面
	 */
	private void goMain() {
		Intent intent = new Intent();
		// 版本号相同时才判断是否需要显示广告页
		if (StringUtils.isEmpty(oldVersion) || !curVersion.equals(oldVersion)) {
			intent.setClass(StartUpActivity.this, GuideActivity.class);
		} else {
			// Uses the fields set by fetchFirstHtml only if its reply came before the fade ended.
			if (isToAdvert) {
				intent.putExtra("durationTime", dTime);
				intent.putExtra("url", url);
				intent.setClass(StartUpActivity.this, AdvertWebView.class);
			} else {
				intent.setClass(StartUpActivity.this, MainActivity.class);
			}
		}
		startActivity(intent);
		// Finished so that back from the next screen does not return to the splash.
		finish();
	}

	private void startAnim() {
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.startLogo);
		// 透明度从0.1渐变到1
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		// Fades from 0.1 to 1 over 2000 ms, which is also the time the two requests have to answer
		// before goMain runs.
		animation.setDuration(2000);// 设置动画持续时间
		layout.startAnimation(animation);
		// 设置动画监听
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goMain();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		
		// Null on a first run, which sends the user to the guide in goMain.
		mSharedPreferences = getSharedPreferences("version", MODE_PRIVATE);// 取得此处的版本号
		oldVersion = mSharedPreferences.getString("version", null);
		curVersion = getCurrentVersion();
		// 初始化背景图片
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.startLogo);
		// Partner builds replace the splash background.
		if (RuntimeConfig.isPartnerBuild) {
			layout.setBackgroundResource(R.mipmap.start_wjkj);
		}
		// Both requests start before the fade so their replies can arrive within its 2000 ms.
		fetchFirstHtml();
		fetchAppInfo();
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
