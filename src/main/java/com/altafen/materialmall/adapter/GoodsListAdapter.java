/*
 * Binds each goods entry of a category or search list to a row with image, name, delivery tag and
 * price. A ViewHolder in the row's tag avoids repeated view lookups, and the image comes through
 * the loader from SimpleListAdapter.imageLoader.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.Goods_LV;

import java.util.List;

/**
 * 商品列表（分类商品列表、搜索结果）的适配器：图片、名称、包邮、价格
 *
 */
public class GoodsListAdapter extends SimpleListAdapter<Goods_LV> {
	private BitmapUtils bitmapUtils;

	public GoodsListAdapter(Context context, List<Goods_LV> list) {
		super(context, list);
		bitmapUtils = imageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_goods_list_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_list_name);
			holder.delivery = (TextView) convertView.findViewById(R.id.tv_goods_list_delivery);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_list_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods_LV goods = list.get(position);
		// 加载商品图片
		bitmapUtils.display(holder.image, goods.getLogoUrl());
		holder.name.setText(goods.getGoodsName());
		// 没有包邮标签时隐藏
		if (TextUtils.isEmpty(goods.getDelivery())) {
			// Visibility is set on both paths because a recycled row may come from an entry in the
			// other state; null or empty hides the tag.
			holder.delivery.setVisibility(View.GONE);
		} else {
			holder.delivery.setVisibility(View.VISIBLE);
			holder.delivery.setText(goods.getDelivery());
		}
		// getPrice is a double, so Java's double formatting applies: 12.5 gives "¥12.5" and 12
		// gives "¥12.0".
		holder.price.setText("¥" + goods.getPrice());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView delivery;
		TextView price;
	}
}
