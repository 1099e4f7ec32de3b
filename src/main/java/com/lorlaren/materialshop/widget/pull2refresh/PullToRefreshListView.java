package com.lorlaren.materialshop.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built without the attributes, so the list does not take this view's id.
        return new ListView(context);
    }

    /**
     * An empty list can always be pulled down, so its empty view can be refreshed.
     */
    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        View last = list.getChildAt(list.getChildCount() - 1);
        return count > 0 && list.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
