/*
 * Maps flat list positions onto sections for a pinned-header list, where each section takes one
 * header position followed by its items. Subclasses supply getSectionCount and
 * getItemCountInSection. Their answers and every computed mapping are cached in this instance and
 * reused on later lookups.
 */
package com.lorlaren.materialshop.adapter;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.lorlaren.materialshop.widget.PinnedHeaderListView;

public abstract class PinnedSectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static int reservedFirst = 0;

    private static int reservedSecond = 0;

    private SparseArray<Integer> sectionByPosition = new SparseArray<>();

    private SparseArray<Integer> positionInSection = new SparseArray<>();

    private SparseArray<Integer> itemCountCache = new SparseArray<>();

    private int reservedF = -1;

    /**
     * -1 means not yet asked; the first call to getCachedSectionCount stores the subclass's
     * answer.
     */
    private int cachedSectionCount = -1;

    private int getCachedSectionCount() {
        if (cachedSectionCount >= 0)
            return cachedSectionCount;
        return cachedSectionCount = getSectionCount();
    }

    private int getCachedItemCount(int section) {
        Integer count = itemCountCache.get(section);
        if (count != null)
            return count;
        count = getItemCountInSection(section);
        itemCountCache.put(section, count);
        return count;
    }

    @Override
    final public int getSectionForPosition(int position) {
        Integer section = sectionByPosition.get(position);
        if(section != null)
            return section;

        // Walks the sections, each spanning count + 1 positions. With counts 2 and 3, section 0
        // covers positions 0-2 and section 1 covers 3-6, so position 4 yields 1. A position past
        // the end returns 0 without being cached.
        int offset = 0;
        for (int i = 0; i < getCachedSectionCount(); i++) {
            int nextOffset = offset + getCachedItemCount(i) + 1;

            if (offset <= position && position < nextOffset) {
                sectionByPosition.put(position, i);
                return i;
            }
            offset = nextOffset;
        }
        return 0;
    }

    /**
     * Position within its section; the section header itself is -1.
     */
    public int getPositionInSection(int position) {
        Integer pos = positionInSection.get(position);
        if(pos != null)
            return pos;

        int offset = 0;
        for (int i = 0; i < getCachedSectionCount(); i++) {
            int nextOffset = offset + getCachedItemCount(i) + 1;
            if (offset <= position && position < nextOffset) {
                // The -1 removes the header slot: position 4 in the example above gives 4 - 3 - 1
                // = 0, and header position 3 gives -1.
                pos = position - offset - 1;
                positionInSection.put(position, pos);
                return pos;
            }
            offset = nextOffset;
        }
        return 0;
    }

    public abstract int getItemCountInSection(int section);

    public abstract int getSectionCount();

}
