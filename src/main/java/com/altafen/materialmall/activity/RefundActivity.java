/*
 * Lets the user ask for a refund with return of one order item: on start it fetches and shows the
 * return address for the goods, and on submit it posts the reason with the goods and order-item
 * ids. Both requests go through xUtils HttpUtils callbacks that parse the JSON reply with Gson.
 * The ids come from the intent extras "goods_id" and "order_id" and replace the empty defaults, so
 * they are null if the caller leaves them out. A successful submit returns RESULT_OK with
 * "if_refund_success" set to "1" and closes the screen.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.altafen.materialmall.bean.RefundAddressBean;
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 申请退货退款界面（已发货、已收货的商品，需要把商品寄回）：
 * 显示退货地址，填写退款原因后提交，成功后返回 if_refund_success = "1"
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.refund_address_tv)
	private TextView refund_address_tv;
	@ViewInject(R.id.reason_et)
	private EditText reason_et;
	@ViewInject(R.id.submit_tv)
	private TextView submit_tv;

	private String goodsId = "";// 商品id
	private String orderGoodsRtId = "";// 订单中该商品的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goods_id");
		orderGoodsRtId = intent.getStringExtra("order_id");

		back_iv.setOnClickListener(this);
		submit_tv.setOnClickListener(this);
		// The address is fetched once per creation, and the address view stays unchanged until a
		// valid reply is parsed.
		getRefundAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.submit_tv:
				String reason = reason_et.getText().toString().trim();
				// An empty or whitespace-only reason only shows a toast; no request is sent.
				if (TextUtils.isEmpty(reason)) {
					ToastUtils.showToastInThread(this, "请输入退款原因");
				} else {
					submitRefund(reason);
				}
				break;
		}
	}

	/**
	 * 获取退货地址
	 */
	private void getRefundAddress() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodsId);
		utils.send(HttpRequest.HttpMethod.POST, Url.REFUND_ADDRESS_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("退货地址json：" + responseInfo.result);
				parseRefundAddress(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures only log the code and show a toast; the address view is left as it was.
				ToastUtils.printMsg("退货地址异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(RefundActivity.this, "网络连接异常");
			}
		});
	}

	protected void parseRefundAddress(String json) {
		RefundAddressBean bean = new Gson().fromJson(json, RefundAddressBean.class);
		// The address is shown only when the flag is "1" and the list is non-empty, and only the
		// first entry is used; any other reply leaves the view untouched.
		if (bean != null && TextUtils.equals("1", bean.resultFlg)
				&& bean.resultData != null && bean.resultData.size() > 0) {
			RefundAddressBean.RefundAddressInfo info = bean.resultData.get(0);
			refund_address_tv.setText("收货人：" + info.legalPerson + "\n电话：" + info.tel
					+ "\n地址：" + info.unitAddress);
		}
	}

	/**
	 * 提交退货退款申请（需要物流）
	 */
	private void submitRefund(String reason) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderGoodsRtId", orderGoodsRtId);
		params.addBodyParameter("goodsId", goodsId);
		params.addBodyParameter("reason", reason);
		utils.send(HttpRequest.HttpMethod.POST, Url.ORDERREFUND_NODELIVERY_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("退货退款json：" + responseInfo.result);
				parseRefund(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("退货退款异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(RefundActivity.this, "网络连接异常");
			}
		});
	}

	protected void parseRefund(String json) {
		RegisterBean bean = new Gson().fromJson(json, RegisterBean.class);
		if (bean != null) {
			// The server message is shown for both outcomes; only flag "1" sets the result and
			// finishes, so after a failure the user stays on the screen and can submit again.
			ToastUtils.showToastInThread(this, bean.resultMsg);
			if (TextUtils.equals("1", bean.resultFlg)) {// 申请成功，订单详情界面刷新
				Intent intent = new Intent();
				intent.putExtra("if_refund_success", "1");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
