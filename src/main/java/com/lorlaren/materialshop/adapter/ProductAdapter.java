/*
 * Binds product rows showing name, cover image, model and size, reused through a view holder tag;
 * a row tap only reports an analytics event. CategoryDetailAdapter builds one per category row and
 * refills its list in place, so the list passed in is the live backing data.
 */
package com.lorlaren.materialshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.CategoryDetailtem;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.view.ImageLoaderHelper;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryDetailtem> items;

	View.OnClickListener clickListener;
	ImageLoaderHelper imageLoader;

	public ProductAdapter(Context context, List<CategoryDetailtem> items) {
		this.context = context;
		this.items = items;
		
		// The loader is built with a square default image resource.
		imageLoader = new ImageLoaderHelper(R.mipmap.default_img_square);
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
		final CategoryDetailtem product = items.get(position);
		ProductViewHolder holder;
		// The four lookups run only when a row is inflated; recycled rows return their holder from
		// the tag.
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.right_list_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageItem);
			holder.modelView = (TextView) convertView
					.findViewById(R.id.tv_model);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		holder.titleView.setText(product.getPrdname());
		imageLoader.displayImage(product.getCover(), holder.imageView);
		// Model and size are prefixed with fixed labels and concatenated as strings, so a null
		// value shows as the text null.
		holder.modelView.setText("型号：" + product.getModel());
		holder.sizeView.setText("尺寸：" + product.getSize());
		// Rebound on each bind; the tap records an event code through AnalyticsUtil and opens
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AnalyticsUtil.onEvent("Z0002");
			}
		});
		return convertView;
	}

	class ProductViewHolder {
		private TextView titleView;
		private ImageView imageView;

		private TextView modelView;
		private TextView sizeView;
	}
}
