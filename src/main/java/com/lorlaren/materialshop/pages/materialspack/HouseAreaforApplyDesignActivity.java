/*
 * Shows a pull-to-refresh list of house areas loaded from the server. When one is tapped, it
 * stores that area's id and name through ApplyDesignerPrefs, returns RESULT_OK and closes.
 * onCreate builds the views once, and each onResume posts a new request. A successful response
 * lands in tmpList, and fetchDataFinished copies it into the list the BudgetAdapter was built
 * with. Network and logic failures show a toast, end the refresh and make the list visible again.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.BudgetAdapter;
import com.lorlaren.materialshop.bean.HouseArea;
import com.lorlaren.materialshop.bean.HouseAreaBean;
import com.lorlaren.materialshop.util.ApplyDesignerPrefs;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshBase;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 房产面积
 */
public class HouseAreaforApplyDesignActivity extends BaseActivity {
    private HeadView mHeadView;
    private ListView listview;
    private PullToRefreshListView pull_to_refresh_budget_listview;
    private BudgetAdapter adapter;
    private View emptyView;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the current data.
     */
    private List<HouseArea> list = new ArrayList<>();
    /**
     * Data from the latest successful response. fetchDataFinished treats null as nothing to show.
     */
    private List<HouseArea> tmpList;
    private void initHead() {
        LogUtil.logVerbose(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        // Inflated without a parent, and only set as the list's empty view when a success brings
        // null data.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        pull_to_refresh_budget_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_budget_listview);
        // Pull-down stays enabled until the first success switches the mode off in
        // fetchDataFinished.
        pull_to_refresh_budget_listview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        pull_to_refresh_budget_listview.setPullLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setReleaseLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setRefreshingLabel(getResources().getString(R.string.loading));

        // The adapter and the click listener go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        listview = pull_to_refresh_budget_listview.getRefreshableView();
        adapter = new BudgetAdapter(this, this.list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id and name are saved under the keys declared below before the
                // result is set and the screen closes.
                ApplyDesignerPrefs.saveDesignerValue(HouseAreaforApplyDesignActivity.this.getApplicationContext(), HOUSE_AREA_ID, list.get(position).getId());
                ApplyDesignerPrefs.saveDesignerValue(HouseAreaforApplyDesignActivity.this.getApplicationContext(), HOUSE_AREA_NAME, list.get(position).getName());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void fetchDataFinished() {
        // The refresh indicator ends whether or not data arrived.
        pull_to_refresh_budget_listview.onRefreshComplete();
        //fetch success
        if (null != tmpList) {
            // On success the pull gesture is turned off and the list, hidden by fetchBudgetList,
            // is shown again.
            pull_to_refresh_budget_listview.setMode(PullToRefreshBase.MODE_DISABLED);
            pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(tmpList);
            adapter.notifyDataSetChanged();
        } else {
            // Null data sets the empty view and leaves the old contents of list in place.
            listview.setEmptyView(emptyView);
        }
    }

    //fetch
    private void fetchBudgetList() {
        // The list stays hidden while loading. A failed fetch ends the refresh and shows the list
        // as it was.
        pull_to_refresh_budget_listview.setRefreshing(true);
        pull_to_refresh_budget_listview.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        // The server operation is chosen by the action form field, whose value comes from string
        // resources.
        params.addFormDataPart("action", getString(R.string.url_get_area_list));

        HttpRequest.post("http://api.shop.example/app/index.php",
                params, new MyBaseHttpRequestCallback<HouseAreaBean>() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // Concatenating with "" turns a null message into the text "null".
                        Toast.makeText(HouseAreaforApplyDesignActivity.this, "" + strMsg, Toast.LENGTH_SHORT).show();
                        pull_to_refresh_budget_listview.onRefreshComplete();
                        pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLogicFailure(HouseAreaBean result) {
                        super.onLogicFailure(result);
                        String msg = result.getDescription();
                        // StringUtils.isEmpty covers both null and "", so either falls back to
                        // 网络异常.
                        if (StringUtils.isEmpty(msg)) {
                            msg = "网络异常";
                        }
                        Toast.makeText(HouseAreaforApplyDesignActivity.this, msg, Toast.LENGTH_SHORT).show();
                        pull_to_refresh_budget_listview.onRefreshComplete();
                        pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLogicSuccess(HouseAreaBean result) {
                        // Only a logic success passes data on; fetchDataFinished then either fills
                        // the list or sets the empty view.
                        tmpList = result.getData();
                        fetchDataFinished();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Preference keys under which the chosen area's id and name are stored.
     */
    public static final String HOUSE_AREA_ID = "area_id";
    public static final String HOUSE_AREA_NAME = "area_name";
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, HouseAreaforApplyDesignActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_4_apply_design);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front.
        fetchBudgetList();
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
