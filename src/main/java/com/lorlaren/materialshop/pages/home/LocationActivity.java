/*
 * Lets the user pick a city and returns it to the calling screen. onCreate builds the views, then
 * posts two requests that fill the full and hot city lists, which are shared with the adapter. The
 * side letter bar scrolls the list to a letter's section. Picking a listed city, or having the
 * server resolve the located city name, sets a result holding the City under CITY and finishes.
 * onResume reads the stored location each time and tells the adapter whether a located city is
 * available.
 */
package com.lorlaren.materialshop.pages.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.baiduMap.LocationBean;
import com.lorlaren.materialshop.bean.City;
import com.lorlaren.materialshop.bean.CityBean;
import com.lorlaren.materialshop.bean.CityListBean;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.pages.home.hotCity.CityListAdapter;
import com.lorlaren.materialshop.pages.home.hotCity.LocateState;
import com.lorlaren.materialshop.pages.home.hotCity.SideLetterBar;
import com.lorlaren.materialshop.util.LocationPrefs;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    private static final String TAG = LocationActivity.class.getSimpleName();
    /**
     * Extra key under which the chosen City travels back in the result intent.
     */
    public static final String CITY = "city_obj";
    public static final String KEY_PICKED_CITY = "picked_city";
    private CityListAdapter mCityAdapter;
    /**
     * Both lists are handed to the adapter by reference and filled in place by initData and
     * initHotData.
     */
    private List<City> mAllCities = new ArrayList<City>();
    private List<City> mHotCity = new ArrayList<City>();
    private ListView mListView;
    private SideLetterBar mLetterBar;
    private LocationBean locationBean;
    private HeadView mHeadView;

    private void getCityData() {
        // Each request shows the loading dialog and dismisses it in its own onFinish; the full and
        // hot lists are fetched independently.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", this.getString(R.string.url_get_city_list));
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<CityListBean>() {
            @Override
            public void onLogicSuccess(CityListBean data) {
                if (data != null && data.getData() != null) {
                    // A null body or null data leaves the current list untouched.
                    initData(data.getData());
                }
            }

            @Override
            public void onLogicFailure(CityListBean data) {
                String errorMsg = data.getDescription();
                // Shows the server's own description as the message.
                ToastView.showAutoDismiss(errorMsg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Shows the transport error text passed to onFailure.
                ToastView.showAutoDismiss(strMsg);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissLoadingDialog();
            }
        });
    }

    private void getHotCityData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", this.getString(R.string.url_get_hot_city_list));
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<CityListBean>() {
            @Override
            public void onLogicSuccess(CityListBean data) {
                if (data != null && data.getData() != null) {
                    // Fills only the hot list; the full list comes from getCityData.
                    initHotData(data.getData());
                }
            }

            @Override
            public void onLogicFailure(CityListBean data) {
                String errorMsg = data.getDescription();
                ToastView.showAutoDismiss(errorMsg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastView.showAutoDismiss(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissLoadingDialog();
            }
        });
    }

    private void initHeadView() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.select_city));
        mHeadView.setLeftBtn(R.mipmap.back_white,new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHeadView();
        // The adapter gets both shared lists and draws the hot cities and the full list from them.
        mCityAdapter = new CityListAdapter(this, mAllCities, mHotCity);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                Intent intent = new Intent();
                // The caller reads the chosen City from the result intent under CITY.
                intent.putExtra(CITY, city);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLocateClick() {
                // Starts locating only when the application holds a location service; the outcome
                // is not handled in this method.
                if (MSApplication.getInstance().locationService != null) {
                    MSApplication.getInstance().locationService.start();
                }
            }

            @Override
            public void onLocateCityClick(String cityName) {
                RequestParams params = new RequestParams();
                params.addFormDataPart("action", getString(R.string.url_get_location_city));
                // The located city name goes out in the city-id form field; the server answers
                // with the matching City.
                params.addFormDataPart("baidu_city_id", cityName);
                HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<CityBean>() {
                    @Override
                    public void onLogicSuccess(CityBean data) {
                        if (data != null && data.getData() != null) {
                            Intent intent = new Intent();
                            // Uses the same result contract as a direct pick, so the caller
                            // handles both the same way.
                            intent.putExtra(CITY, data.getData());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onLogicFailure(CityBean data) {
                        String errorMsg = data.getDescription();
                        ToastView.showAutoDismiss(errorMsg);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        ToastView.showAutoDismiss(strMsg);
                    }
                });
            }
        });
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView tvOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to the list position of that section, and
                // setSelection scrolls there.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
    }

    public static void startActivityForResult(Activity activity) {
        // Request code 11; the caller's onActivityResult should match it and read CITY from the
        // returned intent.
        activity.startActivityForResult(new Intent(activity, LocationActivity.class), 11);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    public void initData(ArrayList<City> cityList) {
        // A null list is ignored; otherwise the contents are replaced, not appended.
        if (null != cityList) {
            mAllCities.clear();
            mAllCities.addAll(cityList);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    public void initHotData(ArrayList<City> cityList) {
        if (null != cityList) {
            mHotCity.clear();
            mHotCity.addAll(cityList);
            mCityAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
        // Posting to the head view starts both requests on a later pass of the main thread, after
        // onCreate has returned.
        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                getCityData();
                getHotCityData();
            }
        });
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
        // The stored location is read on every resume, so a location saved while the page was
        // paused shows up. The adapter gets FAILED with no city when nothing is stored, and SUCCESS
        // with the stored name and code otherwise.
        LocationPrefs prefs = new LocationPrefs(getApplicationContext());
        final LocationBean bean = prefs.getLocation();
        if (bean == null) {
            mCityAdapter.updateLocateState(LocateState.FAILED, null, null);
        } else {
            mCityAdapter.updateLocateState(LocateState.SUCCESS, bean.getCity(), bean.getCityCode());
        }
    }

    /**
     * Callbacks for a picked city and for a locate request.
     */
    public interface OnCityClickListener {
        void onCityClickListener(City city);
        void onLocateClickListener();
    }
}
