/*
 * Shows a list of plain strings with a check mark per row and can drop the checked ones. setdata
 * copies the given strings into the adapter's own list and also keeps the caller's list.
 * deleteSelectItem removes the chosen strings from both lists and clears the selection, which is
 * kept as row positions in seleteds.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.widget.AutoScaleImageView3;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdpter1 extends BaseAdapter {
	private List<String> list;
	private List<String> strings;
	private List<Integer> seleteds;
	private Context mContext;

	public MyFavoriteAdpter1(Context context) {
		mContext = context;
		list = new ArrayList<String>();
		seleteds = new ArrayList<Integer>();
	}

	/**
	 * Appends rather than replaces, so calling it twice keeps the first batch in the displayed
	 * list.
	 */
	public void setdata(List<String> s) {
		list.addAll(s);
		strings=s;
	}

	public void deleteSelectItem() {
		System.out.println("集合的select：" + seleteds.size());
		List tobeDelData = new ArrayList<String>();
		System.out.println("选择的数目：" + seleteds.size());
		for (int i = 0; i < seleteds.size(); i++) {
			// Positions are turned into strings before removing, since removeAll matches by value;
			// every element equal to a chosen string goes, duplicates included.
			tobeDelData.add(list.get(seleteds.get(i)));
		}

		list.removeAll(tobeDelData);
		strings.removeAll(tobeDelData);
		seleteds.clear();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id.
		return arg0;
	}

	public void addSelected(int position) {
		seleteds.add(position);
	}

	/**
	 * The Integer parameter makes remove drop the value equal to position, not the element at that
	 * index.
	 */
	public void removeSelected(Integer position) {
		if (seleteds.contains(position)) {
			seleteds.remove(position);
		}
	}

	public void removeselected() {
		seleteds.clear();

	}

	public boolean isItemSelected(int position) {
		return seleteds.contains(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFavoriteHolder1 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_favorite_item, null);
			holder = new MyFavoriteHolder1();
			holder.check_iv = (AutoScaleImageView3) convertView.findViewById(R.id.check_iv);
			holder.goods_pic_iv = (AutoScaleImageView3) convertView.findViewById(R.id.goods_pic_iv);
			holder.goods_discribe_tv = (TextView) convertView.findViewById(R.id.goods_discribe_tv);
			holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyFavoriteHolder1) convertView.getTag();
		}
		holder.goods_discribe_tv.setText(list.get(position));
		if (seleteds.contains(position)) {
			holder.check_iv.setSelected(true);
		} else {
			holder.check_iv.setSelected(false);
		}
		// Rebound on each getView so the captured position is that of the row currently shown;
		// each tap toggles it and redraws.
		holder.check_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isItemSelected(position)) {
					removeSelected(position);
				} else {
					addSelected(position);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static class MyFavoriteHolder1 {
		AutoScaleImageView3 goods_pic_iv;
		AutoScaleImageView3 check_iv;
		TextView goods_discribe_tv;
		TextView goods_price_tv;
	}
}
