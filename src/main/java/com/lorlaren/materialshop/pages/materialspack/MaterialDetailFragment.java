/*
 * Shows the products of one material package as two linked lists: a category list and a sectioned
 * detail list, both built on the same categoryList. onViewCreated reads the package id from the
 * arguments, builds both lists, then posts one request whose success appends the returned
 * package_product entries and notifies both adapters. Clicking a category selects it in both lists
 * and jumps the detail list to it. Touch-scrolling the detail list moves the category highlight to
 * follow, and isNeedRefresh keeps these two directions from feeding back into each other. Vertical
 * swipes of more than 40 on the detail list are posted as Boolean EventBus events.
 */
package com.lorlaren.materialshop.pages.materialspack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.CategoryAdapter;
import com.lorlaren.materialshop.adapter.CategoryDetailAdapter;
import com.lorlaren.materialshop.bean.CategoryDetail;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.widget.ToastView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 材料包详情
 */
public class MaterialDetailFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private CategoryAdapter adapter;
    private ListView pinnedListView;
    /**
     * Y of the last ACTION_DOWN on the detail list; mCurPosY follows each ACTION_MOVE, and the two
     * are compared on ACTION_UP.
     */
    private float mPosY;
    private float mCurPosY;
    private CategoryDetailAdapter sectionedAdapter;
    private ArrayList<CategoryPackageProduct> categoryList = new ArrayList<CategoryPackageProduct>();
    private String pkgId;
    /**
     * True only after the user touch-scrolls the detail list; a category click sets it false so
     * that scrolling caused by setSelection does not move the category highlight.
     */
    private boolean isNeedRefresh = true;

    public MaterialDetailFragment() {

    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_get_package_detai));
        params.addFormDataPart("package_id", pkgId);

        // Results are appended rather than replacing, so categoryList grows with each call;
        // initView must have run first because the success branch notifies both adapters.
        HttpRequest.post("http://api.shop.example/app/index.php", params, new MyBaseHttpRequestCallback<CategoryDetail>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ToastView.showAutoDismiss(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onLogicFailure(CategoryDetail categoryResp) {
                super.onLogicFailure(categoryResp);
                String des = categoryResp.getDescription();
                // Falls back to a fixed message when the server gives no description, so the toast
                // is never empty.
                des = StringUtils.isEmpty(des) ? "网络异常" : des;
                ToastView.showAutoDismiss(des);
            }

            @Override
            public void onLogicSuccess(CategoryDetail categoryResp) {
                if (categoryResp.getData() != null) {
                    // Both adapters hold this same list, so one addAll feeds both views, but each
                    // still needs its own notify.
                    categoryList.addAll(categoryResp.getData().package_product);
                    adapter.notifyDataSetChanged();
                    sectionedAdapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(categoryResp.getDescription());
                }

            }
        });
    }

    // 初始化View
    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new CategoryAdapter(mActivity, categoryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        pinnedListView = (ListView) view.findViewById(R.id.pinnedListView);

        sectionedAdapter = new CategoryDetailAdapter(mActivity, categoryList);
        pinnedListView.setAdapter(sectionedAdapter);
        // 设置OnScrollListener
        pinnedListView.setOnScrollListener(this);

        // 上下滑动超过 40 时发送事件
        pinnedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = motionEvent.getY();
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag counts only if it moved more than 40 along Y. For example, down
                        // at y=100 and up at y=150 gives +50, a downward swipe, which posts true
                        // only while the first row is visible. Down at y=200 and up at y=150 gives
                        // -50, which posts false with no position check.
                        if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 40)) {
                            if (pinnedListView.getFirstVisiblePosition() == 0) {
                                EventBus.getDefault().post(true);
                            }
                        } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 40)) {
                            EventBus.getDefault().post(false);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally.
                return false;
            }
        });
    }


    /**
     * Returns whatever the detail adapter reports as the selected scheme ids; this works only
     * after onViewCreated has created sectionedAdapter.
     */
    public String getRelationData() {
        return sectionedAdapter.getSelectedSchemeIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_detail, container, false);
        return view;
    }

    /**
     * First visible detail row last synced to the category list; it changes only inside the
     * isNeedRefresh branch of onScroll.
     */
    int currentPos;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Stops onScroll from syncing back until the next touch scroll, since the setSelection
        // below may fire scroll callbacks.
        isNeedRefresh = false;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        sectionedAdapter.setSelectedPosition(position);
        sectionedAdapter.notifyDataSetChanged();
        // The same index is used for the detail list, which scrolls so that row sits at the top.
        pinnedListView.setSelection(position);
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
        // Acts only when the top row changes and syncing is enabled. For example, touch-scrolling
        // from row 2 to row 3 selects and highlights category 3.
        if (currentPos != firstVisibleItem) {
            if (isNeedRefresh) {

                listView.setSelection(firstVisibleItem);

                // Only the category adapter is notified here; the detail adapter redraws its
                // selection when scrolling goes idle.
                sectionedAdapter.setSelectedPosition(firstVisibleItem);

                currentPos = firstVisibleItem;
                adapter.setSelectedPosition(firstVisibleItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                sectionedAdapter.notifyDataSetChanged();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // A finger drag re-enables the syncing that a category click turned off.
                isNeedRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The package id must be read before initData sends it, so the fragment needs arguments
        // holding MaterialActivity.PKG_ID.
        pkgId = getArguments().getString(MaterialActivity.PKG_ID);
        // initView comes first so that the adapters exist before the request callback uses them.
        initView(view);
        initData();
    }
}
