/*
 * Shows trade records as rows with goods name, date, time and amount, reusing rows through a
 * tagged holder. createDate is split at spaces into date and time, and dealType picks which
 * balance field is shown as the amount.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.TradeRecodeBean;

import java.util.List;

public class MyTradeRecordAdapter<T> extends DefaultBaseAdapter<T> {

	public MyTradeRecordAdapter(Activity activity, List<T> datas, String orderState) {
		super(activity, datas, orderState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyTradeRecordHolder holder = null;
		if (convertView == null) {
			holder = new MyTradeRecordHolder();
			convertView = View.inflate(activity, R.layout.trade_record_item,
					null);
			holder.good_describe_tv = (TextView) convertView
					.findViewById(R.id.good_describe_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyTradeRecordHolder) convertView.getTag();
		}
		// datas must hold TradeRecodeBean.TradeRecodeInfo items.
		final TradeRecodeBean.TradeRecodeInfo tradeRecodeInfo = (TradeRecodeBean.TradeRecodeInfo) datas
				.get(position);
		holder.good_describe_tv.setText(tradeRecodeInfo.goodsName);
		// createDate must contain at least one space: "D T" shows "D" as date and "T" as time,
		// while a value without a space makes index 1 throw.
		String[] dateAndTime = tradeRecodeInfo.createDate.split(" ");
		holder.date_tv.setText(dateAndTime[0]);
		holder.time_tv.setText(dateAndTime[1]);
		// dealType "0" shows outBalance; any other value, null included, shows inBalance.
		if (TextUtils.equals("0",tradeRecodeInfo.dealType)) {
			holder.money_tv.setText(tradeRecodeInfo.outBalance);
		} else {
			holder.money_tv.setText(tradeRecodeInfo.inBalance);
		}
		return convertView;
	}

}
