/*
 * Builds a vertical layout of header label, content frame and footer label, with the content frame
 * holding the subclass's view and an optional empty view. onInterceptTouchEvent records each press
 * and takes over the gesture once startPull picks a direction. onTouchEvent then resizes the
 * matching label through updatePull on every move and ends the gesture in finishPull. The state
 * runs from reset, through pull and release (which can alternate while dragging), to refreshing.
 * While refreshing, canPull turns all touches away until onRefreshComplete or setRefreshing(false)
 * calls reset. Both labels always carry the same text, set by setState.
 */
package com.lorlaren.materialshop.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;

/**
 * Wraps a scrolling view between a header and a footer label. Pulled down at its top past
 * ptr_refresh_height and released, it calls onPullDownRefresh; pulled up at its end, it calls
 * onPullUpRefresh. It stays refreshing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The modes are bit flags, so MODE_BOTH (3) is 1|2 and startPull tests each direction with &.
     * MODE_DISABLED (4) shares no bit with either, and canPull also rejects it outright.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;
    public static final int MODE_DISABLED = 4;

    /**
     * A refresh starts only when a gesture ends in STATE_RELEASE_TO_REFRESH, and STATE_REFRESHING
     * makes canPull refuse every touch.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private T refreshableView;
    private FrameLayout contentView;
    private TextView headerView;
    private TextView footerView;
    private View emptyView;
    private OnRefreshListener onRefreshListener;

    private int mode = MODE_BOTH;
    private int state = STATE_RESET;
    /**
     * MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH while a pull goes on, 0 otherwise.
     */
    private int pullDirection;
    /**
     * Y of the last ACTION_DOWN; each move's dy is measured from here.
     */
    private float initialY;
    /**
     * In pixels; a drag no longer than this never starts a pull, so ordinary taps and small
     * scrolls stay with the child.
     */
    private int touchSlop;
    /**
     * The label height a pull must reach for a release to refresh, and the height the label keeps
     * while refreshing.
     */
    private int refreshHeight;

    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.ptr_refresh_height);
        pullLabel = context.getString(R.string.ptr_pull_label);
        releaseLabel = context.getString(R.string.ptr_release_label);
        refreshingLabel = context.getString(R.string.ptr_refreshing_label);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Both labels come from the same layout with attachToParent false, so each gets its own
        // LayoutParams that showLabel can resize.
        headerView = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        footerView = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        // This runs inside the superclass constructor, before any subclass field initializers, so
        // a subclass must not rely on its own fields here.
        refreshableView = createRefreshableView(context, attrs);
        contentView = new FrameLayout(context);
        contentView.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        addView(headerView);
        // Height 0 with weight 1 gives the content whatever the labels leave, which is the whole
        // height while both are GONE.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView);
        // Hides both labels so the widget starts out showing only the content.
        reset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * One of the MODE_ constants; the default is MODE_BOTH.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    /**
     * true shows the header with the refreshing label without calling the listener; false is the
     * same as onRefreshComplete.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // This always uses the header, whatever the mode.
            pullDirection = MODE_PULL_DOWN_TO_REFRESH;
            showLabel(headerView, refreshHeight);
            setState(STATE_REFRESHING);
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        reset();
    }

    /**
     * Shows the view in place of the list while the list's adapter is empty. A view set before is
     * taken out.
     */
    public void setEmptyView(View newEmptyView) {
        // Only the previous empty view is removed from the frame; a null argument just clears it.
        if (emptyView != null) {
            contentView.removeView(emptyView);
        }
        emptyView = newEmptyView;
        if (emptyView == null) {
            return;
        }
        // A view can have only one parent, and addView throws for a view that is still attached
        // elsewhere.
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        contentView.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // For an AdapterView, the list switches between itself and the empty view by adapter
        // count. For any other view the empty view is simply stacked on top in the frame.
        if (refreshableView instanceof AdapterView) {
            ((AdapterView<?>) refreshableView).setEmptyView(emptyView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When no pull is possible, nothing is intercepted and the child gets the whole gesture.
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // Each new press clears the direction, so a pull cannot carry over from an earlier
                // gesture.
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once startPull picks a direction, returning true takes the rest of the gesture
                // from the child, and later moves arrive in onTouchEvent.
                startPull(event.getY() - initialY);
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pullDirection = 0;
                // Claiming the press keeps the gesture coming here when no child took it, as over
                // an empty area.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // A pull can also start here, for gestures that reached this view without having
                // been intercepted.
                if (pullDirection != 0 || startPull(dy)) {
                    updatePull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPull();
                return true;
        }
        return false;
    }

    private boolean canPull() {
        return mode != MODE_DISABLED && state != STATE_REFRESHING && isEnabled();
    }

    /**
     * Starts a pull when the drag passes the touch slop in a direction that the mode allows and
     * the view is at that end.
     */
    private boolean startPull(float dy) {
        // Example with a touch slop of 8: dy 10 at the top in MODE_BOTH pulls down, dy -10 at the
        // end pulls up, and dy 5 leaves the direction 0. A direction once set is not cleared here,
        // only by the next press or by reset.
        if (dy > touchSlop && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
            pullDirection = MODE_PULL_DOWN_TO_REFRESH;
        } else if (dy < -touchSlop && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
            pullDirection = MODE_PULL_UP_TO_REFRESH;
        }
        return pullDirection != 0;
    }

    private void updatePull(float dy) {
        // Half the finger's travel, and nothing when the finger went back past where it started.
        float travel = pullDirection == MODE_PULL_DOWN_TO_REFRESH ? dy : -dy;
        // Example with refreshHeight 120: dy 300 gives 150, which is release to refresh; dy 200
        // gives 100, which is still pull. The label stays visible, at height 0, when the finger
        // goes back.
        int distance = (int) Math.max(0, travel / 2);
        showLabel(pullDirection == MODE_PULL_DOWN_TO_REFRESH ? headerView : footerView, distance);
        setState(distance >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
    }

    private void finishPull() {
        // A release short of the threshold, or a gesture that never pulled, just hides the labels
        // without a callback.
        if (state != STATE_RELEASE_TO_REFRESH) {
            reset();
            return;
        }
        boolean pullDown = pullDirection == MODE_PULL_DOWN_TO_REFRESH;
        showLabel(pullDown ? headerView : footerView, refreshHeight);
        // The state is set before the listener runs. A listener that calls onRefreshComplete at
        // once therefore resets last; in the other order the widget would stay refreshing.
        setState(STATE_REFRESHING);
        if (onRefreshListener != null) {
            if (pullDown) {
                onRefreshListener.onPullDownRefresh();
            } else {
                onRefreshListener.onPullUpRefresh();
            }
        }
    }

    private void setState(int state) {
        this.state = state;
        String label = state == STATE_REFRESHING ? refreshingLabel
                : state == STATE_RELEASE_TO_REFRESH ? releaseLabel : pullLabel;
        headerView.setText(label);
        footerView.setText(label);
    }

    private void showLabel(TextView label, int height) {
        // The LayoutParams are changed in place, and requestLayout makes the new height take
        // effect.
        label.getLayoutParams().height = height;
        label.setVisibility(VISIBLE);
        label.requestLayout();
    }

    private void reset() {
        // Label heights are left as they are; showLabel sets them again before a label is shown.
        state = STATE_RESET;
        pullDirection = 0;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onPullUpRefresh();
    }
}
