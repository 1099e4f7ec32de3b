/*
 * Shows the detail of one package order. startActivity puts the order id into the launching
 * intent, and onCreate reads it back with handleIntent and sets up the header. On a fresh start,
 * onCreate then hands the id to a MaterialOrderDetailFragment placed in the content container. The
 * id must be read before setDefaultFragment runs, because the fragment's arguments are built from
 * the orderId field.
 */
package com.lorlaren.materialshop.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.widget.HeadView;

public class MaterialOrderActivity extends BaseActivity {

    /**
     * Intent extra key used by both startActivity and handleIntent, so the two must stay the same.
     */
    private static final String ORDER_ID = "order_id";
    private HeadView mHeadView;

    private String orderId;

    private MaterialOrderDetailFragment materOrderDetail;

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setTitle("建材包预约");
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        // The back arrow goes through onBackPressed, so it behaves like the system back key.
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                MaterialOrderActivity.this.onBackPressed();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.ic_contact_cs, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initViews() {
        initHead();
    }

    private void setDefaultFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 设置一个默认的fragment
        materOrderDetail = new MaterialOrderDetailFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this key in onViewCreated; a null orderId is stored as is and reaches
        // the fragment's request.
        bundle.putString(MaterialOrderDetailFragment.ORDER_ID, orderId);
        materOrderDetail.setArguments(bundle);
        // replace removes any fragment already in id_content before adding this one.
        transaction.replace(R.id.id_content, materOrderDetail);
        transaction.commit();
    }

    public static void startActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MaterialOrderActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    protected void handleIntent() {
        orderId = getIntent().getStringExtra(ORDER_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_order);
        handleIntent();
        initViews();
        // A recreated page gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            setDefaultFragment();
        }
    }
}
