/*
 * Reads a recharge amount typed by the user, checks it, and hands the member id and amount to
 * CashDeskActivity.alipay to start payment. onClick serves both the back button and the recharge
 * button, and only a positive numeric amount reaches getAlipayOrderInfo.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 钱包充值界面：输入金额，通过支付宝支付
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.amount_et)
	private EditText amount_et;
	@ViewInject(R.id.recharge_tv)
	private TextView recharge_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);

		back_iv.setOnClickListener(this);
		recharge_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.recharge_tv:// 充值
				String amount = amount_et.getText().toString().trim();
				if (TextUtils.isEmpty(amount)) {
					ToastUtils.showToastInThread(this, "请输入充值金额");
					return;
				}
				// Unparseable input such as "abc" becomes 0, so the single check below rejects it
				// together with zero and negative values.
				double money;
				try {
					money = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					money = 0;
				}
				if (money <= 0) {
					ToastUtils.showToastInThread(this, "充值金额输入有误");
					return;
				}
				// The trimmed text is sent, not the parsed double, so "10.50" goes out as "10.50".
				getAlipayOrderInfo(amount);
				break;
			default:
				break;
		}
	}

	/**
	 * 向服务器获取充值的支付宝订单信息（已签名），没有订单id即为充值
	 */
	private void getAlipayOrderInfo(String amount) {
		RequestParams params = new RequestParams();
		// The member id is read from stored preferences under "id"; no order id is added.
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(this, "id"));
		params.addBodyParameter("orderAmount", amount);
		CashDeskActivity.alipay(this, params);
	}
}
