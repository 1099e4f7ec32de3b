/*
 * The user's profile page: a header with avatar and name, and a one-page ViewPager holding the
 * order list fragment. Each onResume posts a user-info request, and a successful answer is stored
 * in LoginManager. initViewsWithData then draws the header from LoginManager's user info and
 * chooses between the pager and the logged-out panel. A click on the header leads to the profile
 * page when logged in and to the login page otherwise.
 */
package com.lorlaren.materialshop.pages.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.UserInfo;
import com.lorlaren.materialshop.bean.UserInfoBean;
import com.lorlaren.materialshop.util.LoginManager;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseFragment;
import com.lorlaren.materialshop.pages.mine.login.LoginActivity;
import com.lorlaren.materialshop.pages.mine.login.UserInfoActivity;
import com.lorlaren.materialshop.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个人中心Fragment
 */
public class MineFragment extends BaseFragment {
    private View avatorContainer;
    private ImageView imgUserLogo;
    private TextView tvUserName;
    private View unlogin_shown;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Kept with the fragment instance across view recreation, so its contents decide whether a new
     * order fragment is made.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private MineMaterialApplyFragment mineCaseFragment;

    /**
     * Called on every resume. onFinish renders from the user info stored in LoginManager whatever
     * the outcome, while the fragment is still added. After a failure, the screen therefore still
     * shows the stored profile or the logged-out state.
     */
    private void doGetUserInfo() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", getString(R.string.url_user_get_info));

        HttpRequest.post("https://api.shop.example/app/index.php", params,
                new MyBaseHttpRequestCallback<UserInfoBean>() {

                    @Override
                    public void onLogicFailure(UserInfoBean bean) {

                        // Shows only the server description; the stored user info is left as it
                        // was.
                        ToastView.showAutoDismiss(bean.getDescription());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Left before the answer came: the next resume asks again.
                        if (isAdded()) {
                            initViewsWithData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {

                        ToastView.showAutoDismiss(errorMessage);
                    }

                    @Override
                    public void onLogicSuccess(UserInfoBean bean) {

                        // Only stores the data; drawing it is left to onFinish.
                        LoginManager.saveUserInfo(bean.getData());
                    }
                });
    }

    private void initViews(View view) {

        unlogin_shown = view.findViewById(R.id.unlogin_shown);

        // The child manager keeps the pager's fragment nested in this one and tied to its
        // lifecycle.
        fragmentManager = getChildFragmentManager();
        avatorContainer = view.findViewById(R.id.avator_container);
        imgUserLogo = (ImageView) view.findViewById(R.id.img_user_logo);
        tvUserName = (TextView) view.findViewById(R.id.tv_username);

        mViewPager = (ViewPager) view.findViewById(R.id.mine_viewpager);

        // Creates the order fragment only on the first view; on later views the same instance is
        // reused in the new adapter.
        if (mFragments.size() == 0) {
            mineCaseFragment = new MineMaterialApplyFragment();
            mFragments.add(mineCaseFragment);

        }

        // Pages come straight from mFragments, so getCount is 1 and getItem(0) is the order
        // fragment.
        mAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViewsWithData() {
        // A null user means logged out, and that branch picks every view state below.
        UserInfo userInfo = LoginManager.getUserInfo();

        if (userInfo != null) {
            // An empty image path leaves the image view as it was instead of loading anything.
            if (!TextUtils.isEmpty(userInfo.getImgfile())) {
                ImageLoader.getInstance().displayImage(userInfo.getImgfile(), imgUserLogo);
            }

            // The nickname wins; an empty one falls back to the account username.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                tvUserName.setText(userInfo.getNickname());
            } else {
                tvUserName.setText(userInfo.getUsername());
            }

            // The click listener is replaced on each render, so the header follows the last known
            // login state.
            avatorContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    UserInfoActivity.startActivity(getActivity());
                }
            });
            // The order list is shown only to a logged-in user; otherwise the logged-out panel
            // takes its place.
            mViewPager.setVisibility(View.VISIBLE);
            unlogin_shown.setVisibility(View.GONE);
        } else {
            imgUserLogo.setImageResource(R.mipmap.ic_avatar_default);
            tvUserName.setText(getString(R.string.login));

            avatorContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    LoginActivity.startActivity(getActivity());
                }
            });
            mViewPager.setVisibility(View.GONE);
            unlogin_shown.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login or profile pages asks for the user
        // info again.
        doGetUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here, before onResume sends the request that renders into them.
        initViews(view);
    }
}
