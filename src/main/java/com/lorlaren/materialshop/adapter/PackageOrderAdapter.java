/*
 * Shows orders in two row layouts chosen by the order's numeric type. Type 4 gets a
 * material-package row with cover and package details, and every other type gets a service row
 * with customer name, phone, area and building. Both rows forward delete taps to the
 * OnDeleteListener with the order id. A row tap opens the order detail screen for type 4 or a
 * service application page for types 5 and 1. The view-type mechanism keeps the two layouts in
 * separate recycling pools, so a recycled view matches the holder read from its tag.
 */
package com.lorlaren.materialshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.PackageOrder;
import com.lorlaren.materialshop.pages.home.ServiceApplyActivity;
import com.lorlaren.materialshop.pages.mine.MaterialOrderActivity;
import com.lorlaren.materialshop.view.ImageLoaderHelper;

import java.util.List;

public class PackageOrderAdapter extends BaseAdapter {
    private Activity activity;
    private List<PackageOrder> orders;
    private final ImageLoaderHelper imageLoader;
    /**
     * Set through setDeleteListener; the delete buttons call it directly, so it must be set before
     * any delete tap.
     */
    private OnDeleteListener deleteListener;

    public PackageOrderAdapter(Activity activity, List<PackageOrder> orders) {
        this.activity = activity;
        this.orders = orders;

        imageLoader = new ImageLoaderHelper();
    }

    /**
     * A plain index lookup; an index outside 0..getCount()-1 throws from the list.
     */
    public PackageOrder getOrder(int position) {
        return orders.get(position);
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // View types are the raw order types (1, 4, 5, 6), so the count must exceed the largest one
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The type string must parse as an integer below getViewTypeCount, as ListView requires. A
        // non-numeric type makes parseInt throw NumberFormatException, and the same value drives
        // the branches in getView.
        return Integer.parseInt(orders.get(position).getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listener below can branch on it after this call returns.
        final int itemViewType = getItemViewType(position);
        final PackageOrder order = getOrder(position);
        MaterialOrderHolder materialHolder;
        // Type 4 uses the material layout; its holder is stored under the R.id.id_material_order
        // tag key, separate from the service holder's key.
        if (itemViewType == 4) {
            if (convertView == null) {
                // Inflating with the parent but attachToRoot false applies the row's layout params
                // without adding the row; the ListView attaches it itself.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_4_material_apply, parent, false);
                materialHolder = new MaterialOrderHolder(convertView);
                convertView.setTag(R.id.id_material_order, materialHolder);
            } else {
                materialHolder = (MaterialOrderHolder) convertView.getTag(R.id.id_material_order);
            }

            materialHolder.nameView.setText("主材包方案");
            materialHolder.dateView.setText(order.getAdd_date());
            imageLoader.displayImage(order.getPackage_info_obj().getCover_path(), materialHolder.coverView);
            materialHolder.titleView.setText(order.getPackage_info_obj().getName());
            materialHolder.descriptionView.setText(order.getPackage_info_obj().getDescription());

            // Both listeners are rebound on every bind so a recycled row acts on the order it now
            // shows, not the one it was inflated for.
            materialHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(order.getId());
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialOrderActivity.startActivity(activity, order.getId());
                }
            });
        } else {
            // Every type other than 4 reaches this branch; only 5, 1 and 6 set a service name
            // below.
            ServiceOrderHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_4_service_apply, parent, false);
                holder = new ServiceOrderHolder(convertView);
                convertView.setTag(R.id.id_service_order, holder);
            } else {
                holder = (ServiceOrderHolder) convertView.getTag(R.id.id_service_order);
            }

            if (itemViewType == 5) {
                holder.nameView.setText("施工服务");
            } else if (itemViewType == 1) {
                holder.nameView.setText("设计服务");
            } else if (itemViewType == 6) {
                holder.nameView.setText("装修报价");
            }
            holder.dateView.setText(order.getAdd_date());
            holder.customerNameView.setText(order.getAdmin());
            holder.customerPhoneView.setText(order.getPhone());
            holder.customerAreaView.setText(order.getArea());
            // The customer city field is filled from the order's building value.
            holder.customerCityView.setText(order.getBuilding());
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(order.getId());
                }
            });

            // Only types 5 and 1 open ServiceApplyActivity, each with a fixed page address, its
            // type code and true.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewType == 5) {
                        ServiceApplyActivity.startActivity(activity, "http://m.shop.example/app/jcb/0100/construct.php", 5, true);
                    } else if (itemViewType == 1) {
                        ServiceApplyActivity.startActivity(activity, "http://m.shop.example/app/jcb/0100/design.php", 1, true);
                    } else if (itemViewType == 6) {

                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Receives only the order id; this adapter never changes orders itself, so removing the order
     * from the backing list and refreshing the adapter is up to the implementer.
     */
    public interface OnDeleteListener {
        void onDeleteClick(String orderId);
    }

    /**
     * Looks up the material row's views once, at construction, so rebinding only sets content.
     */
    public static class MaterialOrderHolder {
        public View itemView;
        public TextView dateView;
        public TextView nameView;
        public ImageView coverView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView deleteView;

        public MaterialOrderHolder(View itemView) {
            this.itemView = itemView;
            dateView = (TextView) itemView.findViewById(R.id.tv_order_date);
            nameView = (TextView) itemView.findViewById(R.id.tv_order_name);
            coverView = (ImageView) itemView.findViewById(R.id.iv_order_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_order_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_order_description);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete_order);
        }
    }

    /**
     * Follows the same pattern for the service row; the date, name and delete views use the same
     * ids as in the material layout.
     */
    public static class ServiceOrderHolder {
        public View itemView;
        public TextView dateView;
        public TextView nameView;
        public TextView customerNameView;
        public TextView customerPhoneView;
        public TextView customerAreaView;
        public TextView customerCityView;
        public TextView deleteView;

        public ServiceOrderHolder(View itemView) {
            this.itemView = itemView;
            dateView = (TextView) itemView.findViewById(R.id.tv_order_date);
            nameView = (TextView) itemView.findViewById(R.id.tv_order_name);
            customerNameView = (TextView) itemView.findViewById(R.id.order_customer_name);
            customerPhoneView = (TextView) itemView.findViewById(R.id.order_customer_phone);
            customerAreaView = (TextView) itemView.findViewById(R.id.order_customer_area);
            customerCityView = (TextView) itemView.findViewById(R.id.order_customer_city);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete_order);
        }

    }

}
