/*
 * Shows an advert page in a WebView with a skip label that counts down. When the count reaches
 * zero, or when skip is tapped, it opens MainActivity and closes. The runnable reposts itself on
 * the handler once a second and decrements recLen. stopCountDown sets isShutTime, so a tick that
 * reaches zero afterwards opens nothing. shouldOverrideUrlLoading routes links tapped in the page,
 * and the chrome client drives the progress bar.
 */
package com.lorlaren.materialshop.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.home.ServiceApplyActivity;
import com.lorlaren.materialshop.widget.HeadView;

import org.apache.commons.lang3.StringUtils;

public class AdvertWebView extends BaseActivity {
    private String title;
    private TextView skip;
    private HeadView mHeadView;
    private String url;
    private WebView webView;
    private ProgressBar bar;

    /**
     * Seconds left on the countdown: 5 unless the launching intent supplies durationTime.
     */
    private int recLen = 5;
    private boolean isShutTime = false;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            // Each tick decrements before it shows the value. Starting from 5, the label reads 4,
            // 3, 2, 1, and the fifth tick, about five seconds in, opens MainActivity.
            recLen--;
            if (recLen > 0) {
                skip.setText("跳过 " + String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            } else {
                if (!isShutTime) {
                    goMain();
                    finish();
                }
            }
        }
    };

    /**
     * Records an ad_detail action, opens the link in ServiceApplyActivity through its URL extra,
     * and closes the advert.
     */
    private void goDetailWebView(String url) {
        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "ad_detail");
        Intent web = new Intent();
        web.setClass(this, ServiceApplyActivity.class);
        web.putExtra(ServiceApplyActivity.URL, url);
        startActivity(web);
        finish();
    }

    private void goMain() {
        Intent main = new Intent();
        main.setClass(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    private void initViews() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // durationTime arrives as a string and goes through Integer.parseInt. A missing or
            // non-numeric value throws NumberFormatException.
            recLen = Integer.parseInt(bundle.getString("durationTime"));
        }
        // Without a url extra, the built-in landing page is loaded.
        if (StringUtils.isEmpty(url)) {
            url = "http://promo.example/landing/";
        }
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.myWebView);
        skip = (TextView) findViewById(R.id.skip);
        // A skip tap records the action and cancels the countdown, so the pending tick does
        // nothing, then opens MainActivity.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "skip");
                stopCountDown();
                goMain();
            }
        });
        initWebSetting();
        webView.loadUrl(url);
        // The first tick runs one second after loading starts; later ticks repost themselves.
        handler.postDelayed(runnable, 1000);
    }

    private void initWebSetting() {
        WebSettings webSetting = webView.getSettings();
        // JavaScript, file access and the app cache are on; wide viewport with overview mode fits
        // the page to the screen width, and pinch zoom is allowed.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected String getPageId() {
        return "launch_ad";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_web_view);
        initViews();
    }

    @Override
    protected void onPause() {
        // The page reloads each time the activity pauses, before the base class records the page
        // end.
        webView.reload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A page left before the countdown ends opens nothing afterwards.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void stopCountDown() {
        this.isShutTime = true;
        this.recLen = 0;
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself; only the last branch
            // returns the base class result instead.
            boolean result = true;
            // Links containing "jm8" stay in this view, with the flash=yes query part added when
            // missing.
            // tel: links open the dialer. Any other link stops the countdown and opens in
            // ServiceApplyActivity.
            if (url.contains("jm8")) {
                if (!url.contains("flash=yes"))
                    url += (url.contains("?") ? "&" : "?") + "flash=yes";
                view.loadUrl(url);
            } else if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                stopCountDown();
                goDetailWebView(url);
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden but keeps its space. Below 100 an INVISIBLE bar is shown
            // again and advanced. A bar set to GONE by onPageFinished stays gone, because only
            // INVISIBLE is checked.
            if (newProgress == 100) {
                bar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
