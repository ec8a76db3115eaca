/*
 * Shows each goods line of an order being confirmed, one row per GoodsInfo in the constructor's
 * list, with image, name, properties, count, price and promotion text. Rows are recycled through a
 * MyConfirmHolder kept in the view tag. Fare data arrives later through updateFare, which stores a
 * list read by the same position as the goods list and redraws. Until then, or while that list is
 * null or empty, each row's fare area stays hidden.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.FareBean;
import com.altafen.materialmall.bean.GoodsInfo;

import java.util.List;

public class MyConfirmAdapter extends BaseAdapter {

	private List<GoodsInfo> goodsList;
	private List<FareBean.Fare> fareList;
	private Activity activity;
	private BitmapUtils bitmapUtils;

	public MyConfirmAdapter(Activity activity, List<GoodsInfo> goodsList) {
		super();
		this.goodsList = goodsList;
		this.activity = activity;
		// 创建图片三级缓存工具
		bitmapUtils = new BitmapUtils(activity);
		// Rows whose image URL fails to load show this drawable instead.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.zanwu1);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * No row object or id is exposed; getView reads goodsList by position directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyConfirmHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			holder = new MyConfirmHolder();
			view = View.inflate(activity, R.layout.item_firm_order, null);
			holder.iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
			holder.tv_describe = (TextView) view.findViewById(R.id.tv_describe);
			holder.tv_goods_pro = (TextView) view.findViewById(R.id.tv_goods_pro);
			holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
			holder.tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
			holder.tv_promotion = (TextView) view.findViewById(R.id.tv_promotion);
			holder.ll_fare = (LinearLayout) view.findViewById(R.id.ll_fare);
			holder.tv_fare = (TextView) view.findViewById(R.id.tv_fare);
			holder.tv_title_fare = (TextView) view.findViewById(R.id.tv_title_fare);
			holder.tv_title_money = (TextView) view.findViewById(R.id.tv_title_money);
			view.setTag(holder);
		} else {
			holder = (MyConfirmHolder) view.getTag();
		}
		bitmapUtils.display(holder.iv_goods_image, goodsList.get(position).logoUrl);
		holder.tv_describe.setText(goodsList.get(position).goodsName);
		String goodsPro = goodsList.get(position).goodsPro;
		// Properties arrive comma-separated and are rejoined with a space before each part, so
		// "red,XL" becomes " red XL".
		String[] split = goodsPro.split(",");
		String txt = "";
		if (!split.equals("")) {
			for (int i = 0; i < split.length; i++) {
				txt += " " + split[i];
			}
			holder.tv_goods_pro.setText(txt);
		} else {
			holder.tv_goods_pro.setText("");
		}
		holder.tv_goods_num.setText(goodsList.get(position).goodsNum);
		holder.tv_goods_price.setText(goodsList.get(position).sellPrice);
		holder.tv_promotion.setText(goodsList.get(position).context);
		if (fareList != null && fareList.size() > 0) {
			holder.ll_fare.setVisibility(View.VISIBLE);
			// The fare list is indexed by the goods position, so once it is non-empty it must hold
			// at least as many entries as goodsList.
			String postFee = fareList.get(position).postFee;
			// A fee of "0" shows only the free-shipping text, "-1" hides every fare label, and any
			// other value is shown as the amount with its title and money labels.
			if (postFee.equals("0")) {
				holder.tv_title_fare.setVisibility(View.GONE);
				holder.tv_fare.setVisibility(View.VISIBLE);
				holder.tv_fare.setText("包邮");
				holder.tv_title_money.setVisibility(View.GONE);
			} else if (postFee.equals("-1")) { // 配送区域不存在时
				holder.tv_title_fare.setVisibility(View.GONE);
				holder.tv_fare.setVisibility(View.GONE);
				holder.tv_title_money.setVisibility(View.GONE);
				// The toast is raised inside getView, so it appears each time this row is bound.
				Toast.makeText(activity, "配送区域不存在，计算邮费失败", Toast.LENGTH_SHORT).show();
			} else {
				holder.tv_title_fare.setVisibility(View.VISIBLE);
				holder.tv_fare.setVisibility(View.VISIBLE);
				holder.tv_fare.setText("" + fareList.get(position).postFee);
				holder.tv_title_money.setVisibility(View.VISIBLE);
			}
		} else {
			holder.ll_fare.setVisibility(View.GONE);
		}
		return view;
	}

	public class MyConfirmHolder {
		public TextView tv_describe, tv_goods_pro, tv_goods_num, tv_goods_price, tv_promotion, tv_fare, tv_title_fare,
				tv_title_money;
		LinearLayout ll_fare;
		public ImageView iv_goods_image;

	}

	/**
	 * Replaces the fare list and redraws every row; passing null or an empty list hides the fare
	 * areas again.
	 */
	public void updateFare(List<FareBean.Fare> fareList) {
		this.fareList = fareList;
		notifyDataSetChanged();

	}

}
