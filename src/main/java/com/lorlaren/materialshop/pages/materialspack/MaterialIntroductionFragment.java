/*
 * Shows a package introduction page in a WebView, loading the URL passed in the arguments under
 * MaterialActivity.PKG_H5_URL. onCreateView reads the arguments. onViewCreated then configures the
 * WebView, shows a loading dialog that closes when page progress reaches 100, and starts the load.
 * Vertical swipes of more than 40 on the page are posted to EventBus, true for downward and false
 * for upward.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 材料包介绍
 */
public class MaterialIntroductionFragment extends BaseFragment {

    private WebView webView;
    private int type;
    private String pkgId;
    private String pkgName;
    private HeadView mHeadView;
    /**
     * Must be set before initView loads it; onCreateView sets it, and onCreateView runs before
     * onViewCreated.
     */
    private String url;
    private float mPosY;
    private float mCurPosY;

    public MaterialIntroductionFragment() {

    }

    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.html_content);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码
        // 调整图片至适合webview的大小
        webSettings.setUseWideViewPort(true);

        // The app cache is kept in the hosting activity's external cache directory.
        String cacheDirPath = mActivity.getExternalCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);

        webSettings.setLoadWithOverviewMode(true);

        // Shown before loadUrl so that it covers the whole load; only onProgressChanged reaching
        // 100 dismisses it.
        ProgressDialogUtil.showLoadingDialog(mActivity,R.string. loading);
        WebChromeClient chromClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    ProgressDialogUtil.dismissLoadingDialog();
                }
            }
        };
        webView.setWebChromeClient(chromClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logErrorWithTag("webview url:", url);
                // Only logs the URL; the default result leaves the navigation to the WebView
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = motionEvent.getY();
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Unlike the detail list, a downward swipe posts true without checking
                        // scroll position. For example, down at y=300 and up at y=360 gives +60
                        // and posts true, while moves of 40 or less post nothing.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 40)) {
                            EventBus.getDefault().post(true);
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 40)) {
                            EventBus.getDefault().post(false);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the WebView still scroll and handle taps.
                return false;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_introduction, container, false);

        // Arguments are read here, not in onViewCreated, so that url is ready when initView loads
        // it.
        url = getArguments().getString(MaterialActivity.PKG_H5_URL);
        pkgId = getArguments().getString(MaterialActivity.PKG_ID);
        pkgName = getArguments().getString(MaterialActivity.PKG_NAME);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
