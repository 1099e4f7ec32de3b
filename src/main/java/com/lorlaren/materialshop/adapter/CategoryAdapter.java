/*
 * Supplies a list of categories in which each row shows the category's big-category name and takes
 * one of two background images, depending on whether it is the selected row. The selection is a
 * plain index held by the adapter and changed through setSelectedPosition.
 */
package com.lorlaren.materialshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryPackageProduct;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryPackageProduct> items;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * sets another.
     */
    private int selectedPosition;
    
    public CategoryAdapter(Context context, List<CategoryPackageProduct> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for visible rows to repaint
     * with the new backgrounds.
     */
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
        CategoryViewHolder holder;
        // Recycled rows carry their holder as the view tag, so the TextView lookup happens only
        // once per inflated row.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_material_category, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getBigcategory_name());

        // Both branches set the background because a recycled row may still carry the selected
        // image from another position.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.mipmap.bg_item_category_select);
        } else {
            convertView.setBackgroundResource(R.mipmap.bg_item_category_normol);
        }
        return convertView;
    }

    class CategoryViewHolder {
        private TextView nameView;
    }

}
