/*
 * Lists the replacement schemes of one category by name. The selected one is marked with a visible
 * dot and its own background color, and the others get a hidden dot and a second color. The
 * selection is an index set at construction and changed with setSelectedIndex, which redraws the
 * rows.
 */
package com.lorlaren.materialshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryDetailData;
import com.lorlaren.materialshop.view.CategoryDetailCallback;

import java.util.List;

public class SchemeAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryDetailData> schemes;
    /**
     * Position in schemes of the marked row; a value outside 0..getCount()-1 leaves every row
     * unmarked.
     */
    private int selectedIndex;

    public SchemeAdapter(Context context, List<CategoryDetailData> items, CategoryDetailCallback selectionListener, int selectedIndex) {
        this.context = context;
        this.schemes = items;
        this.selectionListener = selectionListener;
        this.selectedIndex = selectedIndex;
    }

    CategoryDetailCallback selectionListener;

    /**
     * Calls notifyDataSetChanged itself, so visible rows repaint with the new mark right away.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schemes.size();
    }

    @Override
    public Object getItem(int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SchemeViewHolder holder;

        if (convertView == null) {
            holder = new SchemeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scheme, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.dotView = (ImageView) convertView.findViewById(R.id.dot);
            convertView.setTag(holder);
        } else {
            holder = (SchemeViewHolder) convertView.getTag();
        }
        holder.textView.setText(schemes.get(position).getName());

        // Both branches set visibility and color because a recycled row may still show the
        // previous selection; INVISIBLE keeps the dot's space so names stay aligned.
        if (position == selectedIndex) {
            holder.dotView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(Color.parseColor("#06BEA4"));
        } else {
            holder.dotView.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(Color.parseColor("#3AD7C2"));
        }

        return convertView;
    }

    class SchemeViewHolder {
        private TextView textView;
        private ImageView dotView;
    }
}
