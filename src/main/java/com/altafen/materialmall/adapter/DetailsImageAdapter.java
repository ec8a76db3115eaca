/*
 * Shows each string of the list as an image URL in one recycled row. Images load through a
 * BitmapUtils from SimpleListAdapter.imageLoader, so a failed load shows the default image.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;

import java.util.List;

/**
 * 商品详情图文列表的适配器：每一条显示一张详情图片
 *
 */
public class DetailsImageAdapter extends SimpleListAdapter<String> {
	private BitmapUtils bitmapUtils;

	public DetailsImageAdapter(Context context, List<String> imageUrls) {
		super(context, imageUrls);
		bitmapUtils = imageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_details_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_details_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载详情图片
		bitmapUtils.display(holder.image, list.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
