/*
 * Screen for sending a single idea: the submit button posts the trimmed input and closes on
 * success. Its static submit holds the shared posting steps: it rejects empty text, adds the
 * member id and the text to the caller's params, and passes the rest to SubmitUtil.
 * CreationActivity calls the same method with its own kind parameter.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SubmitUtil;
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
				// A new, empty params object is passed, and finish is the success callback, so the
				// screen closes only after a successful post.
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
	static void submit(Activity activity, EditText editText, String url, RequestParams params, Runnable done) {
		// Trimming means input made only of spaces counts as empty and is rejected.
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToastInThread(activity, "内容不能为空");
			return;
		}
		// The caller's params object is changed here, so callers must not reuse one across
		// submissions.
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(activity, "id"));
		params.addBodyParameter("context", content);
		SubmitUtil.submit(activity, url, params, "提交", done);
	}
}
