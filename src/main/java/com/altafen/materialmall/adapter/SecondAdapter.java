package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.materialmall.R;

import java.util.List;

/**
 * 二级分类列表的适配器（选中的条目高亮显示）
 *
 */
public class SecondAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	// item选中状态(默认值为-1以确保默认状态下没有任何item是选中状态)
	private int selectItem = -1;

	public SecondAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei, null);
			holder.itemContext = (TextView) convertView.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemContext.setText(list.get(position));
		// 当item被选中时更改背景颜色
		if (position == selectItem) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.red));
			holder.itemContext.setTextColor(context.getResources().getColor(R.color.bai));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.fenlei_deep));
			holder.itemContext.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView itemContext;
	}

	/**
	 * 记录选中的item
	 * @param position
	 */
	public void setSelectItem(int position) {
		this.selectItem = position;
		notifyDataSetChanged();
	}
}
