/*
 * Base activity that reports analytics: page start and end around onResume and onPause, every
 * touch-down with its screen position, and app start and end. Subclasses supply getPageId, and a
 * null or empty id turns page and touch reports off. A static flag shared by all subclasses lets
 * app start fire once until an onStop finds the app out of the foreground.
 */
package com.lorlaren.materialshop.pages;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.analysis.data.analyze_lib.AnalyzeAgent;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 标签
     */
    protected String TAG;
    // 是否已上报应用启动
    private static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TAG is the activity's class name relative to the application package.
        TAG = getLocalClassName();

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // From KitKat on, the status bar is made translucent so content can draw beneath it.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 获取当前页面id
     */
    protected abstract String getPageId();

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        if (!TextUtils.isEmpty(getPageId())) AnalyzeAgent.getInstance().onPageStart(getPageId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        if (!TextUtils.isEmpty(getPageId())) AnalyzeAgent.getInstance().onPageEnd(getPageId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart since the last reported app end reports app start; moving between
        // activities does not repeat it.
        if (!isForeground) {
            isForeground = true;
            AnalyzeAgent.getInstance().onAppStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While any process named after the package still has foreground importance, the flag
        // stays set and no app end is reported.
        if (!isAppOnForeground()) {
            isForeground = false;
            AnalyzeAgent.getInstance().onAppEnd();
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is reported, tagged "1" with raw screen coordinates; every event still
        // goes on to the default dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(getPageId())) {
                AnalyzeAgent.getInstance().onPageEvent(getPageId(), "1", event.getRawX(), event.getRawY());
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
