/*
 * Hosts the app's four main pages in a ViewPager and starts device location. onCreate builds the
 * pages through findViews, registers the shared location service listener, and starts location
 * once coarse location permission is held. If the permission is not held, it starts location later
 * in onRequestPermissionsResult; onDestroy stops the service and unregisters the listener. Each
 * page change rewrites the header title and buttons through initHeadView. Other screens come back
 * here through startActivity, whose tab extra onNewIntent turns into a pager position, and a city
 * picked in LocationActivity is passed to the quotation page through onActivityResult.
 */
package com.lorlaren.materialshop.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.analysis.data.analyze_lib.bean.CustomEventData;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.FragmentListAdapter;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.baiduMap.LocationService;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.AppUtil2;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.util.JsonUtil;
import com.lorlaren.materialshop.util.LocationPrefs;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.pages.home.HomeFragment;
import com.lorlaren.materialshop.pages.home.LocationActivity;
import com.lorlaren.materialshop.pages.materialspack.MaterialFragment;
import com.lorlaren.materialshop.pages.mine.MineFragment;
import com.lorlaren.materialshop.pages.mine.settings.SettingsActivity;
import com.lorlaren.materialshop.widget.AlertDialogUtil;
import com.lorlaren.materialshop.widget.HeadView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面，Fragment容器
 */
public class MainActivity extends BaseActivity {

    /** 打开默认tab页面的参数key */
    private static final String TAB_TYPE = "TAB_TYPE";
    /** 无效tab页 */
    private static final int NONE_TAB = 0;
    /** 打开主页 */
    public static final int MAIN_TAB = 1;
    /** 打开货源 */
    public static final int NEARLOC_TAB = 2;
    /** 打开我的页 */
    public static final int MINE_TAB = 3;

    /**
     * Pages in pager order, positions 0 to 3; index 2 must stay the QuotationFragment because
     * onActivityResult casts that entry.
     */
    private List<Fragment> fragmentList;
    private FragmentManager mFragmentManager;

    /**
     * Last tab read in onNewIntent; NONE_TAB means leave the current page as it is.
     */
    private int mTabType;
    private ViewPager mViewPager;
    private HeadView mHeadView;
    /** 退出时间 */
    private long mExitTime;
    // 定位
    private static final int REQUEST_LOCATION_CODE = 17;

    /**
     * Taken from the application instance in initUserLocation and used again in onDestroy and the
     * permission callback, so it must be set before those run.
     */
    private LocationService locationService;
    /**
     * Receives fixes from the location service. A fix with no city is skipped; any other fix is
     * copied into a LocationBean, saved through LocationPrefs and reported as a "location" event
     * with its coordinates.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or one without a city name is dropped before anything is saved.
            if (location == null || location.getCity() == null) {
                return;
            }
            LocationBean locationInfo = new LocationBean();
            // Coordinates are kept as strings, for example 31.2 becomes "31.2".
            locationInfo.setLatitude(String.valueOf(location.getLatitude()));
            locationInfo.setLontitude(String.valueOf(location.getLongitude()));
            // 城市名去掉"市"字再保存
            locationInfo.setCity(location.getCity().replace("市", ""));
            locationInfo.setCityCode(location.getCityCode());
            locationInfo.setCountry(location.getCountry());
            locationInfo.setCountryCode(location.getCountryCode());
            locationInfo.setDistrict(location.getDistrict());
            locationInfo.setAddr(location.getAddrStr());
            locationInfo.setProvince(location.getProvince());
            locationInfo.setStreet(location.getStreet());
            // The whole fix is logged as JSON at error level under the "Location" tag.
            LogUtil.logErrorWithTag("Location", JsonUtil.toJson(location));
            // The bean is saved and reported only when it holds a city.
            if (locationInfo.getCity() != null) {
                LocationPrefs locationPrefs = new LocationPrefs(getApplicationContext());
                locationPrefs.saveLocation(locationInfo);
                CustomEventData eventData = new CustomEventData();
                eventData.setLongitude(locationInfo.getLontitude());
                eventData.setLatitude(locationInfo.getLatitude());
                AnalyzeAgent.getInstance().onCustomEvent("location", eventData);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    };

    @Override
    protected String getPageId() {
        return "main_tab_materials_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks its views up in it.
        setContentView(R.layout.activity_main);
        findViews();
        initUserLocation();
        PushAgent.getInstance(this).onAppStart();
        // For analysis
        AnalyzeAgent.getInstance().onAppLaunch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session is closed while the page is
        // hidden.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化页面
     */
    private void findViews() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        // The header is set for page 0 here because the pager only reports later page changes.
        initHeadView(0);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // 设置视图
        fragmentList = new ArrayList<>();
        // The order of these adds fixes each page's position, which initHeadView, onNewIntent and
        // onActivityResult all rely on.
        fragmentList.add(new MaterialFragment());
        fragmentList.add(new HomeFragment());
        fragmentList.add(new QuotationFragment());
        fragmentList.add(new MineFragment());

        mFragmentManager = getSupportFragmentManager();

        FragmentListAdapter adapter = new FragmentListAdapter(mFragmentManager, fragmentList);
        mViewPager.setAdapter(adapter);
        // Each selected position rebuilds the header through initHeadView.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initHeadView(position);
            }
        });
        // Selecting the page the pager already starts on does not report a page change, which is
        // why initHeadView(0) was called above.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 初始化标题栏
     *
     * @param tabType 标题模式设置
     */
    private void initHeadView(int tabType) {
        // Calls before findViews has bound the header do nothing.
        if (mHeadView != null) {
            // Branches match pager positions 0 to 3; each branch sets its own title and right
            // button listeners, replacing those of the previous page.
            if (tabType == 0) {
                mHeadView.setTitle(getString(R.string.decoration_pkg));
                mHeadView.setRightOneBtn(R.mipmap.ic_setting, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingsActivity.startActivity(MainActivity.this);
                    }
                });
                mHeadView.setRightTwoBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomEventData data = new CustomEventData();
                        data.setType("home");
                        AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", data);
                        // The tap is recorded in both analytics agents before dialing. The number
                        // comes from the app info that StartUpActivity saved through AppInfoPrefs.
                        AnalyticsUtil.onEvent("Z0006");
                        // 拨打电话
                        AppUtil2.callPhone(MainActivity.this, AppInfoPrefs.getAppInfo(MainActivity.this)
                                .getApp_tel());
                    }
                });

            } else if (tabType == 1) {
                mHeadView.setTitle(getString(R.string.material_pkg));
                mHeadView.setRightOneBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtil2.callPhone(MainActivity.this, AppInfoPrefs.getAppInfo(MainActivity.this).getApp_tel());
                    }
                });
            } else if (tabType == 2) {
                mHeadView.setTitle(getString(R.string.title_quotation_fragment));
                mHeadView.setRightOneBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil2.callPhone(MainActivity.this, AppInfoPrefs.getAppInfo(MainActivity.this).getApp_tel());
                    }
                });
            } else if (tabType == MINE_TAB) {
                mHeadView.setTitle(getString(R.string.title_mine_fragment));
                // Only the mine page hides the left button and left text.
                mHeadView.setLeftBtnGone();
                mHeadView.setLeftTextGone();
                mHeadView.setRightOneBtn(R.mipmap.ic_setting, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsActivity.startActivity(MainActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Clears any activities above an existing MainActivity in the task and passes the wanted tab
     * in TAB_TYPE, which onNewIntent reads.
     */
    public static void startActivity(Activity activity, int tabType) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TAB_TYPE, tabType);
        activity.startActivity(intent);
    }

    /**
     * 根据传入的tab类型切换页面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra gives NONE_TAB. For example, MINE_TAB (3) selects position 3, the
            // MineFragment.
            mTabType = intent.getIntExtra(TAB_TYPE, NONE_TAB);
        }
        // A null intent keeps the previous mTabType, and before findViews has run the pager is
        // null and nothing is switched.
        if (mTabType != NONE_TAB && null != mViewPager) {
            mViewPager.setCurrentItem(mTabType);
        }
    }

    /**
     * 获取当前位置
     */
    private void initUserLocation() {
        // 获取位置服务实例,定位初始化//
        locationService = MSApplication.getInstance().locationService;
        // 注册定位监听器 //
        locationService.registerListener(mListener);
        // The "from" extra picks the option set. A value of 0 or a missing extra uses the default
        // client options, 1 uses getOption(), and any other value leaves the options unchanged.
        int startType = getIntent().getIntExtra("from", 0);
        //设置定位参数,定位客户端参数设置类//
        if (startType == 0) {
            // 默认：百度地图定位参数//
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (startType == 1) {
            // Options are set before start() so the first fix already uses them.
            locationService.setLocationOption(locationService.getOption());
        }
        //启动先获取定位权限,无权限申请权限
        if (AppUtil2.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 启动定位（百度地图SDK定位启动）
            locationService.start();
        } else {
            // Below Android 6 permissions are granted at install time, so there is no runtime
            // request.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in onRequestPermissionsResult under REQUEST_LOCATION_CODE,
                // which starts location if it is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_CODE);
            }
        }
    }

    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or one more than 2000 ms after the last, shows the hint and records
            // the time. A press within 2000 ms of that, for example at 1500 ms, finishes the
            // activity.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is consumed in both cases, so the default back handling never runs here.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped before the listener is unregistered, so no further fixes reach
        // mListener.
        AnalyzeAgent.getInstance().onAppTerminate();
        //停止定位服务
        locationService.stop();
        // 反注册资源
        locationService.unregisterListener(mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 11 carries the picked City under LocationActivity.CITY
        // and is handed to the page at position 2.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            ((QuotationFragment) fragmentList.get(2)).setTvCityText(
                    (City) data.getSerializableExtra(LocationActivity.CITY));
        }
    }

    /*
     * 申请权限获取定位信息的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only go through the superclass handling.
        if (requestCode == REQUEST_LOCATION_CODE) {
            //验证是否允许权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 启动定位//
                locationService.start();
            } else {
                // With the permission refused, location is not started and a one-button dialog
                // explains why.
                AlertDialogUtil.showOneButtonDialog(this, getString(R.string.no_location_permission),
                        null, null);
            }
        }

    }

}
