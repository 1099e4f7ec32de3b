/*
 * Registers itself as its own scroll listener and asks the OnLoadListener for more rows once
 * scrolling stops with the last row visible. setIsLoad switches this off, for example when no
 * further pages exist.
 */
package com.lorlaren.materialshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that calls OnLoadListener.onLoad when the user scrolls to its last row, while loading
 * is on (setIsLoad).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadListener onLoadListener;
    /**
     * Loading is on by default.
     */
    private boolean isLoad = true;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as the scroll listener; a later setOnScrollListener from outside would
        // replace this and stop the load callbacks.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setIsLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling comes to rest, so it runs once per stop, not on every frame;
        // with 20 rows, it fires when the last visible position is 19. An empty list never
        // triggers it.
        if (scrollState == SCROLL_STATE_IDLE && isLoad && onLoadListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            onLoadListener.onLoad(this);
        }
    }

    /**
     * Required by the interface; only the idle state change matters here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad(LoadMoreListView view);
    }
}
