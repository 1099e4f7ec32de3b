/*
 * Fragment base that keeps its host from onAttach as an Activity; a context that is not an
 * Activity throws ClassCastException on the cast.
 */
package com.lorlaren.materialshop.pages;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lorlaren.materialshop.widget.HeadView;

public class BaseFragment extends Fragment {
    protected HeadView mHeadView;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
