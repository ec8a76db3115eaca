package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 首页“我有好创意”：提交一条创意
 */
public class GoodIdeaActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_home_creation_back)
	private ImageButton ib_home_creation_back;
	@ViewInject(R.id.et_idea_content)
	private EditText et_idea_content;
	@ViewInject(R.id.tv_idea_submit)
	private TextView tv_idea_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_idea);
		ViewUtils.inject(this);

		ib_home_creation_back.setOnClickListener(this);
		tv_idea_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_home_creation_back:
				finish();
				break;
			case R.id.tv_idea_submit:// 提交
				String content = et_idea_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToastInThread(this, "内容不能为空");
				} else {
					submitData(content);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交创意
	 */
	private void submitData(String content) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(this, "id"));
		params.addBodyParameter("context", content);
		utils.send(HttpRequest.HttpMethod.POST, Url.ADD_GOOD_IDEA, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("提交创意json：" + responseInfo.result);
				parseJson(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("提交创意异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(GoodIdeaActivity.this, "网络连接异常");
			}
		});
	}

	protected void parseJson(String json) {
		RegisterBean bean = new Gson().fromJson(json, RegisterBean.class);
		if (bean != null) {
			ToastUtils.showToastInThread(this, bean.resultMsg);
			if (TextUtils.equals("1", bean.resultFlg)) {// 提交成功
				finish();
			}
		}
	}
}
