/*
 * Lists provinces as single text rows and highlights the row at selectItem with a red background
 * and R.color.bai text. Callers pick a row through setSelectItem, which redraws the list.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.ProvicesBean;

import java.util.List;

public class MyProvinceAdapter<T> extends DefaultBaseAdapter<T> {

	public MyProvinceAdapter(Activity activity, List<T> datas, String className) {
		super(activity, datas, className);
	}

	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyProvinceHolder holder;
		if (convertView == null) {
			holder = new MyProvinceHolder();
			convertView = View.inflate(activity, R.layout.simple_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (MyProvinceHolder) convertView.getTag();
		}
		ProvicesBean.ProvicesInfo provicesInfo = (ProvicesBean.ProvicesInfo) datas.get(position);
		holder.textView.setText(provicesInfo.text);
		// Each branch sets both background and text color, so a recycled row never keeps an old
		// highlight.
		if (position == selectItem) {
			convertView.setBackgroundColor(Color.RED);
			holder.textView.setTextColor(activity.getResources().getColor(
					R.color.bai));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.textView.setTextColor(activity.getResources().getColor(
					R.color.black));
		}
		return convertView;
	}

	/**
	 * notifyDataSetChanged re-runs getView for visible rows, moving the highlight at once.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		
		notifyDataSetChanged();
	}

}
