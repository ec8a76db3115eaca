package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(this, "id"));
		params.addBodyParameter("orderAmount", amount);
		utils.send(HttpRequest.HttpMethod.POST, Url.ALIPAY_MONEY_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("充值订单信息json：" + responseInfo.result);
				AlipayBean bean = new Gson().fromJson(responseInfo.result, AlipayBean.class);
				if (bean != null && !TextUtils.isEmpty(bean.data1)) {
					pay(bean.data1);
				} else {
					ToastUtils.showToastInThread(RechargeActivity.this, "获取支付信息失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("充值订单信息异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(RechargeActivity.this, "网络连接异常");
			}
		});
	}

	/**
	 * 调起支付宝支付（必须在子线程中调用）
	 */
	private void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(RechargeActivity.this);
				Map<String, String> result = payTask.payV2(orderInfo, true);
				String resultStatus = result.get("resultStatus");
				ToastUtils.printMsg("充值支付结果：" + result);
				if (TextUtils.equals("9000", resultStatus)) {// 支付成功
					ToastUtils.showToastInThread(RechargeActivity.this, "充值成功");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else if (TextUtils.equals("6001", resultStatus)) {// 用户中途取消
					ToastUtils.showToastInThread(RechargeActivity.this, "支付未完成");
				} else {
					ToastUtils.showToastInThread(RechargeActivity.this, "支付失败");
				}
			}
		}).start();
	}
}
