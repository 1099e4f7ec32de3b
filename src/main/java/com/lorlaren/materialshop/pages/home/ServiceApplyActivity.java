/*
 * Shows a web page for a service, such as construction or design, in a WebView, with a header and
 * a bottom booking bar. startActivity packs the URL, a type code and an order-flow flag into the
 * intent. onCreate reads them in handleIntent, then initView sets the title by type code,
 * configures and loads the WebView, and binds the bottom-bar buttons. The buy button opens the
 * order screen with the same type code. Back steps through the page history before closing. The
 * order-flow flag hides the contact button and the bottom bar.
 */
package com.lorlaren.materialshop.pages.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.materialspack.OrderActivity;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ServiceApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TYPE = "type";
    public static final String URL = "url";
    /**
     * Type used when the intent carries none; it matches no title or label branch, so the layout
     * defaults stay.
     */
    public static final int HTML_TYPE = 17;
    //服务
    public static final int SERVICE_DESIGN = 2; // 设计服务
    public static final int SERVICE_CONSTRUCT = 3; // 施工服务
    public static final int SERVICE_BUDGET = 4;
    private static final String TAG = "AdDetailActivity";
    private static final String IS_FROM_ORDER = "isFromOrder";
    private HeadView mHeadView;

    private WebView webView;
    private String url;
    private int type;
    private LinearLayout llBottom;
    private LinearLayout llBuyButton;
    private TextView buttonBuy;
    private LinearLayout llToChat;
    private boolean isFromOrder;

    private void initHead() {
        LogUtil.logVerbose(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        // Codes 5, 1 and 4 each set a title; any other code leaves the title unset.
        if (type == 5) {
            mHeadView.setTitle("施工服务");
        } else if (type == 1) {
            mHeadView.setTitle("设计服务");
        } else if (type == 4) {
            mHeadView.setTitle("主材详情");
        }
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.back_white,new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener()

                {
                    @Override
                    public void onClick (View v){
                    }
                }

        );
        // The contact button is set up first and then hidden in the order flow.
        if (isFromOrder) {
            mHeadView.setRightOneBtnGone();
        }
    }

    private void initView() {
        initHead();
        webView = (WebView) findViewById(R.id.html_content);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //比例缩放
        webSettings.setUseWideViewPort(true);
        //设置缓存路径
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used then.
        webSettings.setAppCachePath((cacheDir != null ? cacheDir : getCacheDir()).getAbsolutePath());
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        // The dialog shown here is dismissed only when the page reports 100 percent progress.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        //设置chromclient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //跟新wenview加载进度
                if (newProgress == 100) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    if (isFromOrder) {
                        llBottom.setVisibility(View.GONE);
                    } else llBottom.setVisibility(View.VISIBLE);

                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logErrorWithTag("webview url:",  url);
                // Only logs the URL; the default result lets the WebView load link targets itself
                // rather than handing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }


        });

        if (url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
            // The bottom bar and its buttons are looked up only when a URL was given; in the order
            // flow the bar is hidden right away, before loading finishes.
            llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
            if (isFromOrder) {
                llBottom.setVisibility(View.GONE);
            }
            llBuyButton = (LinearLayout) findViewById(R.id.ll_buy_button);
            buttonBuy = (TextView) findViewById(R.id.button_buy);
            llToChat = (LinearLayout) findViewById(R.id.ll_to_chat);
            llBuyButton.setOnClickListener(this);
            // Codes 5 and 1 set the booking label; other codes keep the layout's text.
            if (type == 5) {
                buttonBuy.setText("预约施工服务");
            } else if (type == 1) {
                buttonBuy.setText("预约设计服务");
            }
            llToChat.setOnClickListener(this);
        }
    }

    public static void startActivity(Activity activity, String url, int type, boolean isFromOrder) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TYPE, type);
        intent.putExtra(IS_FROM_ORDER, isFromOrder);
        intent.setClass(activity, ServiceApplyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }


    protected void handleIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        // A missing type falls back to HTML_TYPE, and a missing order flag falls back to false.
        type = intent.getIntExtra(TYPE, HTML_TYPE);
        isFromOrder = intent.getBooleanExtra(IS_FROM_ORDER, false);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the screen only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llBuyButton) {
            // The order screen gets the same type code this page was opened with.
            OrderActivity.startToActivity(ServiceApplyActivity.this, type);
        } else if (v == llToChat) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_apply);
        // handleIntent must run before initView because initHead and initView read url, type and
        // isFromOrder.
        handleIntent();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
