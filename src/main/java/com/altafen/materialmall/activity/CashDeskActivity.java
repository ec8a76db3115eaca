/*
 * Checkout screen that shows an order's number and amount and offers Alipay or a shortcut payment.
 * onCreate reads the amount, number and order id from the intent, with the id taken from a
 * different extra depending on which screen sent it. Alipay goes through the static alipay method:
 * it asks the server for a signed order string, then pay runs the SDK on a worker thread and
 * closes the screen on status 9000. The shortcut option only opens ShortCutActivity with the
 * amount.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.AlipayBean;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.Map;

/**
 * 收银台：显示订单号和金额，支付宝支付或快捷支付。
 * 从确认订单界面进入时带 firm_order_id（新订单id），从订单列表“立即支付”进入时带 nopay_order_id
 */
public class CashDeskActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.order_no_tv)
	private TextView order_no_tv;
	@ViewInject(R.id.order_amount_tv)
	private TextView order_amount_tv;
	@ViewInject(R.id.alipay_ll)
	private LinearLayout alipay_ll;
	@ViewInject(R.id.shortcut_ll)
	private LinearLayout shortcut_ll;

	/**
	 * These three are kept as the strings received in the intent and sent to the server unchanged.
	 */
	private String orderAmount = "";// 订单金额
	private String orderId = "";// 订单id
	private String orderNo = "";// 订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_desk);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		orderAmount = intent.getStringExtra("order_amount");
		orderNo = intent.getStringExtra("firm_order_no");
		// 确认订单界面传新订单id，订单列表传未支付订单的id
		if (TextUtils.equals("FirmOrderActivity", intent.getStringExtra("which_intentto_cashdesk"))) {
			orderId = intent.getStringExtra("firm_order_id");
		} else {
			orderId = intent.getStringExtra("nopay_order_id");
		}
		order_no_tv.setText(orderNo);
		order_amount_tv.setText(orderAmount);

		back_iv.setOnClickListener(this);
		alipay_ll.setOnClickListener(this);
		shortcut_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.alipay_ll:// 支付宝支付
				getAlipayOrderInfo();
				break;
			case R.id.shortcut_ll:// 快捷支付
				Intent intent = new Intent(this, ShortCutActivity.class);
				// Only the amount is passed on; the order id and number are not sent to the
				// shortcut screen.
				intent.putExtra("send_amount_to_shortcut", orderAmount);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 向服务器获取支付宝的订单信息（已签名）
	 */
	private void getAlipayOrderInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(this, "id"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("orderAmount", orderAmount);
		alipay(this, params);
	}

	/**
	 * 向服务器获取支付宝订单信息（已签名）并调起支付宝支付；收银台和钱包充值共用
	 */
	static void alipay(final Activity activity, RequestParams params) {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Url.ALIPAY_MONEY_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("支付宝订单信息json：" + responseInfo.result);
				AlipayBean bean = new Gson().fromJson(responseInfo.result, AlipayBean.class);
				// A null bean or an empty data1 ends with a toast and never starts the payment.
				if (bean != null && !TextUtils.isEmpty(bean.data1)) {
					pay(activity, bean.data1);
				} else {
					ToastUtils.showToastInThread(activity, "获取支付信息失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("支付宝订单信息异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(activity, "网络连接异常");
			}
		});
	}

	/**
	 * 调起支付宝支付（必须在子线程中调用）
	 */
	private static void pay(final Activity activity, final String orderInfo) {
		// payV2 blocks until the user finishes in Alipay, so it runs on a new thread rather than
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// The second argument true asks the SDK to show its own loading indicator while it
				// works.
				Map<String, String> result = payTask.payV2(orderInfo, true);
				String resultStatus = result.get("resultStatus");
				ToastUtils.printMsg("支付宝支付结果：" + result);
				if (TextUtils.equals("9000", resultStatus)) {// 支付成功
					ToastUtils.showToastInThread(activity, "支付成功");
					// finish is posted to the UI thread because this code runs on the worker
					// thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				} else if (TextUtils.equals("6001", resultStatus)) {// 用户中途取消
					ToastUtils.showToastInThread(activity, "支付未完成");
				} else {
					ToastUtils.showToastInThread(activity, "支付失败");
				}
			}
		}).start();
	}
}
