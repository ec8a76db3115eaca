/*
 * One screen serves two posting boards: the intent's which_intent_to_public chooses the kind code,
 * the title and the input hint. Submitting goes through GoodIdeaActivity.submit with the kind
 * added, then clears the input and reloads. getCreationList fetches the first page of posts for
 * that kind, and parseList swaps in a new list and a new CreationAdapter. The adapter reads the
 * outer creationList field directly, so the field must be replaced before the adapter is set.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.altafen.materialmall.bean.HomeCreationBean;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“我要挑毛病”（which_intent_to_public = "trouble"）和“我要吐槽”（"comment"）：
 * 发布一段文字，并列出大家发布的内容
 */
public class CreationActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_home_creation_back)
	private ImageButton ib_home_creation_back;
	@ViewInject(R.id.tv_creation_title)
	private TextView tv_creation_title;
	@ViewInject(R.id.et_creation_content)
	private EditText et_creation_content;
	@ViewInject(R.id.tv_creation_submit)
	private TextView tv_creation_submit;
	@ViewInject(R.id.lv_creation)
	private ListView lv_creation;

	// 发布类型：1 挑毛病，2 吐槽
	private String kind = "1";
	private List<HomeCreationBean.ResultData> creationList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_creation);
		ViewUtils.inject(this);

		// Only "comment" selects the complaint board; any other value, or a missing extra, falls
		// back to kind "1".
		if (TextUtils.equals("comment", getIntent().getStringExtra("which_intent_to_public"))) {
			kind = "2";
			tv_creation_title.setText("我要吐槽");
			et_creation_content.setHint("说说您想吐槽的");
		} else {
			kind = "1";
			tv_creation_title.setText("我要挑毛病");
			et_creation_content.setHint("说说您发现的问题");
		}
		ib_home_creation_back.setOnClickListener(this);
		tv_creation_submit.setOnClickListener(this);
		getCreationList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_home_creation_back:
				finish();
				break;
			case R.id.tv_creation_submit:// 发布，成功后清空输入框并刷新列表
				// A fresh params object is built on every tap, because submit adds memberId and
				// context to whatever it is given.
				RequestParams params = new RequestParams();
				params.addBodyParameter("kind", kind);
				GoodIdeaActivity.submit(this, et_creation_content, Url.ADD_CREATION_TROUBLE_COMMENT, params, () -> {
					et_creation_content.setText("");
					getCreationList();
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 获取已发布的内容列表
	 */
	private void getCreationList() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("kind", kind);
		// Only the first page of up to 20 posts is requested; there is no paging beyond it.
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pageSize", "20");
		utils.send(HttpRequest.HttpMethod.POST, Url.CREATION_TROUBLE_COMMENT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("发布列表json：" + responseInfo.result);
				parseList(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("发布列表异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(CreationActivity.this, "网络连接异常");
			}
		});
	}

	protected void parseList(String json) {
		HomeCreationBean bean = new Gson().fromJson(json, HomeCreationBean.class);
		// A failed flag, null data or a null parse leaves the list empty instead of keeping old
		// rows.
		creationList = new ArrayList<>();
		if (bean != null && TextUtils.equals("1", bean.resultFlg) && bean.resultData != null) {
			creationList.addAll(bean.resultData);
		}
		lv_creation.setAdapter(new CreationAdapter());
	}

	/**
	 * 已发布内容的列表适配器
	 */
	private class CreationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the outer field each time, so a reassignment in parseList is only seen once a
			// new adapter is set.
			return creationList.size();
		}

		@Override
		public Object getItem(int position) {
			return creationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is no recycled view; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(CreationActivity.this, R.layout.item_creation, null);
				holder = new ViewHolder();
				holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
				holder.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
				holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HomeCreationBean.ResultData data = creationList.get(position);
			// An empty or null nickname is shown as "匿名用户".
			holder.tv_nick_name.setText(TextUtils.isEmpty(data.nickName) ? "匿名用户" : data.nickName);
			holder.tv_create_date.setText(data.createDate);
			holder.tv_context.setText(data.context);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_nick_name;
		TextView tv_create_date;
		TextView tv_context;
	}
}
