/*
 * Lists material packages with cover image, price, name and description, and when a row is tapped
 * opens WebViewMaterial with the package's id, name, H5 url and sharing url. Rows are recycled
 * through a view holder stored as the row tag.
 */
package com.lorlaren.materialshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.Material;
import com.lorlaren.materialshop.pages.materialspack.WebViewMaterial;
import com.lorlaren.materialshop.view.ImageLoaderHelper;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Material> materials;
    private Activity activity;
    /**
     * One loader instance serves all rows of this adapter.
     */
    ImageLoaderHelper imageLoader;


    public MaterialAdapter(Activity activity, List<Material> materials) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.materials = materials;
        imageLoader = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Material material = materials.get(position);
        MaterialViewHolder holder;
        // Only a freshly inflated row needs the four findViewById lookups; recycled rows read them
        // back from the tag.
        if (convertView == null) {
            holder = new MaterialViewHolder();
            convertView = inflater.inflate(R.layout.item_pkg, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_pkg_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_pkg_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_pkg_des);
            convertView.setTag(holder);
        } else {
            holder = (MaterialViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(material.getCover(), holder.coverView);
        // The price is shown with a fixed unit suffix appended to getPrice's string form.
        holder.priceView.setText(material.getPrice() + "元/平");
        holder.titleView.setText(material.getName());
        holder.descriptionView.setText(material.getDescription());

        // The listener is replaced on each bind because the row may be recycled; it captures this
        // position's material, so a tap opens the material currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewMaterial.startActivity(activity, material.getId(),
                        material.getName(), material.getH5_url(), material.getSharing_url());
            }
        });
        return convertView;
    }

    class MaterialViewHolder {
        private ImageView coverView;
        private TextView priceView;
        private TextView titleView;
        private TextView descriptionView;
    }

}
