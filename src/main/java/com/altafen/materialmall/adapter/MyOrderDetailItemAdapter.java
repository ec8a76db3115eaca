/*
 * Lists the goods of one order, binding image, name, main properties, count, amount and promotion
 * text from each OrderDetailInfo through a recycled holder. The order state passed to
 * DefaultBaseAdapter decides whether the action text under each item is shown and what tapping it
 * does. States "2" and "3" open RefundActivity for that item, while "1" posts a refund request
 * directly and reports the server's message.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.RefundActivity;
import com.altafen.materialmall.bean.OrderDetailBean;
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.util.ToastUtils;

import java.util.List;

public class MyOrderDetailItemAdapter<T> extends DefaultBaseAdapter<T> {

	public MyOrderDetailItemAdapter(Activity activity, List<T> datas, String orderState) {
		super(activity, datas, orderState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderDetailItemHolder holder = null;
		final OrderDetailBean.OrderDetailInfo orderDetailInfo = (OrderDetailBean.OrderDetailInfo) datas.get(position);
		View view = convertView;
		if (convertView == null) {
			holder = new MyOrderDetailItemHolder();
			view = View.inflate(activity, R.layout.order_detail_item, null);
			holder.goods_icon_iv = (ImageView) view.findViewById(R.id.goods_icon_iv);
			holder.goods_remark_tv = (TextView) view.findViewById(R.id.goods_remark_tv);
			holder.goods_main_parameter_tv = (TextView) view.findViewById(R.id.goods_main_parameter_tv);
			holder.goods_price_tv = (TextView) view.findViewById(R.id.goods_price_tv);
			holder.goods_evaluate_tv = (TextView) view.findViewById(R.id.goods_evaluate_tv);
			holder.goods_count_tv = (TextView) view.findViewById(R.id.goods_count_tv);
			holder.promotion_tv = (TextView) view.findViewById(R.id.promotion_tv);
			view.setTag(holder);
		} else {
			holder = (MyOrderDetailItemHolder) view.getTag();
		}
		System.out.println("orderState:" + orderState);
		// The action text is visible for states "1", "2" and "3" and gone for any other value,
		// including null.
		if (TextUtils.equals("3", orderState)) {
			holder.goods_evaluate_tv.setVisibility(View.VISIBLE);

		} else if (TextUtils.equals("2", orderState)) {
			holder.goods_evaluate_tv.setVisibility(View.VISIBLE);
		} else {
			holder.goods_evaluate_tv.setVisibility(TextUtils.equals("1", orderState) ? View.VISIBLE : View.GONE);
		}

		bitmapUtils.display(holder.goods_icon_iv, orderDetailInfo.logoUrl);
		holder.goods_remark_tv.setText(orderDetailInfo.goodsName);
		String goodsMainPro = orderDetailInfo.goodsMainPro;
		// Properties are comma-separated and joined with no separator, so "red,XL" is shown as
		// "redXL".
		String[] split = goodsMainPro.split(",");
		String txt = "";
		for (int i = 0; i < split.length; i++) {
			txt += split[i];
		}
		holder.goods_main_parameter_tv.setText(txt);
		holder.goods_count_tv.setText(orderDetailInfo.goodsCount);
		holder.goods_price_tv.setText(orderDetailInfo.goodsAmount);
		holder.promotion_tv.setText(orderDetailInfo.context);

		// The listener is set on every bind and captures this row's info, so a recycled view acts
		// on the item it now shows.
		holder.goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.equals(orderState, "3")) {
					// Both refund paths send the goods id and put orderGoodsRtId under the
					// order_id key; only the request code differs, 102 for state "3" and 201 for
					// state "2".
					Intent intent = new Intent(activity, RefundActivity.class);
					intent.putExtra("goods_id", orderDetailInfo.goodsId);
					intent.putExtra("order_id", orderDetailInfo.orderGoodsRtId);
					activity.startActivityForResult(intent, 102);
				}
				if (TextUtils.equals(orderState, "1")) {
					noDeliveryRefund(orderDetailInfo.orderGoodsRtId);
				}
				if (TextUtils.equals(orderState, "2")) {
					Intent intent = new Intent(activity, RefundActivity.class);
					intent.putExtra("goods_id", orderDetailInfo.goodsId);
					intent.putExtra("order_id", orderDetailInfo.orderGoodsRtId);
					activity.startActivityForResult(intent, 201);
				}
			}
		});

		return view;
	}

	/**
	 * Posts a refund for goods not yet shipped; only orderGoodsRtId and the fixed reason are
	 * filled, while the amount, mode and data8 fields go as empty strings.
	 */
	protected void noDeliveryRefund(String orderGoodsRtId) {
		/* -----未发货申请退款----- */
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderGoodsRtId", orderGoodsRtId);
		params.addBodyParameter("reason", "未发货");
		params.addBodyParameter("goodsAmount", "");
		params.addBodyParameter("untreadMode", "");
		params.addBodyParameter("data8", "");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example//mall/order/moneyRefund.htm", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				parseRefund(arg0.result);
				ToastUtils.printMsg("待发货申请退款json：" + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure the user sees a connection error and the exception code is
				// logged; nothing else changes.
				ToastUtils.showToastInThread(activity, "网络连接异常");
				ToastUtils.printMsg("待发货申请退款的异常码：" + arg0.getExceptionCode());
			}
		});

	}

	/**
	 * resultFlg is compared as the string "1", yet both branches toast resultMsg, so the user sees
	 * the server's message either way; a reply that parses to null shows nothing.
	 */
	protected void parseRefund(String json) {
		Gson gson = new Gson();
		RegisterBean registerBean = gson.fromJson(json, RegisterBean.class);
		if (registerBean != null) {
			if (TextUtils.equals("1", registerBean.resultFlg)) {
				ToastUtils.showToastInThread(activity, registerBean.resultMsg);
			} else {
				ToastUtils.showToastInThread(activity, registerBean.resultMsg);

			}
		}
	}

}
