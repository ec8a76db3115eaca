/*
 * Shows each promotion string in its own recycled row, with the text view cached in a ViewHolder
 * stored in the row's tag.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altafen.materialmall.R;

import java.util.List;

/**
 * 促销活动选择列表的适配器：每一条显示一个促销内容
 *
 */
public class PromotionAdapter extends SimpleListAdapter<String> {

	/**
	 * The list is kept by reference in SimpleListAdapter, so after the caller changes it,
	 * notifyDataSetChanged must be called.
	 */
	public PromotionAdapter(Context context, List<String> contexts) {
		super(context, contexts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_promotion, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_promotion_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is shown as is, with no trimming or formatting.
		holder.content.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView content;
	}
}
