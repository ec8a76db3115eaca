package com.altafen.materialmall.activity;

import android.app.Activity;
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
				submit(this, et_idea_content, Url.ADD_GOOD_IDEA, new RequestParams(), this::finish);
				break;
			default:
				break;
		}
	}

	/**
	 * 提交输入框里的文字（内容为空时提示），显示服务器的回复，成功时执行 done；
	 * “我有好创意”和“我要挑毛病/吐槽”共用，params 里放各自另外的参数
	 */
	static void submit(final Activity activity, EditText editText, String url, RequestParams params, final Runnable done) {
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToastInThread(activity, "内容不能为空");
			return;
		}
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(activity, "id"));
		params.addBodyParameter("context", content);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("提交json：" + responseInfo.result);
				RegisterBean bean = new Gson().fromJson(responseInfo.result, RegisterBean.class);
				if (bean != null) {
					ToastUtils.showToastInThread(activity, bean.resultMsg);
					if (TextUtils.equals("1", bean.resultFlg)) {// 提交成功
						done.run();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("提交异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(activity, "网络连接异常");
			}
		});
	}
}
