// Stand-in for the me.relex circleindicator widget (not served here): a row of dots, one per page
// of the ViewPager given to setViewPager, the current page's dot dark and the others light.
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This stub ignores the widget's layout attributes and draws fixed grey 8 dp ovals with no
 * animation, whereas the real CircleIndicator sizes, colours and animates its dots from those
 * attributes.
 */
public class CircleIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF555555;
    private static final int COLOR_UNSELECTED = 0xFFCCCCCC;
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    highlight(position);
                }
            };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        highlight(pager.getCurrentItem());
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
            getChildAt(i).setBackground(shape);
        }
    }
}
