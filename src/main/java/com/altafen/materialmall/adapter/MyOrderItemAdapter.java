/*
 * Binds each goods entry of an order to a row showing its image, name, main parameters, price,
 * promotion text and count, and reuses inflated rows through a tagged MyOrderItemHolder. The order
 * state passed to the base adapter decides whether an evaluate button appears. In state "3" it
 * shows for goods whose data3 is "0". Tapping it starts OrderEvaluateActivity from the fragment
 * with the goods' orderGoodsRtId and request code 102, so the result is delivered to that
 * fragment's onActivityResult.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.OrderEvaluateActivity;
import com.altafen.materialmall.bean.OrderBean;

import java.util.List;

public class MyOrderItemAdapter<T> extends DefaultBaseAdapter<T> {

	/**
	 * The evaluate screen is started from this fragment, not the activity, so request code 102
	 * returns to the fragment.
	 */
	private Fragment fragment;

	public MyOrderItemAdapter(Fragment fragment, Activity activity, List<T> datas, String orderState) {
		super(activity, datas, orderState);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderItemHolder holder = null;
		if (convertView == null) {
			holder = new MyOrderItemHolder();
			convertView = View.inflate(activity, R.layout.order_detail_item,
					null);
			holder.goods_icon_iv = (ImageView) convertView
					.findViewById(R.id.goods_icon_iv);
			holder.goods_remark_tv = (TextView) convertView
					.findViewById(R.id.goods_remark_tv);
			holder.goods_main_parameter_tv = (TextView) convertView
					.findViewById(R.id.goods_main_parameter_tv);
			holder.goods_price_tv = (TextView) convertView
					.findViewById(R.id.goods_price_tv);
			holder.goods_evaluate_tv = (TextView) convertView
					.findViewById(R.id.goods_evaluate_tv);

			holder.promotion_tv = (TextView) convertView
					.findViewById(R.id.promotion_tv);
			holder.goods_num = (TextView) convertView
					.findViewById(R.id.goods_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyOrderItemHolder) convertView.getTag();
		}
		// Whatever T is, datas must hold OrderBean.OrderInfo.GoodsInfo items, or this cast throws.
		final OrderBean.OrderInfo.GoodsInfo goodsInfo = (OrderBean.OrderInfo.GoodsInfo) datas.get(position);
		System.out.println("-------订单列表中的商品的运费-------" + goodsInfo.fare);
		bitmapUtils.display(holder.goods_icon_iv, goodsInfo.logoUrl);
		holder.goods_remark_tv.setText(goodsInfo.goodsName);
		String goodMainPro = goodsInfo.goodsMainPro;
		// Commas become spaces with a leading space, e.g. "A,B" gives " A B".
		String[] goodsMain = goodMainPro.split(",");
		String goodsMainStr = "";
		for (int i = 0; i < goodsMain.length; i++) {
			goodsMainStr = goodsMainStr + " " + goodsMain[i];
		}
		holder.goods_main_parameter_tv.setText(goodsMainStr);
		holder.goods_price_tv.setText(goodsInfo.goodsAmount);
		holder.promotion_tv.setText(goodsInfo.context);
		holder.goods_num.setText(goodsInfo.goodsCount);
		// Both branches set visibility because a recycled row may still show the button from its
		// previous item.
		if (TextUtils.equals("3", orderState)) {
			if (goodsInfo.data3.equals("0")) {
				holder.goods_evaluate_tv.setVisibility(View.VISIBLE);
				holder.goods_evaluate_tv.setText("评价");
			} else {
				holder.goods_evaluate_tv.setVisibility(View.GONE);
			}

		} else {
			holder.goods_evaluate_tv.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so it always captures the current row's
		// goodsInfo.
		holder.goods_evaluate_tv
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.equals("3", orderState)) {
							Intent intent = new Intent(activity,
									OrderEvaluateActivity.class);
							intent.putExtra("order_id",
									goodsInfo.orderGoodsRtId);
							fragment.startActivityForResult(intent, 102);
						}
					}
				});

		return convertView;
	}

}
