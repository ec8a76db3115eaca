/*
 * Fills each cell of the hot-category grid with a category's image and name. Views are reused
 * through the ViewHolder in each cell's tag, and images load through the default-image loader from
 * SimpleListAdapter.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.HotCategory;

import java.util.List;

/**
 * 首页热门分类GridView的适配器：图片和分类名称
 *
 */
public class GV_HotCategory_Adapter extends SimpleListAdapter<HotCategory> {
	private BitmapUtils bitmapUtils;

	public GV_HotCategory_Adapter(Context context, List<HotCategory> list) {
		super(context, list);
		// A failed load falls back to the default image set in imageLoader.
		bitmapUtils = imageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_hot_category, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_hot_category_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_hot_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载分类图片
		bitmapUtils.display(holder.image, list.get(position).getImage());
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * Holds the image and name views so findViewById runs only when a cell is inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
