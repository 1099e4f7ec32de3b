package com.lorlaren.materialshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for adapters whose rows are grouped into sections.
 */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PinnedSectionedHeaderAdapter {
        /**
         * The section that the row at this position belongs to.
         */
        int getSectionForPosition(int position);
    }
}
