/*
 * Collects a reservation (name, phone, house area and city) for a materials package or service and
 * posts it as an order. onCreate copies the launch extras set by the two startToActivity overloads
 * into fields, then initView wires the views, pre-fills the city from the saved location and
 * resolves its server id through getCityId, and initData fills the promotion text. Area and city
 * can be picked on other screens and come back through onActivityResult. Tapping submit runs
 * checkOrderData, which validates the fields and then calls submitData; submitData unhooks the
 * submit button until a failure callback hooks it back, so extra taps do nothing while the request
 * is pending.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.analysis.data.analyze_lib.bean.CustomEventData;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.bean.CityBean;
import com.lorlaren.materialshop.bean.PreferentialInformation;
import com.lorlaren.materialshop.bean.ResultBean;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.PhoneUtil;
import com.lorlaren.materialshop.util.ApplyDesignerPrefs;
import com.lorlaren.materialshop.util.LocationPrefs;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.home.LocationActivity;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ToastView;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult; REQUEST_AREA is passed when the area picker is
     * opened from onClick, and REQUEST_CITY marks the city result.
     */
    public static final int REQUEST_CITY = 11;
    public static final int REQUEST_AREA = 12;

    private HeadView headView;
    private TextView pkgName;
    private TextView pkgPlan;
    private TextView realName;
    private EditText etRealName;
    private TextView phoneTip;
    private EditText etPhone;
    private TextView areaTip;
    private TextView etArea;
    private TextView submitOrder;
    private TextView callOrder;
    protected HeadView mHeadView;
    /**
     * Read from the "pkg_type" extra, -1 when absent; 5 and 1 change the title, 4 shows the
     * package name row, and the value is sent as enter_type.
     */
    private int type;//进入方式
    private int isfrom;
    private String name;//用户姓名
    private String phone;//手机号码
    /**
     * Only the displayed area text, used for the empty check; the order sends houseAreaID instead.
     */
    private String area;//订单面积
    private String houseAreaID;
    private String houseAreaName;
    private TextView tv_city;
    /**
     * Server city id, set either by getCityId from the saved location or by the city picker;
     * submitting is blocked while it is empty.
     */
    private String cityId;
    private TextView tv_ad;
    /**
     * Set only after the server accepts the order, to refuse a second submission.
     */
    private boolean isSubmit = false;
    private String package_id;
    private String package_name;

    /**
     * From the "pkgIdRelation" extra and sent as ext1; WebViewMaterial fills it with the JSON of
     * its relation map.
     */
    private String replace_id;

    /**
     * Fields are checked in order (name, phone, area, city, already submitted), and the first
     * failing check shows its prompt and stops. For example, with a name typed but the phone
     * empty, only "please enter phone number" is shown and no request is made. The area text is
     * filled only by the area picker, so the area check fails until one has been chosen.
     */
    private void checkOrderData() {
        name = etRealName.getText().toString();
        area = etArea.getText().toString();
        phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastView.showAutoDismiss("请输入姓名");
            return;
        } else if (StringUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss("请输入手机号码");
            return;
        } else if (StringUtils.isEmpty(area)) {
            ToastView.showAutoDismiss("请输入房屋面积");
            return;
        } else if (StringUtils.isEmpty(cityId)) {
            ToastView.showAutoDismiss("请选择城市");
            return;
        } else if (isSubmit) {
            ToastView.showAutoDismiss("您已成功提交订单");
            return;
        }

        submitData();

    }

    /**
     * 通过baiduCityID查找项目城市id
     *
     * @param baiduCityId
     */
    private void getCityId(String baiduCityId) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_location_city));
        params.addFormDataPart("baidu_city_id", baiduCityId);
        HttpRequest.post("http://api.materials.example/app/index.php", params, new MyBaseHttpRequestCallback<CityBean>() {
            @Override
            public void onLogicSuccess(CityBean cityBean) {

                if (cityBean != null && cityBean.getData() != null) {
                    cityId = cityBean.getData().getCity_id();
                }

            }

            @Override
            public void onFailure(int status, String message) {

                ToastView.showAutoDismiss(message);
            }

            @Override
            public void onLogicFailure(CityBean responseEntity) {
                ToastView.showAutoDismiss(responseEntity.getDescription());

            }
        });
    }

    /**
     * Requests promotion info with type "1"; tv_ad is replaced only when the returned description
     * is non-empty, and no failure handlers are overridden, so errors fall to the base callback.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_package_promotion));
        params.addFormDataPart("type", "1");
        HttpRequest.get("http://api.materials.example/app/index.php", params, new MyBaseHttpRequestCallback<PreferentialInformation>() {

            @Override
            public void onLogicSuccess(PreferentialInformation preferentialInformation) {
                String out_message = preferentialInformation.getData().getDescription();
                if (!StringUtils.isEmpty(out_message)) {

                    tv_ad.setText(out_message + "");

                }
            }
        });
    }


    /**
     * Title defaults to the materials package text and is replaced only for type 5 or 1; the back
     * button just finishes the activity.
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("主材包预约");
        if (type == 5) {
            mHeadView.setTitle("施工服务预约");

        } else if (type == 1) {
            mHeadView.setTitle("设计服务预约");

        }
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        headView = (HeadView) findViewById(R.id.head_view);
        pkgName = (TextView) findViewById(R.id.pkg_name);
        pkgPlan = (TextView) findViewById(R.id.pkg_plan);
        realName = (TextView) findViewById(R.id.real_name);
        etRealName = (EditText) findViewById(R.id.et_real_name);
        phoneTip = (TextView) findViewById(R.id.phone_tip);
        etPhone = (EditText) findViewById(R.id.et_phone);
        areaTip = (TextView) findViewById(R.id.area_tip);
        etArea = (TextView) findViewById(R.id.et_area);
        tv_city = (TextView) findViewById(R.id.city);
        submitOrder = (TextView) findViewById(R.id.submit_order);
        callOrder = (TextView) findViewById(R.id.call_order);
        tv_ad = (TextView) findViewById(R.id.tv_ad);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_pkg_name);
        // Package name row shows only for type 4, the type WebViewMaterial uses when it opens this
        // screen.
        if (type == 4) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
        submitOrder.setOnClickListener(this);
        callOrder.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        etArea.setOnClickListener(this);
        pkgName.setText(package_name);
        // Pre-fills the city from the stored location; with no stored city the text and cityId
        // stay empty until the picker is used.
        LocationPrefs pres = new LocationPrefs(getApplicationContext());
        LocationBean bean = pres.getLocation();
        if (bean != null && !StringUtils.isEmpty(bean.getCity())) {

            String city = bean.getCity();
            tv_city.setText(city);
            getCityId(bean.getCityCode());

        }
    }

    /**
     * 启动OrderActivity
     *
     * @param activity
     * @param type     进入方式
     */
    public static void startToActivity(Activity activity, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderActivity.class);
        intent.putExtra("pkg_type", type);
        activity.startActivity(intent);
    }

    /**
     * Carries the package name, id and relation JSON along with the entry type.
     */
    public static void startToActivity(Activity activity, String pkgname, String pkgId,String replace_id, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderActivity.class);
        intent.putExtra("pkgname", pkgname);
        intent.putExtra("pkgId", pkgId);
        intent.putExtra("pkgIdRelation", replace_id);
        intent.putExtra("pkg_type", type);
        activity.startActivity(intent);
    }

    /**
     * Logs the reservation as a custom analytics event before building the order form from the
     * validated fields.
     */
    private void submitData() {
        CustomEventData cusEvent = new CustomEventData();
        cusEvent.setName(name);
        cusEvent.setId(package_id);
        cusEvent.setMobile(phone);
        cusEvent.setArea(houseAreaID);
        cusEvent.setCity_id(cityId);
        AnalyzeAgent.getInstance().onCustomEvent("reserve_now", cusEvent);

        // Removes the submit listener so repeat taps are ignored while the request runs; both
        // failure callbacks put it back.
        submitOrder.setOnClickListener(null);
        RequestParams rParam = new RequestParams();
        rParam.addFormDataPart("action", getString(R.string.url_add_package_order));
        rParam.addFormDataPart("name", name);
        rParam.addFormDataPart("phone", phone);
        rParam.addFormDataPart("area_id", houseAreaID);
        rParam.addFormDataPart("enter_type", String.valueOf(type));
        rParam.addFormDataPart("city", cityId);
        rParam.addFormDataPart("src_id", package_id);
        rParam.addFormDataPart("ext1", replace_id);
        HttpRequest.post("https://api.materials.example/app/index.php", rParam, new MyBaseHttpRequestCallback<ResultBean>() {

            @Override
            public void onLogicSuccess(ResultBean result) {
                AnalyticsUtil.onEvent("Z0004");
                // Marks the order done, then closes the screen after the success toast.
                isSubmit = true;
                Toast.makeText(OrderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
                submitOrder.setOnClickListener(OrderActivity.this);
                Toast.makeText(OrderActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onLogicFailure(ResultBean result) {
                super.onLogicFailure(result);
                String description = result.getDescription();
                // Falls back to a "network error" message when the server gives no description.
                if (StringUtils.isEmpty(description)) {
                    description = "网络异常";
                }
                submitOrder.setOnClickListener(OrderActivity.this);
                Toast.makeText(OrderActivity.this, "" + description, Toast.LENGTH_SHORT).show();

            }

        });
    }

    @Override
    protected String getPageId() {
        return "material_detail_reserve";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results are handled; a cancelled picker leaves the city and area as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CITY && data != null) {
                City selectCity = (City) data.getSerializableExtra(LocationActivity.CITY);
                tv_city.setText("" + selectCity.getCity_name());
                cityId = selectCity.getCity_id();
            } else if (requestCode == REQUEST_AREA) {
                // Area id and name are read from shared preferences rather than the result intent,
                // so the picker must store them there before returning.
                houseAreaID = ApplyDesignerPrefs.getDesignerValue(getApplicationContext(),
                        HouseAreaforApplyDesignActivity.HOUSE_AREA_ID);
                houseAreaName = ApplyDesignerPrefs.getDesignerValue(getApplicationContext(),
                        HouseAreaforApplyDesignActivity.HOUSE_AREA_NAME);
                etArea.setText("" + houseAreaName);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The area field is a clickable TextView that opens the picker instead of taking typed
            // input.
            case R.id.et_area:
                Intent intent_area = new Intent(OrderActivity.this, HouseAreaforApplyDesignActivity.class);
                startActivityForResult(intent_area, REQUEST_AREA);
                break;
            case R.id.city:
                LocationActivity.startActivityForResult(OrderActivity.this);
                break;
            case R.id.submit_order:
                checkOrderData();
                break;
            case R.id.call_order:
                AnalyticsUtil.onEvent("Z0007");
                CustomEventData cusEvent = new CustomEventData();
                cusEvent.setId(package_id);
                cusEvent.setType("reserve");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", cusEvent);
                // Dials the app's service number taken from AppInfoPrefs.
                PhoneUtil.callPhone(OrderActivity.this, AppInfoPrefs.getAppInfo(OrderActivity.this).getApp_tel());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        replace_id = getIntent().getStringExtra("pkgIdRelation");
        package_name = getIntent().getStringExtra("pkgname");
        package_id = getIntent().getStringExtra("pkgId");
        // -1 marks a launch without an entry type, which keeps the default title and hides the
        // package row.
        type = getIntent().getIntExtra("pkg_type", -1);
        initView();
        initData();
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
