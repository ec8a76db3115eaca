/*
 * Shows three levels of promotion earnings and their total for the logged-in account. onCreate
 * reads the account from the userInfo preferences, wires the back button and calls getFeeDetail,
 * which POSTs the account with userType 1 and passes the reply to parseFeeDetail. parseFeeDetail
 * writes the three level amounts as the server sent them and sums them for the total; when
 * resultFlg is not "1" it shows the server message instead.
 */
package com.altafen.materialmall.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.altafen.materialmall.bean.ProfitBean;
import com.altafen.materialmall.util.FloatUtil;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 我的收益
 * 
 */
public class MyProfitActivity extends BaseActivity {
	/** 当前页面上下文 */
	private Context context;
	/** 上一级收益 */
	@ViewInject(R.id.tv_onelever_profit)
	private TextView tv_onelever_profit;
	/** 上二级收益 */
	@ViewInject(R.id.tv_twolever_profit)
	private TextView tv_twolever_profit;
	/** 上三级收益 */
	@ViewInject(R.id.tv_three_lever_profit)
	private TextView tv_three_lever_profit;
	/** 总收益 */
	@ViewInject(R.id.tv_total_profit)
	private TextView tv_total_profit;
	@ViewInject(R.id.back_iv)
	private ImageView iv_back;
	/**
	 * Read from the "userInfo" preferences; an empty string when no account is stored.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profit);
		ViewUtils.inject(this);
		context = this;
		account = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"account", "");
		initView();
		getFeeDetail();
	}

	public void initView() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取收益
	 */
	public void getFeeDetail() {
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		// userType is always sent as "1" from this screen.
		params.addBodyParameter("userType", "1");
		String url = "http://mall.example//mall/member/getFeeByAccount.htm";
		util.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToastInThread(MyProfitActivity.this,
						"连接服务器失败" + arg0.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ToastUtils.printMsg("---个人推广收益---" + arg0.result);
				// The reply is parsed inside the success callback and written straight to the
				// views.
				parseFeeDetail(arg0.result);
			}
		});
	}

	public void parseFeeDetail(String json) {
		ProfitBean profitBean = null;
		Gson gson = new Gson();
		profitBean = gson.fromJson(json, ProfitBean.class);
		if (profitBean != null) {
			// TextUtils.equals also returns false for a null resultFlg, which leads to the message
			// toast.
			if (TextUtils.equals("1", profitBean.resultFlg)) {
				if (profitBean.resultData != null) {
					String oneLeverFee = profitBean.resultData.firstFee;
					String twoLeverFee = profitBean.resultData.secondFee;
					String threeLeverFee = profitBean.resultData.thirdFee;
					// Level amounts are shown exactly as the server strings, so an empty level
					// shows blank.
					tv_onelever_profit.setText(oneLeverFee);
					tv_twolever_profit.setText(twoLeverFee);
					tv_three_lever_profit.setText(threeLeverFee);
					float countFee = 0;
					for (String fee : new String[] {oneLeverFee, twoLeverFee, threeLeverFee}) {
						// A null or empty level counts as 0 and any other string must parse as a
						// float, e.g. "1.5", "" and "2" sum to 3.5.
						countFee += TextUtils.isEmpty(fee) ? 0 : Float.parseFloat(fee);// 某一级没有收益时为空
					}
					// A sum of zero or less shows "0.00"; a positive sum is formatted by
					// FloatUtil.floatSaveTwo.
					if (countFee>0) {
						String countFeeStr = FloatUtil.floatSaveTwo(countFee);
						tv_total_profit.setText(countFeeStr);
					}else {
						tv_total_profit.setText("0.00");
					}
				}
			} else {
				// resultMsg from the server is shown through the base activity's toast.
				toast(profitBean.resultMsg);
			}
		}
	}

}
