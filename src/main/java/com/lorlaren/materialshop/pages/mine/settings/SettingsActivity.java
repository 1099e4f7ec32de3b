/*
 * Shows a settings menu. onCreate inflates the layout, binds the rows and displays the current
 * cache size, then makes this activity the single click listener for the five rows and the logout
 * button. onClick dispatches by view id. For every row it first records an analytics action under
 * the page id "setting", then opens the About, Share or Suggestion screen, opens the store page,
 * or clears the cache. Logout records no action; it clears login data and closes the screen.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.share.ShareActivity;
import com.lorlaren.materialshop.util.CacheUtil;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ToastView;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private HeadView mHeadView;
    private View rl_suggestion;
    private View rl_share;
    private View rl_about_us;
    private View rl_rate;
    private View rl_clear_cache;
    private TextView tv_cache_size;
    private Button btn_logout;
    private static final int LOGOUT = 0x13;

    /**
     * Clears the cache, then calls initCacheZise again so the label shows the size after clearing
     * rather than the stale value.
     */
    private void doClearCache() {
        CacheUtil.clearAllCache(getApplicationContext());
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.clear_cache_finished));
        initCacheZise();
    }

    private void doRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The store app is started in its own task instead of on top of this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException. That is caught and logged so the tap does nothing instead of
        // crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device
            LogUtil.logErrorWithTag(TAG, e.toString());
        }
    }

    /**
     * 加载缓存大小
     */
    private void initCacheZise() {
        // Any exception from measuring the cache is printed, and the label keeps whatever text it
        // had before.
        try {
            String cacheSize = CacheUtil.getCacheSize(getApplicationContext());
            tv_cache_size.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six views share one listener. A new clickable view here also needs a matching case in
     * onClick, or it falls to the default branch and does nothing.
     */
    private void initEvents() {
        rl_suggestion.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_rate.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setTitle(getString(R.string.private_setting));
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * The views must be bound here before initCacheZise writes to tv_cache_size and before
     * onCreate calls initEvents, which dereferences each field.
     */
    private void initViews() {
        initHead();
        rl_suggestion = findViewById(R.id.rl_suggestion);
        rl_share = findViewById(R.id.rl_share);
        rl_about_us = findViewById(R.id.rl_about_us);
        rl_rate = findViewById(R.id.rl_rate);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        initCacheZise();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "setting";
    }

    @Override
    public void onClick(View v) {
        // The switch selects behaviour only by view id.
        switch (v.getId()) {
        case R.id.rl_about_us:
            // Each row logs its analytics action before acting, so the action is recorded even if
            // the next screen fails to start.
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "aboutus");
            AboutUsActivity.startActivity(this);
            break;
        case R.id.rl_share:
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "share");

            ShareActivity.startActivity(this);
            break;
        case R.id.rl_rate:
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "rate");
            doRate();
            break;
        case R.id.rl_suggestion:
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "feedback");
            SuggestionActivity.startActivity(this);
            break;
        case R.id.rl_clear_cache:
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "clear_cache");
            doClearCache();
            break;
        // Logout sends no analytics action. After clearing the stored login data, finish returns
        // to the screen that opened settings.
        case R.id.btn_logout:
            LoginManager.clearLoginData();
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initViews must run before initEvents because initEvents uses the views bound there.
        initViews();
        initEvents();
    }
}
