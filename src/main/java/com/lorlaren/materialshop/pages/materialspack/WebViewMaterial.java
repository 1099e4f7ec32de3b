/*
 * Shows a package or option detail page in a WebView with JavaScript on, exposing a JsBridge that
 * is given this activity as its PackageActionCallback. onCreate copies the launch extras set by
 * startActivity into fields, then initView sets up the header, the WebView and the bottom bar and
 * loads the page. Page script reports goods relations through savePkgRelation, which fills
 * relationMap; startFreeDesigen and the reserve button both call toOrderActivity, which hands the
 * map as JSON to OrderActivity with entry type 4. toNestPage opens another instance in
 * item-details mode, where the bottom bar is hidden. Link clicks are routed by
 * shouldOverrideUrlLoading.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.analysis.data.analyze_lib.bean.CustomEventData;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.view.JsBridge;
import com.lorlaren.materialshop.view.PackageActionCallback;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.PhoneUtil;
import com.lorlaren.materialshop.util.JsonUtil;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.share.ShareActivity;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.MyWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 主材包详情页面, 选项详情
 */
public class WebViewMaterial extends BaseActivity implements View.OnClickListener, PackageActionCallback {


    private HeadView mHeadView;
    private MyWebView webView;
    private LinearLayout ll_buy_button;
    private TextView button_buy;
    private LinearLayout ll_to_chat;
    private String pkgName;
    private String pkgId;//主材包或选项，再或设计图库的ID
    private String url;//需要加载的网页地址
    private String shareUrl;
    //分享的H5地址
    private static final String SHARE_H5_URL = "share_h5_url";
    //主材包名称
    public static final String PKG_NAME = "pkg_name";
    //主材包ID
    public static final String PKG_ID = "pkg_id";
    //主材包H5地址
    public static final String PKG_H5_URL = "pkg_url";
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * From the "isItemDetails" extra, false by default; selects the page id, whether the bottom
     * bar shows and which page end is logged.
     */
    private Boolean isItemDetails;
    /**
     * Goods id to description id, filled by the page; a repeated goods id replaces its earlier
     * value.
     */
    private Map<String, String> relationMap = new HashMap<>();
    /**
     * Shared reserve event: its id is set once in onCreate, and its type is overwritten with
     * "tabbar" or "H5" just before each reserve event is sent.
     */
    CustomEventData cusEvent = new CustomEventData();

    private void initHead() {
        LogUtil.logVerbose(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        // String concatenation shows the text "null" when no package name was passed.
        mHeadView.setTitle("" + pkgName);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mHeadView.setRightOneBtn(R.mipmap.fenxiang, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.onEvent("Z0009");
                // Shares shareUrl, which is an empty string for pages opened through toNestPage.
                ShareActivity.startActivity(WebViewMaterial.this, pkgName, shareUrl, pkgId);

            }
        });
        mHeadView.setRightTwoBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                CustomEventData cusEvent = new CustomEventData();
                cusEvent.setId(pkgId);
                cusEvent.setType("detaiil_navibar");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", cusEvent);
                AnalyticsUtil.onEvent("Z0009");
                PhoneUtil.callPhone(getApplication(), AppInfoPrefs.getAppInfo(WebViewMaterial.this).getApp_tel());
            }
        });
    }

    private void initView() {
        initHead();
        webView = (MyWebView) findViewById(R.id.html_content);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);//启用应用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //图片自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        JsBridge bridge = new JsBridge(WebViewMaterial.this, this);
        // Page script reaches the bridge under this name, and the bridge calls back into this
        // activity's PackageActionCallback methods.
        webView.addJavascriptInterface(bridge, "wjkjNative");

        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
        if (url != null) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
            // The bottom bar is wired only when a URL was passed; otherwise these fields stay
            // null.
            ll_buy_button = (LinearLayout) findViewById(R.id.ll_buy_button);
            button_buy = (TextView) findViewById(R.id.button_buy);
            ll_to_chat = (LinearLayout) findViewById(R.id.ll_to_chat);
            ll_buy_button.setOnClickListener(this);
            ll_to_chat.setOnClickListener(this);
            LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
            // Nested item pages drop the reserve and call bar.
            if (isItemDetails) {

                ll_bottom.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 进入详情
     *
     * @param url
     */
    public static void startActivity(Activity context, String pkgid, String pkgName, String url, String share_h5_url) {
        // Default entry point for a top-level package page, with item-details mode off.
        startActivity(context, pkgid, pkgName, url, share_h5_url, false);
    }


    /**
     * @param context
     * @param pkgid      id
     * @param pkgName    名称
     * @param url        网页地址
     * @param share_h5_url 分享地址
     */
    public static void startActivity(Activity context, String pkgid, String pkgName, String url, String share_h5_url, Boolean isItemDetails) {
        Intent intent = new Intent(context, WebViewMaterial.class);
        intent.putExtra(PKG_ID, pkgid);
        intent.putExtra(PKG_NAME, pkgName);
        intent.putExtra(PKG_H5_URL, url);
        intent.putExtra(SHARE_H5_URL, share_h5_url);
        intent.putExtra("isItemDetails", isItemDetails);
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        // Same names as the page end logged in onDestroy.
        return isItemDetails ? "material_product_detail" : "material_detail";
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, so back never walks the WebView's own page history.
        WebViewMaterial.this.finish();
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the bottom bar views kept by initView.
        if (v == ll_buy_button) {
            cusEvent.setType("tabbar");
            AnalyzeAgent.getInstance().onCustomEvent("material_detail_reserve", cusEvent);
            toOrderActivity();
        } else if (v == ll_to_chat) {
            CustomEventData cusEvent = new CustomEventData();
            cusEvent.setId(pkgId);
            cusEvent.setType("detaiil_tabbar");
            AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", cusEvent);
            AnalyticsUtil.onEvent("Z0008");
            PhoneUtil.callPhone(this, AppInfoPrefs.getAppInfo(this).getApp_tel());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_apply);
        pkgId = getIntent().getStringExtra(PKG_ID);
        pkgName = getIntent().getStringExtra(PKG_NAME);
        url = getIntent().getStringExtra(PKG_H5_URL);
        shareUrl = getIntent().getStringExtra(SHARE_H5_URL);
        isItemDetails = getIntent().getBooleanExtra("isItemDetails", false);
        cusEvent.setId(pkgId);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isItemDetails) {
            AnalyzeAgent.getInstance().onPageEnd("material_product_detail");
        } else {
            AnalyzeAgent.getInstance().onPageEnd("material_detail");
        }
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

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in instead of loading in the page.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (StringUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewMaterial.this.url).getHost())) {
                webView.loadUrl(url);
            } else {
                // 其他站点的页面不在带 wjkjNative 的本页打开, 交给浏览器
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true keeps the WebView from navigating on its own, since every case above
            // handles the link.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the page on a load error; nothing here makes it visible again.
            webView.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void savePkgRelation(String goods_id, String desc_id) {
        // Called by page script to record which description goes with a goods item, later sent
        // with the order.
        relationMap.put(goods_id, desc_id);
    }

    @Override
    public void startFreeDesigen() {
        //进入预约页面
        cusEvent.setType("H5");
        // Same reserve event as the bottom button but tagged "H5", since the page triggered it.
        AnalyzeAgent.getInstance().onCustomEvent("material_detail_reserve", cusEvent);
        toOrderActivity();
    }

    /**
     * 进入下一级页面
     *
     * @param pkgUrl
     */
    @Override
    public void toNestPage(String pkgUrl) {
        // Nested page keeps this package's id and name, has no share URL, and runs in item-details
        // mode.
        WebViewMaterial.startActivity(this, pkgId, pkgName, pkgUrl, "", true);
    }

    /**
     * 跳转预约页面，点击主材包底部立即购买,和免费设计按钮
     */
    public void toOrderActivity() {
        AnalyticsUtil.onEvent("Z0003");
        // Serializes the relations gathered so far; a null or empty result is sent as "".
        String jsonRelation = JsonUtil.toJson(relationMap);
        if (StringUtils.isEmpty(jsonRelation)) {
            jsonRelation = "";
        }
        // Entry type 4 makes OrderActivity show the package name row.
        OrderActivity.startToActivity(this, pkgName, pkgId, jsonRelation, 4);

    }
}
