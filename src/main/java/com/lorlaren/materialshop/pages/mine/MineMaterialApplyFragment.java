/*
 * Backs the order list on the profile page. onResume starts a refresh when the user is logged in,
 * and the pull widget's callbacks start a refresh or a load more. Both go through fetchOrders,
 * which sets the page part and posts the request; its callbacks update packageOrderList, which the
 * adapter reads, and pick between the error and no-order empty views. A failed load more steps the
 * page part back with resetLastPage. Cancelling goes from the adapter's delete listener through a
 * confirm dialog to doDeleteApply, which refreshes from page 1 on success.
 */
package com.lorlaren.materialshop.pages.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.PackageOrderAdapter;
import com.lorlaren.materialshop.bean.PackageOrder;
import com.lorlaren.materialshop.bean.PackageOrderListData;
import com.lorlaren.materialshop.bean.ResultBean;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.Part;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.MainActivity;
import com.lorlaren.materialshop.widget.AlertDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshBase;
import com.lorlaren.materialshop.widget.pull2refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Paged list of the user's package orders, with pull-down refresh and pull-up load more. One
 * RequestParams serves from one refresh to the next, and its "page" part records the last page requested.
 */
public class MineMaterialApplyFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {

    /**
     * Page name reported to the analytics calls in setUserVisibleHint.
     */
    private final static String TAG = MineMaterialApplyFragment.class.getSimpleName();

    /**
     * Any action other than PULL_DOWN_REFRESH is handled as load more in fetchOrders.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    /**
     * Passed on load more; fetchOrders compares against it to decide on the no-more-data toast and
     * the page rollback.
     */
    private static final int PULL_UP_LOAD_MORE = 0x22;
    /**
     * Shown when a successful answer leaves the list empty; its button leads to the main tab.
     */
    private View emptyView_no_data;

    private int accountBalacne;
    private ListView listView;
    private PackageOrderAdapter adapter;
    /**
     * Single list shared with the adapter: refreshes clear and refill it, and load more appends to
     * it.
     */
    private List<PackageOrder> packageOrderList = new ArrayList<PackageOrder>();
    /**
     * Shown on failure while nothing is listed yet.
     */
    private View emptyView;
    private PullToRefreshListView expandableRefreshView;
    /**
     * Built in initParams with the action and pagesize. The page part is added by the first fetch.
     */
    private RequestParams params;
    /**
     * Stored in onAttach and used as the adapter's context.
     */
    private Activity activity;
    /**
     * Set in onCreate; until then setUserVisibleHint records no analytics.
     */
    private boolean isCreated;

    private void doDeleteApply(String orderId) {
        // A local RequestParams, so cancelling never touches the paging params of the list.
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_del_package_order));
        params.addFormDataPart("order_id", orderId);
        params.addFormDataPart("type", "[1,2,3,4]");

        HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<ResultBean>() {

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                super.onFailure(statusCode, errorMessage);
                ToastView.showAutoDismiss(errorMessage);
            }

            @Override
            public void onLogicFailure(ResultBean bean) {
                super.onLogicFailure(bean);
                ToastView.showAutoDismiss(bean.getDescription());
            }

            @Override
            public void onLogicSuccess(ResultBean bean) {
                super.onLogicSuccess(bean);
                ToastView.showAutoDismiss(bean.getDescription());
                // After a cancellation succeeds, the list is reloaded from page 1; a page left
                // meanwhile reloads when it resumes.
                if (isAdded()) {
                    fetchOrders(PULL_DOWN_REFRESH);
                }
            }
        });
    }

    private void fetchOrders(final int action) {
        // Both empty views are hidden while a request is in flight; the callbacks show the right
        // one again.
        emptyView_no_data.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        switch (action) {
            case PULL_DOWN_REFRESH:
                // Built anew, so the page part left by earlier pages goes and page 1 is the only one.
                initParams();
                params.addFormDataPart("page", "1");
                break;
            default:
                // Load more bumps the stored page, so page "2" becomes "3"; if no page part
                // exists, the params are sent unchanged.
                for (Part p : params.getFormParams()) {
                    if ("page".equals(p.getKey())) {
                        String nextPage =
                                Integer.parseInt(p.getValue()) + 1 + "";
                        // The old part is removed before the new one is added, so only one page
                        // part is sent; breaking right after stops the iteration over the changed
                        // list.
                        params.getFormParams().remove(p);
                        params.addFormDataPart("page", nextPage);
                        break;
                    }
                }
                break;
        }

        HttpRequest.post("https://api.shop.example/app/index.php", params,
                new MyBaseHttpRequestCallback<PackageOrderListData>() {

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        super.onFailure(statusCode, errorMessage);
                        ToastView.showAutoDismiss(errorMessage);
                        // Rows already shown stay on failure, and the error view appears only when
                        // nothing is listed.
                        if (packageOrderList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            expandableRefreshView.setEmptyView(emptyView);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            emptyView_no_data.setVisibility(View.GONE);
                        }
                        // A failed load more steps the page back, so the next pull asks for the
                        // same page again.
                        if (action == PULL_UP_LOAD_MORE) {
                            resetLastPage();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the widget's refreshing state once the request is done.
                        expandableRefreshView.onRefreshComplete();
                    }

                    @Override
                    public void onLogicFailure(PackageOrderListData bean) {
                        super.onLogicFailure(bean);
                        String msg = bean.getDescription();
                        ToastView.showAutoDismiss(StringUtils.isEmpty(msg) ? "网络异常" : msg);
                        if (packageOrderList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            expandableRefreshView.setEmptyView(emptyView);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            emptyView_no_data.setVisibility(View.GONE);
                        }
                        if (action == PULL_UP_LOAD_MORE) {
                            resetLastPage();
                        }
                    }

                    @Override
                    public void onLogicSuccess(PackageOrderListData bean) {
                        // A refresh (page 1) replaces the rows, even with an empty page.
                        if (action == PULL_DOWN_REFRESH) {
                            // Clearing only on success keeps the old rows on screen if a refresh
                            // fails.
                            packageOrderList.clear();
                        }
                        // A missing data object or list counts the same as an empty page.
                        if (bean.getData() != null && bean.getData().getList() != null
                                && bean.getData().getList().size() > 0) {
                            // A page's rows go after the rows shown.
                            packageOrderList.addAll(bean.getData().getList());
                        } else {
                            // Only a load more tells the user there is no more data.
                            if (action == PULL_UP_LOAD_MORE && isAdded()) {
                                ToastView.showAutoDismiss(getString(R.string.no_more_data));
                            }
                        }
                        // The adapter reads packageOrderList, so a redraw is all it needs.
                        adapter.notifyDataSetChanged();
                        // If the list is still empty after a success, the no-order view replaces
                        // the error one.
                        if (packageOrderList.size() == 0) {
                            emptyView_no_data.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            expandableRefreshView.setEmptyView(emptyView_no_data);
                        } else {
                            emptyView_no_data.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                });

    }

    private void initParams() {
        params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_order_list));
        params.addFormDataPart("pagesize", "10");
    }

    private void initViews(View view) {
        // Inflated once per view creation and reused for every later empty state.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
        emptyView_no_data =
                LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_no_order, null);
        emptyView_no_data.findViewById(R.id.empty_view_to_buy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startActivity(getActivity(), MainActivity.MAIN_TAB);
                    }
                });
        expandableRefreshView = (PullToRefreshListView) view.findViewById(R.id.expandable_listview);
        listView = expandableRefreshView.getRefreshableView();
        // This fragment's onPullDownRefresh and onPullUpRefresh receive the widget's pull
        // gestures.
        expandableRefreshView.setOnRefreshListener(this);

        adapter = new PackageOrderAdapter(activity, packageOrderList);
        adapter.setDeleteListener(new PackageOrderAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(final String orderId) {
                // The left button confirms and sends the cancel request; the right button runs
                // nothing here.
                AlertDialogUtil.showTwoButtonDialog(
                        getActivity(), "确定取消预约?", null, new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onLeftButtonClickListener() {
                                doDeleteApply(orderId);
                            }

                            @Override
                            public void onRightButtonClickListener() {

                            }
                        });
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 还原最后一页的页码
     */
    private void resetLastPage() {
        for (Part p : params.getFormParams()) {
            if ("page".equals(p.getKey())) {
                // Steps the page back by one without going below 1: "3" becomes "2", and "1" stays
                // "1".
                int curPage = Integer.parseInt(p.getValue());
                String resetPage = "1";
                if(curPage > 1){
                    resetPage = curPage - 1 + "";
                }
                // Same remove-then-add as in load more, so exactly one page part remains.
                params.getFormParams().remove(p);
                params.addFormDataPart("page", resetPage);
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context is expected to be an Activity; the cast fails otherwise.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mine_case, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPullDownRefresh() {
        fetchOrders(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        fetchOrders(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginManager.isLoggedIn()) {
            // Each resume reloads page 1, so changes made on other pages show up on return; a
            // logged-out user gets no request.
            fetchOrders(PULL_DOWN_REFRESH);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Params are built before the views, so a pull up before any refresh still finds them.
        initParams();
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreate, as from a pager adapter; the flag keeps
        // those calls from being recorded.
        if (isCreated) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(TAG);
            } else {
                MobclickAgent.onPageEnd(TAG);
            }
        }
    }
}
