/*
 * Drives a password-reset screen: it downloads an image code, sends a phone number with a locally
 * generated six-digit number to an SMS endpoint, and then posts the new password. A request starts
 * from one of two buttons. Tapping the send-code button checks the phone and image code, then
 * calls isAlreadyRegister, parseIsRegister, sendVerifyCode and parseVerifyCodeJson in turn.
 * Tapping the submit button checks the inputs, then calls submitData and parseJson. The cookie
 * store saved when the image downloads is shared with both later requests. The fields account,
 * imageCode and verify_code carry state from one step to the next.
 */
package com.altafen.materialmall.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.altafen.materialmall.bean.SimpleResultBean;
import com.altafen.materialmall.constant.MyCookieStore;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.CountDownButtonHelper;

import java.io.File;
import java.security.SecureRandom;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 找回密码
 *
 */
public class RetrievePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.verify_code_et)
	private EditText verify_code_et;
	@ViewInject(R.id.get_verify_code_tv)
	private Button get_verify_code_tv;
	@ViewInject(R.id.register_tv)
	private TextView register_tv;
	@ViewInject(R.id.account_et)
	private EditText account_et;
	@ViewInject(R.id.password_et)
	private EditText password_et;
	@ViewInject(R.id.sure_password_et)
	private EditText sure_password_et;
	@ViewInject(R.id.image_view)
	private ImageView imageView;
	@ViewInject(R.id.et_image_code)
	private EditText et_image_code;

	/**
	 * Holds the six-digit number drawn in parseIsRegister and sent as the SMS content. The submit
	 * check compares the typed code to its decimal text, and it stays 0 until a number has been
	 * drawn.
	 */
	private int verify_code;// 验证码
	/**
	 * These are filled from the inputs at each button check, so network calls use the values from
	 * the most recent tap.
	 */
	private String account, password, surePassword, imageCode;
	/**
	 * Becomes true only after the SMS endpoint answers with flag "1". Until then, the click
	 * handler keeps the SMS code field unfocusable.
	 */
	private boolean isEditSMSCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password2);
		ViewUtils.inject(this);
		registerListener();
		// The image code is written to external storage, so the first download waits for write
		// permission. If the permission must be asked for, the download runs from
		// onRequestPermissionsResult instead.
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
		}else{
			loadImageCode();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This must match the 666 passed to requestPermissions. If permission is denied, nothing
		// loads here, but tapping the image still calls loadImageCode.
		if(requestCode==666 && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
			loadImageCode();
		}
	}

	/**
	 * Each call makes a fresh HttpUtils and overwrites the same imageCode.jpg. Tapping the image
	 * therefore replaces both the picture and the session saved below.
	 */
	private void loadImageCode() {
		final HttpUtils httpUtils = new HttpUtils();// 创建支持下载的httputils类
		httpUtils.download("http://mall-api.example//mall/sms/validateCode.htm",
				Environment.getExternalStorageDirectory() + "/imageCode.jpg",
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// Both caches are skipped because the file path never changes. A cached
						// copy would show the previous image after a refresh.
						Glide.with(RetrievePasswordActivity.this)
								.load(arg0.result)
								.diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存到SD卡
								.skipMemoryCache(true)//跳过内存缓存
								.into(imageView);
						// The store is taken from this download's client so that sendVerifyCode
						// and submitData send the same session cookies the server set with this
						// image.
						MyCookieStore.cookieStore = ((DefaultHttpClient) httpUtils.getHttpClient()).getCookieStore();//保存验证码的cookies

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("文件下载失败:" + arg1 + "##"
								+ arg0.getExceptionCode());
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

						super.onLoading(total, current, isUploading);
					}

				});

	}

	private void registerListener() {
		back_iv.setOnClickListener(this);
		get_verify_code_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		imageView.setOnClickListener(this);

		verify_code_et.setOnClickListener(this);
		// The field starts with no cursor or focus, so taps reach onClick instead of opening the
		// keyboard. The verify_code_et case in onClick turns editing on once an SMS has been sent.
		verify_code_et.setCursorVisible(false);
		verify_code_et.setFocusable(false);
		verify_code_et.setFocusableInTouchMode(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.image_view:
			loadImageCode();
			break;
		case R.id.get_verify_code_tv:
			account = account_et.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToastInThread(this, "手机号不能为空");
				return;
			}
			if (!MobileUtils.isMobileNO(account)) {
				ToastUtils.showToastInThread(this, "手机号输入不正确");
				return;
			}
			imageCode = et_image_code.getText().toString().trim();
			if (TextUtils.isEmpty(imageCode)) {
				ToastUtils.showToastInThread(this, "图片验证码不能为空");
				return;
			}
			// Any trimmed input shorter than four characters is rejected here, before a request is
			// made. Longer inputs pass and are left to the server.
			if (imageCode.length()<4) {
				ToastUtils.showToastInThread(this, "图片验证码输入有误");
				return;
			}
			// The button is disabled before the first request so repeated taps cannot start
			// parallel chains. Each failure path later in the chain enables it again.
			get_verify_code_tv.setEnabled(false);
			isAlreadyRegister();
			break;
		case R.id.verify_code_et:
			if(isEditSMSCode){
				verify_code_et.setFocusable(true);
				verify_code_et.setCursorVisible(true);
				verify_code_et.setFocusableInTouchMode(true);
				verify_code_et.requestFocus();
			}else{
				verify_code_et.setCursorVisible(false);
				verify_code_et.setFocusable(false);
				verify_code_et.setFocusableInTouchMode(false);
				ToastUtils.showToastInThread(this, "您还没有获取短信验证码");
			}
			break;
		case R.id.register_tv:
			account = account_et.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToastInThread(this, "手机号不能为空");
				return;
			}
			if (!MobileUtils.isMobileNO(account)) {
				ToastUtils.showToastInThread(this, "手机号输入不正确");
				return;
			}
			imageCode = et_image_code.getText().toString().trim();
			if (TextUtils.isEmpty(imageCode)) {
				ToastUtils.showToastInThread(this, "图片验证码不能为空");
				return;
			}
			if (imageCode.length()<4) {
				ToastUtils.showToastInThread(this, "图片验证码输入有误");
				return;
			}
			// The field can only hold text after isEditSMSCode turned true. The typed value must
			// equal the decimal text of verify_code, so for a drawn 482913 only "482913" passes.
			String verifyCode = verify_code_et.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtils.showToastInThread(this, "验证码不能为空");
				return;
			}
			if(!TextUtils.equals("" + verify_code,verifyCode)){
				ToastUtils.showToastInThread(this, "验证码输入不正确");
				return;
			}
			password = password_et.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtils.showToastInThread(this, "密码不能为空");
				return;
			}
			surePassword = sure_password_et.getText().toString().trim();
			// Both values are trimmed first, so spaces typed at either end never cause a mismatch.
			if (!TextUtils.equals(password, surePassword)) {
				ToastUtils.showToastInThread(this, "两次输入密码不一致");
				return;
			}
			submitData();
			break;
		}

	}

	/**
	 * 判断手机号是否已经注册
	 */
	public void isAlreadyRegister() {
		// Only the account is posted here. The result decides whether an SMS number is drawn at
		// all.
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"http://mall-api.example//mall/member/isRegister.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils
								.showToastInThread(RetrievePasswordActivity.this,
										"连接服务器失败");
						get_verify_code_tv
								.setEnabled(true);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ToastUtils
								.printMsg("---判断登录账号是否已经注册---"
										+ arg0.result);
						parseIsRegister(arg0.result);
					}

				});
	}

	/**
	 * 解析json串
	 */
	public void parseIsRegister(String json) {
		// A flag of "0" draws the number and starts the SMS request. Any other flag enables the
		// button again and shows the server's message.
		Gson gson = new Gson();
		SimpleResultBean simple = gson.fromJson(json, SimpleResultBean.class);
		if (simple != null) {
			if (TextUtils.equals("0", simple.resultFlg)) {
				// nextInt(900000) returns 0 to 899999, so the sum is always six digits. For
				// example, 0 gives 100000 and 899999 gives 999999.
				verify_code = new SecureRandom().nextInt(900000)+100000;
				sendVerifyCode();
			} else {
				get_verify_code_tv.setEnabled(true);
				ToastUtils.showToastInThread(this, simple.resultMsg);
			}

		}
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		HttpUtils httpUtils = new HttpUtils();
		// This reuses the store saved by loadImageCode. The server can then check
		// imageValidationCode against the image it served to that session.
		httpUtils.configCookieStore(MyCookieStore.cookieStore);//带上图片验证码的cookie发送
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephoneNo", account);
		// The drawn number goes to the server as the message content, and the same value is kept
		// in verify_code for the check on submit.
		params.addBodyParameter("content", verify_code+"");
		params.addBodyParameter("imageValidationCode",imageCode);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://mall-api.example//mall/sms/smsDock.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToastInThread(RetrievePasswordActivity.this,
								"网络连接异常");
						ToastUtils.printMsg("发送短信验证异常码"
								+ arg0.getExceptionCode());
						get_verify_code_tv.setEnabled(true);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("短信验证json" + arg0.result);
						parseVerifyCodeJson(arg0.result);
					}
				});
	}

	/**
	 * Only flag "1" counts as success. It unlocks the SMS field and starts the countdown. Any
	 * other flag enables the button again so the user can retry.
	 */
	protected void parseVerifyCodeJson(String json) {
		Gson gson = new Gson();
		RegisterBean bean = gson.fromJson(json, RegisterBean.class);

		if (bean != null) {
			if (TextUtils.equals("1", bean.resultFlg)) {
				isEditSMSCode=true;
				CountDownButtonHelper helper = new CountDownButtonHelper(
						get_verify_code_tv, "发送验证码", 60, 1);
				// The button stays disabled during the countdown. The finish listener below is
				// what enables it again.
				get_verify_code_tv.setEnabled(false);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
					@Override
					public void finish() {
						get_verify_code_tv.setEnabled(true);
					}
				});
				helper.start();
				ToastUtils.showToastInThread(this, bean.resultMsg);
			} else {
				get_verify_code_tv.setEnabled(true);
				ToastUtils.showToastInThread(this, bean.resultMsg);
			}
		}
	}

	/**
	 * 找回密码
	 */
	private void submitData() {
		// Sends the same session cookies as sendVerifyCode, along with the account and password
		// captured by the last submit tap.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(MyCookieStore.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("newPassword", password);
		// The value is read from the field again here rather than taken from verify_code. It
		// already matched verify_code in onClick.
		params.addBodyParameter("smsValidationCode", verify_code_et.getText().toString().trim());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://mall-api.example//mall/member/findPassword.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToastInThread(RetrievePasswordActivity.this,
								"网络连接异常");
						ToastUtils.printMsg("找回秘密异常码"
								+ arg0.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("找回密码json" + arg0.result);
						parseJson(arg0.result);
					}
				});

	}

	/**
	 * The server's message is shown for either flag. Only flag "1" also closes the screen, and a
	 * response that parses to null is only logged.
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		RegisterBean bean = gson.fromJson(json, RegisterBean.class);
		if (bean != null) {
			if (!TextUtils.equals("1", bean.resultFlg)) {
				ToastUtils.showToastInThread(this, bean.resultMsg);
			} else {
				ToastUtils.showToastInThread(this, bean.resultMsg);
				finish();
			}
		} else {
			ToastUtils.printMsg("返回的json串有误");
		}
	}

}
