/*
 * Login screen that checks the phone number and password, posts them, and stores the member
 * profile in the private "userInfo" preferences when login succeeds. A loading dialog covers the
 * request and is dismissed in both callbacks. On success the member id is also set as the push
 * alias and the screen closes. Registration is started for a result, and result code 1001 closes
 * this screen as well.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.altafen.materialmall.bean.Register;
import com.altafen.materialmall.util.LoadingDialogUtil;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.ToastUtils;

import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.account_et)
	private EditText account_et;
	@ViewInject(R.id.password_et)
	private EditText password_et;
	@ViewInject(R.id.login_tv)
	private TextView login_tv;
	@ViewInject(R.id.register_tv)
	private TextView register_tv;
	@ViewInject(R.id.forget_password_tv)
	private TextView forget_password_tv;

	// 注册界面的请求码，注册成功（已登录）时返回 1001
	private static final int REQUEST_REGISTER = 100;

	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		registerListener();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		back_iv.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		forget_password_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.login_tv:// 登录
				// Checks run in order (empty phone, phone format, empty password), and only the
				// first failure is shown.
				account = account_et.getText().toString().trim();
				if (!TextUtils.isEmpty(account)) {
					if (MobileUtils.isMobileNO(account)) {
						password = password_et.getText().toString().trim();
						if (!TextUtils.isEmpty(password)) {
							submitData();
						} else {
							ToastUtils.showToastInThread(this, "密码不能为空");
						}
					} else {
						ToastUtils.showToastInThread(this, "手机号输入不正确");
					}
				} else {
					ToastUtils.showToastInThread(this, "手机号不能为空");
				}
				break;
			case R.id.register_tv:// 注册
				startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
				break;
			case R.id.forget_password_tv:// 忘记密码
				startActivity(new Intent(this, RetrievePasswordActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后已经保存了登录状态，登录界面直接关闭
		if (requestCode == REQUEST_REGISTER && resultCode == 1001) {
			finish();
		}
	}

	/**
	 * 提交登录信息
	 */
	private void submitData() {
		LoadingDialogUtil.showLoadingDialog(this, "正在登录...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("account", account);
		requestParams.addBodyParameter("password", password);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/member/login.htm", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingDialogUtil.dismissDialog();
						// The toast adds the numeric exception code to the message.
						ToastUtils.showToastInThread(LoginActivity.this, "网络连接异常"
								+ error.getExceptionCode());
						ToastUtils.printMsg("登录异常码" + error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDialogUtil.dismissDialog();
						ToastUtils.printMsg("登录json" + responseInfo.result);
						parseJson(responseInfo.result);
					}
				});
	}

	/**
	 * 解析json
	 */
	protected void parseJson(String json) {
		// If Gson returns null for an empty reply, nothing is shown and the screen stays open.
		Register loginBean = new Gson().fromJson(json, Register.class);
		if (loginBean != null) {
			// Here resultFlg is compared as an int, so only exactly 1 counts as success.
			int resultFlg = loginBean.getResultFlg();// 返回码 1：成功 0：不成功
			if (resultFlg == 1) {// 登录成功
				ToastUtils.showToastInThread(this, loginBean.getResultMsg());
				// 保存登录状态
				SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
				// Each key is written with its own edit and apply; isLogin and account are saved
				// even when resultData is null.
				sharedPreferences.edit().putBoolean("isLogin", true).apply();
				sharedPreferences.edit().putString("account", account).apply();
				Register.ResultDataBean data = loginBean.getResultData();
				if (data != null) {
					// Adding "" turns the id into a string so it can be saved and later read back
					// under the key "id".
					sharedPreferences.edit().putString("id", data.getId() + "").apply();
					sharedPreferences.edit().putString("head_path", data.getHeadPath()).apply();
					sharedPreferences.edit().putString("nick_name", data.getNickName()).apply();
					sharedPreferences.edit().putString("sex", data.getSex()).apply();
					sharedPreferences.edit().putString("promotion_id", data.getPromotionId()).apply();
					sharedPreferences.edit().putString("qr_code_url", data.getQrCodeUrl()).apply();
					// 以会员ID作为推送别名
					JPushInterface.setAliasAndTags(getApplicationContext(), data.getId() + "", null,
							new TagAliasCallback() {
								@Override
								public void gotResult(int code, String alias, Set<String> tags) {
									ToastUtils.printMsg("设置推送别名结果：" + code + " " + alias);
								}
							});
				}
				// The screen closes after a success whether or not profile data came back; on
				// failure it stays open with the server's message shown.
				finish();
			} else {// 登录不成功
				ToastUtils.showToastInThread(this, loginBean.getResultMsg());
			}
		}
	}
}
