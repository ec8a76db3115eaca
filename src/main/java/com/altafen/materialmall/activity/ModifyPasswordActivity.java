/*
 * Changes the password of the account stored under "account" in the "userInfo" preferences. On
 * save, checkContent runs its checks in a fixed order, and the first one that fails shows a toast
 * and stops: account present, old and new passwords non-empty, confirmation equal to the new
 * password, new password different from the old one, and new password at least 6 bytes long. Only
 * when all checks pass does submitData post account, old and new password. parseJson shows the
 * server message whatever the result and closes the screen only on flag "1".
 */
package com.altafen.materialmall.activity;

import android.content.SharedPreferences;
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
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.PassWordEditText;

/**
 * 修改密码界面
 * 
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;// 返回按钮
	@ViewInject(R.id.save_tv)
	private TextView save_tv;// 保存按钮
	@ViewInject(R.id.old_password_et)
	private PassWordEditText old_password_et;// 原密码的输入框
	@ViewInject(R.id.new_password_et)
	private PassWordEditText new_password_et;// 新密码的输入框
	@ViewInject(R.id.sure_password_et)
	private PassWordEditText sure_password_et;// 确认密码的输入框
	/**
	 * Becomes "" when nothing is stored, in which case checkContent returns before any check and
	 * no toast appears.
	 */
	private String account;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		ViewUtils.inject(this);
		// Same preference file and key the rest of the app is expected to write the logged-in
		// account to; read once here, so a later change is not picked up while the screen is open.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", "");
		registerListener();
	}

	/**
	 * 设置点击监听
	 */
	private void registerListener() {
		back_iv.setOnClickListener(this);// 返回
		save_tv.setOnClickListener(this);// 保存新密码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.save_tv:
			checkContent();// 内容检测，提交服务器
			break;

		default:
			break;
		}
	}

	/**
	 * 检测内容，并提交服务器
	 */
	private void checkContent() {
		
		// Without an account there is nothing to send, so save does nothing and tells the user
		// nothing.
		if(TextUtils.isEmpty(account)){
			return;
		}
		
		// Trimmed here, so leading or trailing spaces are neither validated nor sent.
		String oldPassowrd = old_password_et.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassowrd)) {
			ToastUtils.showToastInThread(this, "请输入原密码");
			return;
		}
		String newPassowrd = new_password_et.getText().toString().trim();
		if (TextUtils.isEmpty(newPassowrd)) {
			ToastUtils.showToastInThread(this, "请输入新密码");
			return;
		}
		String newPassowrd2 = sure_password_et.getText().toString().trim();
		// An empty confirmation fails here, because the new password is already known to be
		// non-empty.
		if(!TextUtils.equals(newPassowrd, newPassowrd2)){
			ToastUtils.showToastInThread(this, "两次输入密码不一致");
			return;
		}

		// 以上都正确了
		
		//检测新老密码是否一样
		if(TextUtils.equals(oldPassowrd, newPassowrd)){
			ToastUtils.showToastInThread(this, "新密码和原密码不能一样！");
			return;
		}
		
		
		//顺利通过了内容检测和确认检测,要判断密码的长度了
		System.out.println("密码长度"+newPassowrd.toString().getBytes().length);
		// The limit counts bytes in the platform default charset, UTF-8 on Android, not
		// characters: "abc12" is 5 bytes and is rejected, while two CJK characters are 6 bytes and
		// pass.
		if(newPassowrd.toString().getBytes().length<6){
			ToastUtils.showToastInThread(this, "密码长度至少为6位数");
			return;
		}
		// Receives the trimmed values, so the server sees exactly what was validated.
		submitData(oldPassowrd,newPassowrd);
	}

	/**
	 * 提交服务器，请求网络
	 * @param oldPassowrd
	 * @param newPassowrd
	 */
	private void submitData(String oldPassowrd, String newPassowrd) {
		HttpUtils httpUtils = new HttpUtils();
		//用于封装请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("oldPassword", oldPassowrd);
		params.addBodyParameter("newPassword", newPassowrd);
		
		String url = "https://mall.example//mall/member/resetPassword.htm";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//请求成功后
				ToastUtils.printMsg("修改密码的json："+responseInfo.result);
				// The reply is parsed only on success; failure shows a generic toast and logs the
				// exception code.
				parseJson(responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToastInThread(ModifyPasswordActivity.this, "网络联机失败");
				ToastUtils.printMsg("异常码"+error.getExceptionCode());
			}
		});
		
	}

	/**
	 * 解析json
	 * @param result
	 */
	protected void parseJson(String result) {
		Gson gson = new Gson();
		// Gson yields null for an empty body, and then nothing is shown and the screen stays open.
		RegisterBean registerBean = gson.fromJson(result,RegisterBean.class);
		if(registerBean!=null){
			// resultMsg is shown on both branches; only the flag decides whether the screen
			// closes.
			if(TextUtils.equals("1", registerBean.resultFlg)){
				ToastUtils.showToastInThread(this, registerBean.resultMsg);
				finish();
			}else{
				ToastUtils.showToastInThread(this, registerBean.resultMsg);
			}
		}
		
	}
}
