/*
 * Shows the home screen: a pull-to-refresh list of materials under a header that holds a banner
 * carousel and shortcut tiles. onViewCreated calls initView, which wires the refresh layout, binds
 * the adapter to the shared materials list and adds the header, and then calls initData. initData
 * posts one form request; its callback replaces the list contents in place, feeds the banner and
 * finally clears the refresh indicator. A pull-to-refresh runs the same request again.
 */
package com.lorlaren.materialshop.pages.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.MaterialAdapter;
import com.lorlaren.materialshop.bean.Material;
import com.lorlaren.materialshop.bean.MaterialBean;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    ListView listview;
    MaterialAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    List<Material> materials = new ArrayList<>();
    private View listViewHeader;
    private ImageCycleView circleRecommendPkg;
    private SwipeRefreshLayout mSwipeLayout;

    private void initData() {
        RequestParams params = new RequestParams();
        // Asks only for page 1 with the special flag set, so every load, including a refresh,
        // replaces the first page rather than appending.
        params.addFormDataPart("action", getString(R.string.url_get_subject_list));
        params.addFormDataPart("page", "1");
        params.addFormDataPart("is_special", "1");
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<MaterialBean>() {
            @Override
            public void onLogicSuccess(MaterialBean data) {
                // The list is replaced only when the whole data chain is non-null; otherwise the
                // items already shown stay as they are.
                if(data != null && data.getData()!= null && data.getData().getList() != null) {
                    materials.clear();
                    materials.addAll(data.getData().getList());
                    adapter.notifyDataSetChanged();
                }
                // The banner is checked apart from the list, so a response can update one without
                // the other.
                if(data != null && data.getData()!= null && data.getData().getBanner() != null) {
                    circleRecommendPkg.setImageResources(data.getData().getBanner(), new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void onImageClick(int position, View imageView) {
                        }
                    }, 0);
                }

            }

            @Override
            public void onLogicFailure(MaterialBean data) {
                super.onLogicFailure(data);
                String errorMsg = data.getDescription();
                // An empty or null server description falls back to a fixed network-error message.
                errorMsg = StringUtils.isEmpty(errorMsg) ? "网络异常" : errorMsg;
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the pull-to-refresh spinner when the request finishes; after the first
                // load, where no spinner was shown, the call changes nothing.
                mSwipeLayout.setRefreshing(false);
            }

        });
    }

    private void initListViewHeader() {
        listViewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommendlistview_header, null);
        circleRecommendPkg = (ImageCycleView) listViewHeader.findViewById(R.id.circle_recommend_pkg);
        // Only the construct and design tiles open a page; this tile and the decoration tile have
        // empty handlers.
        listViewHeader.findViewById(R.id.rl_material_pkg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listViewHeader.findViewById(R.id.rl_contruct_pkg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type code 5 makes ServiceApplyActivity show its construction title and booking
                // label; false keeps its bottom bar and contact button.
                ServiceApplyActivity.startActivity(getActivity(), "http://m.shop.example/app/jcb/0100/construct.php", 5, false);
            }
        });
        listViewHeader.findViewById(R.id.rl_design_pkg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type code 1 selects the design title and booking label in ServiceApplyActivity.
                ServiceApplyActivity.startActivity(getActivity(), "http://m.shop.example/app/jcb/0100/design.php", 1, false);
            }
        });
        listViewHeader.findViewById(R.id.rl_decoration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The header takes list position 0, so adapter item n sits at list position n + 1.
        listview.addHeaderView(listViewHeader);
    }

    private void initView(View v) {

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#3984f4"));
        mSwipeLayout.setOnRefreshListener(this); //设置刷新监听器

        listview = (ListView) v.findViewById(R.id.listview);
        // The adapter holds the same materials list that initData later fills.
        adapter = new MaterialAdapter(getActivity(), materials);
        listview.setAdapter(adapter);
        initListViewHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the request callbacks use the adapter, the banner view
        // and the refresh layout it sets up.
        initView(view);
        initData();
    }
}
