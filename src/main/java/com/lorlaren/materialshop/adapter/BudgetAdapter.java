/*
 * Feeds a list view with one text row per HouseArea, showing its name; item ids are simply the
 * list positions.
 */
package com.lorlaren.materialshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.HouseArea;

import java.util.List;

public class BudgetAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HouseArea> budgets;
    private final LayoutInflater inflater;

    public BudgetAdapter(Activity context, List<HouseArea> budgets) {
        this.activity = context;
        this.budgets = budgets;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return budgets.size();
    }

    @Override
    public Object getItem(int position) {
        return budgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String budgetName = budgets.get(position).getName();
        // A fresh row is inflated on every call and convertView is not reused, so no holder or tag
        // is involved; with a null root the row's own root layout params are not applied against
        // the parent.
        convertView = inflater.inflate(R.layout.list_item_4_budget, null);
        ((TextView) convertView.findViewById(R.id.tv_budget)).setText(budgetName);
        return convertView;
    }
}
