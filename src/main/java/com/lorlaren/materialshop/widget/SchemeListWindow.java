/*
 * Shows a drop-down popup of CategoryDetailData items backed by a SchemeAdapter. The adapter is
 * given the same list that addNetData appends to, and notifyDataSetChanged refreshes the rows. A
 * tap updates the adapter's selection, passes the item and its position to the
 * CategoryDetailCallback and dismisses the popup. showPopWin sizes the popup to its anchor before
 * dropping it down.
 */
package com.lorlaren.materialshop.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.adapter.SchemeAdapter;
import com.lorlaren.materialshop.bean.CategoryDetailData;
import com.lorlaren.materialshop.view.CategoryDetailCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing a category's replacement schemes. Tapping one marks it, hands it to the callback
 * with its position and closes the popup.
 */
public class SchemeListWindow extends PopupWindow {

    /**
     * Starts empty; rows appear only after addNetData.
     */
    private List<CategoryDetailData> schemes = new ArrayList<>();
    private SchemeAdapter adapter;

    public SchemeListWindow(Context context, int selectedIndex, final CategoryDetailCallback callback) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_scheme_list, null);
        ListView listView = (ListView) view.findViewById(R.id.scheme_list);
        adapter = new SchemeAdapter(context, schemes, callback, selectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated before the callback runs and before the popup closes.
                adapter.setSelectedIndex(position);
                // The position indexes this list, so it matches the adapter's rows only while both
                // see the same items.
                callback.onCategoryDetail(schemes.get(position), position);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key and outside taps reach the popup and can dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside-touch dismissal relies on a background being set; a transparent one adds no
        // visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Appends without clearing, so calling it twice with the same data shows each item twice.
     */
    public void addNetData(List<CategoryDetailData> data) {
        schemes.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the list below the anchor, as wide as the anchor.
     */
    public void showPopWin(View anchor) {
        // Overrides the WRAP_CONTENT width from the constructor with the anchor's width at the
        // moment of showing.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
