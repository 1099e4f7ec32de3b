/*
 * Renders one block per category: a title, an optional replacement-scheme selector, and a nested
 * product list made of the category's base products followed by the products of its chosen scheme.
 * The chosen scheme for each category is kept in two maps keyed by big-category id. They are
 * written when the user picks in a SchemeListWindow and read back on the next bind, and
 * getSelectedSchemeIds turns the id map into JSON for callers. Categories the user never touched
 * are absent from both maps and fall back to the default scheme.
 */
package com.lorlaren.materialshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryDetailData;
import com.lorlaren.materialshop.bean.CategoryDetailtem;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;
import com.lorlaren.materialshop.util.JsonUtil;
import com.lorlaren.materialshop.view.CategoryDetailCallback;
import com.lorlaren.materialshop.widget.MyListView;
import com.lorlaren.materialshop.widget.SchemeListWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryPackageProduct> items;
    private int selectedPosition = 0;
    private int reserved = 0;
    private int defaultSchemeIndex = 0;
    /**
     * Maps big-category id to the position, in the sorted replace_list, of the scheme the user
     * picked; getView reads it to restore the choice when a row is rebound.
     */
    private Map<String, Integer> schemeIndexByCategory = new HashMap<>();
    /**
     * Maps big-category id to the picked scheme's id, and holds only categories where a pick
     * happened.
     */
    private Map<String, String> schemeIdByCategory = new HashMap<>();

    public CategoryDetailAdapter(Context context, List<CategoryPackageProduct> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Serializes the category-id-to-scheme-id map, so a category whose scheme was never picked
     * contributes no entry.
     */
    public String getSelectedSchemeIds() {
        return JsonUtil.toJson(schemeIdByCategory);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryPackageProduct category = items.get(position);
        DetailViewHolder holder;
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_material_category_detail, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.schemeLayout = (LinearLayout) convertView.findViewById(R.id.ll_scheme);
            holder.productList = (MyListView) convertView.findViewById(R.id.myList);
            holder.schemeNameView = (TextView) convertView.findViewById(R.id.tv_scheme);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        // The title color marks the selected category; both branches set it so recycled rows don't
        // keep a stale color.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(Color.parseColor("#14c89b"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#666666"));
        }

        holder.titleView.setText(category.getBigcategory_name());
        int index = 0;
        // A new list per bind that the ProductAdapter below holds by reference; the scheme
        // callback clears and refills this same instance, so the nested list updates without a new
        // adapter.
        final List<CategoryDetailtem> list = new ArrayList<>();
        list.addAll(category.product_list);
        // Sorts replace_list in place on each bind, so the indexes stored in schemeIndexByCategory
        // and passed to the window refer to positions in this sorted order.
        Collections.sort(category.replace_list);
        if (category.replace_list.size() > 0) {
            if (schemeIndexByCategory.containsKey(category.getBigcategory_id())) {
                index = schemeIndexByCategory.get(category.getBigcategory_id());
                list.addAll(category.replace_list.get(index).product_list);
                holder.schemeNameView.setText(category.replace_list.get(index).getName());
            } else {
                index = 0;
                list.addAll(category.replace_list.get(defaultSchemeIndex).product_list);
                holder.schemeNameView.setText(category.replace_list.get(defaultSchemeIndex).getName());
            }
            holder.schemeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.schemeLayout.setVisibility(View.GONE);
        }
        // A new ProductAdapter and a new SchemeListWindow are built on every bind, tied to this
        // row's category and list.
        final ProductAdapter adapter = new ProductAdapter(context, list);
        holder.productList.setAdapter(adapter);

        final DetailViewHolder finalHolder = holder;
        // The window opens with index as its initial selection. On a pick it rebuilds the product
        // list as the base products plus the picked scheme's products, then records the position
        // and id so later binds and getSelectedSchemeIds see the choice.
        final SchemeListWindow window = new SchemeListWindow(context, index,
                new CategoryDetailCallback() {
                    @Override
                    public void onCategoryDetail(CategoryDetailData data, int schemePosition) {
                        list.clear();
                        list.addAll(category.product_list);
                        list.addAll(data.product_list);
                        adapter.notifyDataSetChanged();

                        schemeIndexByCategory.put(category.getBigcategory_id(), schemePosition);
                        schemeIdByCategory.put(category.getBigcategory_id(), data.getId());
                        finalHolder.schemeNameView.setText(data.getName());
                    }
                });
        window.addNetData(category.replace_list);
        holder.schemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.showPopWin(finalHolder.schemeLayout);
            }
        });

        return convertView;
    }

    class DetailViewHolder {
        private TextView titleView;
        private TextView schemeNameView;
        private LinearLayout schemeLayout;
        private MyListView productList;
    }
}
