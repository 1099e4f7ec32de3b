/*
 * Shows one material package as two swipeable pages, an introduction and a detail fragment, under
 * a banner image and above a bottom bar for buying or calling. startActivity packs the package id,
 * name, page URL and image URL into the intent. onCreate reads these into fields before initView,
 * which needs them for the header title, the fragment arguments and the banner. The radio group
 * and the ViewPager drive each other so the checked tab follows the page. While started, the
 * activity listens on EventBus for Boolean events that show or hide the banner.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.FragmentListAdapter;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.AppUtil2;
import com.lorlaren.materialshop.util.ScreenUtil;
import com.lorlaren.materialshop.view.ImageLoaderHelper;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空间材料
 */
public class MaterialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys for the intent extras and fragment arguments: PKG_ID, PKG_NAME and PKG_H5_URL serve
     * both, while PKG_IMAGE_URL is used only in the intent.
     */
    public static final String PKG_ID = "pkg_id";
    public static final String PKG_NAME = "pkg_name";
    public static final String PKG_H5_URL = "pkg_url";
    public static final String PKG_IMAGE_URL = "imag_url";
    private RadioGroup radio_group;
    protected HeadView mHeadView;
    private ViewPager viewPager;
    private LinearLayout llBottom;
    private FragmentManager mFragmentManager;
    private ImageView iv_ad;
    private String imgUrl;

    /**
     * Reads pkgName, so it must run after onCreate has filled that field. A null name shows as the
     * text "null" through the string concatenation.
     */
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(pkgName + "");
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeadView.setRightOneBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.onEvent("Z0009");
               AppUtil2.callPhone(getApplication(), AppInfoPrefs.getAppInfo(MaterialActivity.this).getApp_tel());
            }
        });
    }

    private String pkgId;
    private String pkgName;
    private String pkgUrl;
    /**
     * Kept as fields so onClick can ask the detail fragment for its relation data.
     */
    MaterialDetailFragment materialDetailFragment;
    MaterialIntroductionFragment materialIntroductionFragment;
    private LinearLayout llBuyButton;
    private LinearLayout llToChat;


    private void initView() {
        initHead();
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        radio_group = findViewById(R.id.radio_group);
        viewPager = findViewById(R.id.viewPager);
        llBottom = findViewById(R.id.ll_bottom);
        llBuyButton = findViewById(R.id.ll_buy_button);
        llToChat = findViewById(R.id.ll_to_chat);
        llBuyButton.setOnClickListener(this);
        llToChat.setOnClickListener(this);

        // Page order matches the radio buttons: index 0 is the introduction for rb1 and index 1 is
        // the detail for rb2.
        fragmentList = new ArrayList<>();
        materialIntroductionFragment = new MaterialIntroductionFragment();
        Bundle bundle = new Bundle();
        // The introduction receives the page URL, id and name; the detail fragment below receives
        // only the id.
        bundle.putString(PKG_H5_URL, pkgUrl);
        bundle.putString(PKG_ID, pkgId);
        bundle.putString(PKG_NAME, pkgName);
        materialIntroductionFragment.setArguments(bundle);
        fragmentList.add(materialIntroductionFragment);

        materialDetailFragment = new MaterialDetailFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString(PKG_ID, pkgId);
        materialDetailFragment.setArguments(bundle2);
        fragmentList.add(materialDetailFragment);

        mFragmentManager = getSupportFragmentManager();
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(mFragmentManager, fragmentList);
        viewPager.setAdapter(fragmentListAdapter);
        // A limit of 3 is above the two pages, so both fragments stay attached once created and
        // keep their state when swiped away.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the group's child at each position being the button for that page.
                // Checking it fires onCheckedChanged below, which asks for the page already
                // showing.
                radio_group.check(radio_group.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than rb1 and rb2 leave the page unchanged.
                switch (checkedId) {
                    case R.id.rb1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = iv_ad.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        // The banner is screen width and a quarter as tall; for example, 1080 px wide gives 270
        // px.
        layoutParams.height = (int) (layoutParams.width * 0.25);
        iv_ad.setLayoutParams(layoutParams);

        ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();
        imageLoaderHelper.displayImage(imgUrl, iv_ad);

    }

    private List<Fragment> fragmentList;

    public static void startActivity(Activity activity, String pkgId, String pkgName, String pkg_h5_url, String pkg_image_url) {
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.putExtra(PKG_ID, pkgId);
        intent.putExtra(PKG_NAME, pkgName);
        intent.putExtra(PKG_H5_URL, pkg_h5_url);
        intent.putExtra(PKG_IMAGE_URL, pkg_image_url);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        pkgId = getIntent().getStringExtra(PKG_ID);
        pkgName = getIntent().getStringExtra(PKG_NAME);
        pkgUrl = getIntent().getStringExtra(PKG_H5_URL);
        imgUrl = getIntent().getStringExtra(PKG_IMAGE_URL);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking is paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so banner events posted while the activity
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes a view: true shows the banner and false hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopEvent(final Boolean visible) {
        if (visible) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llBuyButton) {
            AnalyticsUtil.onEvent("Z0003");
            // Starts empty and takes the detail fragment's relation data only when that is
            // non-empty, so OrderActivity never gets null for this argument.
            String nonStandardBudgetId="";
            if (!StringUtils.isEmpty(materialDetailFragment.getRelationData())) {
                nonStandardBudgetId = materialDetailFragment.getRelationData();
            }
            OrderActivity.startToActivity(this, pkgName, pkgId, nonStandardBudgetId, 4);
        } else if (v == llToChat) {
            AnalyticsUtil.onEvent("Z0008");
            // Dials the service phone number held in the stored app info, the same number the
            // header's contact button calls.
            AppUtil2.callPhone(MaterialActivity.this, AppInfoPrefs.getAppInfo(this).getApp_tel());
        }
    }
}
