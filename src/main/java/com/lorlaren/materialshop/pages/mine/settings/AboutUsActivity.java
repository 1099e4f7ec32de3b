/*
 * Shows an about screen with the app's version. onCreate inflates the layout and then calls
 * initViews. initViews sets up the header, whose left button closes the activity, and formats the
 * installed version name into the app_version string resource. If the package lookup fails, it
 * shows the literal "1.0" instead. Other screens open it through the static startActivity helper.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.HeadView;

public class AboutUsActivity extends BaseActivity {

    private HeadView mHeadView;
    private TextView appVersion;
    
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setTitle(getString(R.string.about_us));
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        appVersion = (TextView) findViewById(R.id.app_version);
        try {
            // Looks up this app's own package with no extra flags. versionName then fills the
            // format specifier in the app_version resource.
            PackageInfo packageInfo = MSApplication.getInstance().getPackageManager().getPackageInfo(
                    MSApplication.getInstance().getPackageName(), 0);
            appVersion.setText(String.format(getString(R.string.app_version), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only printed, not rethrown, so the screen still opens.
            e.printStackTrace();
            // The fallback text keeps the version field filled when the lookup fails.
            appVersion.setText(String.format(getString(R.string.app_version), "1.0"));
        }
    }

    /**
     * Starts the activity from the caller's context with no extras, because this screen needs no
     * input.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "setting_about";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews. Otherwise findViewById returns null and
        // the setText calls throw.
        setContentView(R.layout.activity_about_us);
        initViews();
    }
}
