/*
 * Quotation page that collects floor area, building name, phone, decoration level and city, then
 * posts them as a package order. onViewCreated binds the views and fetches an ad for the banner.
 * One click handler sends taps to order checking, a phone call, the level picker dialog or the
 * city picker. The picked city comes back through MainActivity.onActivityResult into
 * setTvCityText, and the level and city id stay in fields until submitData reads them.
 */
package com.lorlaren.materialshop.pages;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.view.ImageLoaderHelper;
import com.lorlaren.materialshop.bean.AdBean;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.bean.ResultBean;
import com.lorlaren.materialshop.util.AppInfoPrefs;
import com.lorlaren.materialshop.util.AppUtil2;
import com.lorlaren.materialshop.util.ScreenUtil;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.home.LocationActivity;
import com.lorlaren.materialshop.widget.ToastView;

import org.apache.commons.lang3.StringUtils;

/**
 * 报价
 */

public class QuotationFragment extends BaseFragment implements View.OnClickListener {

    private EditText etArea;
    private EditText etBuildingName;
    private EditText etPhone;
    private TextView tvCity;
    private TextView submitOrder;
    private TextView callOrder;
    /**
     * Dialog choices; the chosen index plus 1 becomes level.
     */
    String[] items = {"高档", "中档", "低档"};
    private TextView tvDecorateLevel;
    /**
     * Stays 0 until a choice is made in simpleList, then 1 to 3.
     */
    private int level;
    private String area;
    private String building;
    private String phone;
    private ImageView iv_ad;
    private TextView tv_ad;
    /**
     * Null until setTvCityText runs, then sent as city_id.
     */
    private String cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();

    }

    /**
     * Area and phone are required and the building name may be empty. Area is checked first, so
     * only the first missing field is reported.
     */
    private void checkOrderData() {
        area = etArea.getText().toString();
        building = etBuildingName.getText().toString();
        phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(area)) {
            ToastView.showAutoDismiss("请输入房屋面积");
        } else if (StringUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss("请输入手机号码");
        }
        else {
            submitData();
        }
    }

    /**
     * Requests ads of type 3 and shows the first entry. An empty list leaves the image URL and the
     * text as empty strings.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_ad_info));
        params.addFormDataPart("ad_type", "3");
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<AdBean>() {

            @Override
            public void onLogicSuccess(AdBean adBean) {
                String ad_info = "";
                String ad_pic = "";
                if (adBean.getData().size() > 0) {
                    ad_pic = adBean.getData().get(0).getAd_pic();
                    ad_info = adBean.getData().get(0).getAd_info();
                }
                new ImageLoaderHelper().displayImage(ad_pic, iv_ad);
                tv_ad.setText(ad_info + "");

            }
        });
    }

    private void initView(View view) {
        etArea = (EditText) view.findViewById(R.id.et_area);
        etBuildingName = (EditText) view.findViewById(R.id.et_building_name);
        tvDecorateLevel = (TextView) view.findViewById(R.id.tv_decorate_level);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        submitOrder = (TextView) view.findViewById(R.id.submit_order);
        callOrder = (TextView) view.findViewById(R.id.call_order);
        iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
        tv_ad = (TextView) view.findViewById(R.id.tv_ad);

        submitOrder.setOnClickListener(this);
        callOrder.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvDecorateLevel.setOnClickListener(this);

        // The banner spans the screen width at a quarter of that as its height, for example 1080
        // wide gives 270 high.
        ViewGroup.LayoutParams lp = iv_ad.getLayoutParams();
        lp.width = ScreenUtil.getScreenWidth(mActivity);
        lp.height = (int) (lp.width * 0.25);
        iv_ad.setLayoutParams(lp);
    }

    /**
     * Sends the fields captured by checkOrderData plus the chosen level and city id; name, type,
     * package_id and replace_id are fixed values.
     */
    private void submitData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_add_package_order));
        params.addFormDataPart("name", "");
        params.addFormDataPart("phone", phone);
        params.addFormDataPart("area", area);
        params.addFormDataPart("level", String.valueOf(level));
        params.addFormDataPart("type", "2");
        params.addFormDataPart("building", building);
        params.addFormDataPart("package_id", "0");
        params.addFormDataPart("replace_id", "0");
        params.addFormDataPart("city_id", cityId);

        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<ResultBean>() {

            @Override
            public void onLogicFailure(final ResultBean response) {
                // Shows the server's description, or "网络异常" when it is empty.
                super.onLogicFailure(response);
                String des = response.getDescription();
                if (StringUtils.isEmpty(des)) {
                    des = "网络异常";
                }
                Toast.makeText(mActivity, des, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(final int errorNo, final String strMsg) {
                super.onFailure(errorNo, strMsg);
                Toast.makeText(mActivity, strMsg + "", Toast.LENGTH_SHORT).show();
            }

            // Success only shows a toast; the form is left filled in.
            @Override
            public void onLogicSuccess(ResultBean resultBean) {
                Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView has its own case.
        switch (v.getId()) {
            case R.id.submit_order:
                checkOrderData();
                break;
            case R.id.call_order:
                AppUtil2.callPhone(mActivity, AppInfoPrefs.getAppInfo(getContext()).getApp_tel());
                break;
            case R.id.tv_decorate_level:
                simpleList();
                break;
            case R.id.tv_city:
                LocationActivity.startActivityForResult(mActivity);
                break;
        }
    }

    /**
     * Does nothing if the view has not been created yet, so the picked city is not kept.
     */
    public void setTvCityText(City city) {
        if (tvCity != null) {
            tvCity.setText(city.getCity_name() + "");
            cityId = city.getCity_id();
        }
    }

    /**
     * 简单的列表对话框
     */
    public void simpleList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("选择等级");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvDecorateLevel.setText(items[which]);
                // For example, "高档" at index 0 gives level 1 and "低档" gives 3.
                level = which + 1;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
