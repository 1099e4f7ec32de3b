/*
 * Loads one package order by id and shows its products in two lists that share one backing list: a
 * category list, and a detail list whose vertical drags are reported over EventBus. onViewCreated
 * reads the id from the arguments, builds both adapters around categoryList, then sends the
 * request. On success the products are appended to the shared list and both adapters are told to
 * redraw. Tapping a category only marks it as selected in the category adapter.
 */
package com.lorlaren.materialshop.pages.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.CategoryAdapter;
import com.lorlaren.materialshop.adapter.CategoryDetailAdapter;
import com.lorlaren.materialshop.view.ValueHolder;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;
import com.lorlaren.materialshop.bean.PackageOrderData;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class MaterialOrderDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String ORDER_ID = "order_id";

    private ListView listView;
    /**
     * Owned by this fragment and handed to both adapters, so filling it and notifying both
     * adapters is how new data reaches the screen.
     */
    private ArrayList<CategoryPackageProduct> categoryList = new ArrayList<>();
    private CategoryAdapter adapter;

    private ListView pinnedListView;
    private CategoryDetailAdapter sectionedAdapter;

    /**
     * Touch Y at ACTION_DOWN and the latest Y during the drag; their difference decides the drag
     * direction on ACTION_UP.
     */
    private float mPosY;
    private float mCurPosY;
    private String orderID;
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment expects arguments carrying ORDER_ID, as MaterialOrderActivity sets them.
        orderID = bundle.getString(ORDER_ID);
        // Views and adapters come first so the success callback has adapters to notify.
        initView(view);
        initData();
    }

    private void initData() {
        // The loading dialog opened here is closed in onFinish.
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_order_detail));
        params.addFormDataPart("order_id", orderID);
        HttpRequest.post("https://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<PackageOrderData>() {

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                super.onFailure(statusCode, errorMessage);
                ToastView.showAutoDismiss(errorMessage);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before the base class finishes its own handling.
                ProgressDialogUtil.dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onLogicFailure(PackageOrderData bean) {
                super.onLogicFailure(bean);
                String msg = bean.getDescription();
                // An empty server description falls back to a generic network-error text.
                ToastView.showAutoDismiss(StringUtils.isEmpty(msg) ? "网络异常" : msg);
            }

            @Override
            public void onLogicSuccess(PackageOrderData bean) {
                if (bean.getData() != null && bean.getData().getPackage_info_obj() != null) {
                    // Products are appended to the shared list; a missing data or package object
                    // leaves both lists unchanged.
                    categoryList.addAll(bean.getData().getPackage_info_obj().package_product);
                    name = bean.getData().getPackage_info_obj().getName();
                    adapter.notifyDataSetChanged();
                    sectionedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView(View view) {

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new CategoryAdapter(mActivity, categoryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        pinnedListView = (ListView) view.findViewById(R.id.pinnedListView);
        sectionedAdapter = new CategoryDetailAdapter(mActivity, categoryList);
        pinnedListView.setAdapter(sectionedAdapter);
        // The listener returns false, so the list still receives every touch and scrolls normally
        // while the drag is tracked.
        pinnedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        // Resetting the current Y here means a tap with no move gives a difference
                        // of zero and posts nothing.
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only drags longer than 25 units count: down at 100 and up at 140 gives
                        // +40 and posts 1, while 100 to 90 gives -10 and posts nothing.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // down
                            EventBus.getDefault().post(
                                    new ValueHolder(1));
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // up
                            EventBus.getDefault().post(
                                    new ValueHolder(0));
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Selection lives in the adapter; the full redraw lets every row pick up the new selected
        // position.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
}
