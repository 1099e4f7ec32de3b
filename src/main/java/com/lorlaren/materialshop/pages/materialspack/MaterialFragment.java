/*
 * Loads a paged list of materials into a pull-to-refresh list, and switches to a separate
 * pull-to-refresh empty view while nothing has been loaded. Both refresh layouts call onRefresh,
 * which sends the same replacing request as the first load from onViewCreated: page number, a
 * fixed page size of 24, and is_special 0. Other request codes append. A failure shows a toast and
 * switches to the empty view only if the list is still empty, and onFinish stops both refresh
 * spinners.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.MaterialAdapter;
import com.lorlaren.materialshop.bean.Material;
import com.lorlaren.materialshop.bean.MaterialBean;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 材料列表
 */
public class MaterialFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadListener {

    private List<Material> materials = new ArrayList<Material>();
    private MaterialAdapter adapter;
    private LoadMoreListView listView;
    /**
     * Request codes for initData: REQ_REFRESH clears materials before adding the response, and any
     * other code appends to it.
     */
    private static final int REQ_REFRESH = 0;
    private static final int REQ_LOADMORE = 1;


    private SwipeRefreshLayout mSwipeLayout;
    private SwipeRefreshLayout mSwipeLayoutEmptyView;

    // 请求参数
    private RequestParams params = new RequestParams();

    /**
     * Page number sent with each request; it starts at 1.
     */
    int page = 1;

    public MaterialFragment() {
        super();
    }

    private void initData(final int reqCode) {
        // A fresh RequestParams for each call keeps form parts from an earlier request out of this
        // one.
        params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_subject_list));
        params.addFormDataPart("page", page);
        params.addFormDataPart("page_size", "24");
        params.addFormDataPart("is_special", "0");
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<MaterialBean>() {
            @Override
            public void onLogicFailure(MaterialBean entity) {
                super.onLogicFailure(entity);
                String des = entity.getDescription();
                des = StringUtils.isEmpty(des) ? "网络异常" : des;
                Toast.makeText(mActivity, des, Toast.LENGTH_SHORT).show();

                // Materials already shown stay visible on failure; only an empty list switches to
                // the empty view, which can still be pulled to retry.
                if(materials.size()<=0){
                    mSwipeLayout.setVisibility(View.GONE);
                    mSwipeLayoutEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLogicSuccess(MaterialBean entity) {
                if (entity.getData() != null) {
                    // For example, with 24 items shown, a refresh that returns 24 leaves 24, while
                    // an append leaves 48.
                    if (reqCode == REQ_REFRESH) {
                        materials.clear();
                        materials.addAll(entity.getData().getList());
                    } else {
                        materials.addAll(entity.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), entity.getDescription(), Toast.LENGTH_SHORT).show();
                }
                // This runs even when data is null, so any logic success brings the list layout
                // back from the empty view.
                mSwipeLayout.setVisibility(View.VISIBLE);
                mSwipeLayoutEmptyView.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Concatenating with an empty string turns a null msg into the text "null" instead
                // of passing null to the toast.
                Toast.makeText(mActivity, msg + "", Toast.LENGTH_SHORT).show();

                if(materials.size()<=0){
                    mSwipeLayout.setVisibility(View.GONE);
                    mSwipeLayoutEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Either layout can start a refresh, so either may be showing a spinner, and both
                // are stopped.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayoutEmptyView.setRefreshing(false);
            }
        });
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        adapter = new MaterialAdapter(getActivity(), materials);
        listView.setAdapter(adapter);
        listView.setIsLoad(false);

        mSwipeLayoutEmptyView = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly_empty);

        mSwipeLayoutEmptyView.setColorSchemeColors(Color.parseColor("#3984f4"));
        // Both layouts use this fragment as their refresh listener, so pulling either one reruns
        // the first-page request.
        mSwipeLayoutEmptyView.setOnRefreshListener(this);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);

        mSwipeLayout.setColorSchemeColors(Color.parseColor("#3984f4"));
        mSwipeLayout.setOnRefreshListener(this);

        listView.setOnLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_list, container, false);
        return view;
    }

    @Override
    public void onLoad(LoadMoreListView view) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        initData(REQ_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first because the request callbacks use the adapter and both refresh
        // layouts.
        initData(REQ_REFRESH);
    }
}
