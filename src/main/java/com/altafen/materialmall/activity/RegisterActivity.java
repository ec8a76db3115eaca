/*
 * Registers a new account by phone number through a captcha, SMS code and password flow. On start
 * it gets storage permission and downloads an image captcha. After that download succeeds it saves
 * the HTTP cookie store in the static MyCookieStore.cookieStore, and the SMS and register requests
 * reuse it, so the captcha has to load before those calls are made. The get-code button validates
 * input, asks the server whether the number is registered, then sends a locally generated
 * six-digit code. The register button checks the typed code against it and submits. On success it
 * saves login state to the "userInfo" preferences, sets a JPush alias and finishes.
 */
package com.altafen.materialmall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.altafen.materialmall.bean.Register;
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.bean.SimpleResultBean;
import com.altafen.materialmall.constant.MyCookieStore;
import com.altafen.materialmall.util.LoadingDialogUtil;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.CountDownButtonHelper;

import java.io.File;
import java.security.SecureRandom;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * ViewUtils.inject in onCreate fills these annotated view fields, and they stay null until it
	 * runs.
	 */
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.account_et)
	private EditText account_et;
	@ViewInject(R.id.verify_code_et)
	private EditText verify_code_et;
	@ViewInject(R.id.password_et)
	private EditText password_et;
	@ViewInject(R.id.sure_password_et)
	private EditText sure_password_et;
	@ViewInject(R.id.get_verify_code_tv)
	private Button get_verify_code_tv;
	@ViewInject(R.id.register_tv)
	private TextView register_tv;
	@ViewInject(R.id.tv_register_text)
	private TextView tv_register_text;
	@ViewInject(R.id.image_view)
	private ImageView imageView;
	@ViewInject(R.id.et_image_code)
	private EditText et_image_code;
	/**
	 * Set in parseIsRegister once the number passes the registration check, and compared with the
	 * typed SMS code when registering.
	 */
	private int verify_code;
	private String account;
	private String imageCode;
	private String password;
	private String surePassword;
	/**
	 * Read from the "extend_id" intent extra and turned into "" when absent, so submitData can
	 * test it with isEmpty.
	 */
	private String promotionNo;// 推荐码
	/**
	 * Set to true only after the server confirms the SMS was sent. The shown code never sets it
	 * back to false.
	 */
	private boolean isEditSMSCode = false;// 是否可以编辑短信验证码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Injection has to run before registerListener, which dereferences the injected views.
		ViewUtils.inject(this);

		registerListener();

		promotionNo = getIntent().getStringExtra("extend_id");
		if (promotionNo == null) {
			promotionNo = "";
		}
		// The captcha is written to external storage, so the download waits for the permission.
		// Request code 666 is matched again in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
		} else {
			loadImageCode();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is read because a single permission is requested. If it is denied,
		// no captcha loads until the user taps the image, which calls loadImageCode directly.
		if (666 == requestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImageCode();
		}
	}

	/**
	 * Each call downloads into the same imageCode.jpg file. A tap on the image re-runs it to
	 * refresh the captcha.
	 */
	private void loadImageCode() {
		// 下载图片
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.download("http://mall.example//mall/sms/validateCode.htm",
				Environment.getExternalStorageDirectory() + "/imageCode.jpg",
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 显示图片（离开界面后才下载完时不再显示）
						if (!isDestroyed()) {
							Glide.with(RegisterActivity.this).load(responseInfo.result)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true).into(imageView);
						}

						// Keeps this client's session cookies so the later SMS and register
						// requests reuse the session of this captcha download.
						MyCookieStore.cookieStore = ((DefaultHttpClient) httpUtils.getHttpClient())
								.getCookieStore();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("文件下载失败:" + msg + "##" + error.getExceptionCode());
					}
				});
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		back_iv.setOnClickListener(this);
		get_verify_code_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		tv_register_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_register_text.setOnClickListener(this);

		imageView.setOnClickListener(this);
		verify_code_et.setOnClickListener(this);
		// The SMS field starts unfocusable so a tap reaches onClick instead of opening the
		// keyboard. onClick unlocks it only when isEditSMSCode is true.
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
			case R.id.verify_code_et:
				if (isEditSMSCode) {
					verify_code_et.setFocusable(true);
					verify_code_et.setCursorVisible(true);
					verify_code_et.setFocusableInTouchMode(true);
					verify_code_et.requestFocus();
				} else {
					verify_code_et.setCursorVisible(false);
					verify_code_et.setFocusable(false);
					verify_code_et.setFocusableInTouchMode(false);
					ToastUtils.showToastInThread(this, "您还没有获取短信验证码");
				}
				break;
			case R.id.get_verify_code_tv:// 获取验证码
				// The checks run in order: phone not empty, phone format, captcha not empty,
				// captcha at least 4 characters. The first one that fails shows its toast and
				// stops.
				account = account_et.getText().toString().trim();
				if (!TextUtils.isEmpty(account)) {
					if (MobileUtils.isMobileNO(account)) {

						imageCode = et_image_code.getText().toString().trim();
						if (!TextUtils.isEmpty(imageCode)) {
							if (imageCode.length() >= 4) {
								// Disabled before the network call to block repeat taps. Every
								// failure path below re-enables it, and so does the countdown's
								// finish listener.
								get_verify_code_tv.setEnabled(false);
								isAlreadyRegister();
							} else {
								ToastUtils.showToastInThread(this, "图片验证码输入有误");
							}
						} else {
							ToastUtils.showToastInThread(this, "图片验证码不能为空");
						}
					} else {
						ToastUtils.showToastInThread(this, "手机号输入不正确");
					}
				} else {
					ToastUtils.showToastInThread(this, "手机号不能为空");
				}
				break;
			case R.id.register_tv:// 注册
				account = account_et.getText().toString().trim();
				if (!TextUtils.isEmpty(account)) {
					if (MobileUtils.isMobileNO(account)) {
						imageCode = et_image_code.getText().toString().trim();
						if (!TextUtils.isEmpty(imageCode)) {
							if (imageCode.length() >= 4) {
								String inputVerifyCode = verify_code_et.getText().toString().trim();
								if (!TextUtils.isEmpty(inputVerifyCode)) {
									// The stored int is turned into a string for comparison. For
									// example, verify_code 123456 becomes "123456" and must equal
									// the trimmed input exactly.
									if (TextUtils.equals(verify_code + "", inputVerifyCode)) {
										password = password_et.getText().toString().trim();
										if (!TextUtils.isEmpty(password)) {
											surePassword = sure_password_et.getText().toString()
													.trim();
											// The password field is already known to be non-empty,
											// so equality also means the confirmation is
											// non-empty.
											if (TextUtils.equals(password, surePassword)) {
												submitData();
											} else {
												ToastUtils.showToastInThread(this, "两次输入密码不一致");
											}
										} else {
											ToastUtils.showToastInThread(this, "密码不能为空");
										}
									} else {
										ToastUtils.showToastInThread(this, "验证码输入不正确");
									}
								} else {
									ToastUtils.showToastInThread(this, "验证码不能为空");
								}
							} else {
								ToastUtils.showToastInThread(this, "图片验证码输入有误");
							}
						} else {
							ToastUtils.showToastInThread(this, "图片验证码不能为空");
						}
					} else {
						ToastUtils.showToastInThread(this, "手机号输入不正确");
					}
				} else {
					ToastUtils.showToastInThread(this, "手机号不能为空");
				}
				break;
			case R.id.image_view:
				loadImageCode();
				break;
			case R.id.tv_register_text:
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("intent_flag", "注册协议");
				intent.putExtra("webview_url", "http://mall.example/registerpro.html");
				startActivity(intent);
				break;
		}
	}

	/**
	 * 判断该手机号是否已经注册
	 */
	public void isAlreadyRegister() {
		// Posts only the account. The reply goes to parseIsRegister, and a network failure
		// re-enables the get-code button.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("account", account);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/member/isRegister.htm", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						get_verify_code_tv.setEnabled(true);
						ToastUtils.showToastInThread(RegisterActivity.this, "连接服务器失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.printMsg("---判断登录账号是否已经注册---" + responseInfo.result);
						parseIsRegister(responseInfo.result);
					}
				});
	}

	/**
	 * 解析判断该手机号是否已经注册后返回的json
	 */
	public void parseIsRegister(String json) {
		// If Gson returns null, for example for an empty body, nothing happens and the get-code
		// button stays disabled.
		SimpleResultBean bean = new Gson().fromJson(json, SimpleResultBean.class);
		if (bean != null) {
			String resultFlag = bean.resultFlg;
			// Any flag other than "1" shows the server's message and lets the user try again.
			if (TextUtils.equals("1", resultFlag)) {
				// nextInt(900000) yields 0..899999, so adding 100000 gives 100000..999999, always
				// six digits.
				verify_code = new SecureRandom().nextInt(900000) + 100000;
				sendVerifyCode();
			} else {
				get_verify_code_tv.setEnabled(true);
				ToastUtils.showToastInThread(this, bean.resultMsg);
			}
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendVerifyCode() {
		HttpUtils httpUtils = new HttpUtils();
		// Reuses the cookies saved by loadImageCode, so the image code is checked in the same
		// session that produced the captcha.
		httpUtils.configCookieStore(MyCookieStore.cookieStore);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("telephoneNo", account);
		// The generated code goes to the server as the SMS content.
		requestParams.addBodyParameter("content", verify_code + "");
		requestParams.addBodyParameter("imageValidationCode", imageCode);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://mall.example//mall/sms/smsDock.htm", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToastInThread(RegisterActivity.this, "网络连接异常");
						ToastUtils.printMsg("发送短信验证异常码" + error.getExceptionCode());
						get_verify_code_tv.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("短信验证json" + responseInfo.result);
						parseVerifyCodeJson(responseInfo.result);
					}

				});

	}

	/**
	 * 解析短信验证发送之后的json
	 */
	protected void parseVerifyCodeJson(String json) {
		RegisterBean registerBean = new Gson().fromJson(json, RegisterBean.class);
		if (registerBean != null) {
			String resultFlag = registerBean.resultFlg;
			// On success the SMS field becomes editable and a CountDownButtonHelper is built with
			// 60 and 1 on the get-code button. Its finish listener re-enables the button.
			if (TextUtils.equals("1", resultFlag)) {
				isEditSMSCode = true;
				// 短信验证应该是发送成功了
				CountDownButtonHelper helper = new CountDownButtonHelper(get_verify_code_tv,
						"发送验证码", 60, 1);
				// Kept disabled while the countdown runs.
				get_verify_code_tv.setEnabled(false);

				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

					@Override
					public void finish() {
						get_verify_code_tv.setEnabled(true);
					}

				});

				helper.start();
				ToastUtils.showToastInThread(this, registerBean.resultMsg);
			} else {
				get_verify_code_tv.setEnabled(true);
				// 短信验证发送失败了
				ToastUtils.showToastInThread(this, registerBean.resultMsg);
			}
		}
	}

	private final static String TAG = "JPush";
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Used only to retry a JPush alias after a delay. MSG_SET_ALIAS messages carry the alias
	 * string in obj.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// 调用 JPush 接口来设置别名。
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
							mAliasCallback);
					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 only logs, and other codes log an error. On 6002 the same alias is posted
			// back to mHandler after 60000 ms, and this repeats for as long as timeouts recur.
			switch (code) {
				case 0:// 成功
					Log.i(TAG, "Set tag and alias success");
					break;

				case 6002:// 超时
					Log.i(TAG, "Failed to set alias and tags due to timeout."
							+ " Try again after 60s.");
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;

				default:
					Log.e(TAG, "Failed with errorCode = " + code);
					break;

			}
		}

	};

	/**
	 * 提交注册信息
	 */
	private void submitData() {
		// The loading dialog is dismissed in both the failure and the success callback.
		LoadingDialogUtil.showLoadingDialog(this, "正在注册...");
		HttpUtils httpUtils = new HttpUtils();
		// Uses the same shared cookie session as the captcha and SMS requests.
		httpUtils.configCookieStore(MyCookieStore.cookieStore);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("account", account);
		requestParams.addBodyParameter("password", password);
		// Sends the typed SMS code, which onClick has already matched against verify_code.
		requestParams.addBodyParameter("smsValidationCode", verify_code_et.getText().toString().trim());
		// regDevice and zoneCode are sent as fixed values on every registration.
		requestParams.addBodyParameter("regDevice", "2");
		requestParams.addBodyParameter("zoneCode", "郑州市");
		// 如果有推荐码，则添加推荐码
		if (!TextUtils.isEmpty(promotionNo)) {
			requestParams.addBodyParameter("promotionNo", promotionNo);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://mall.example//mall/member/register.htm", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingDialogUtil.dismissDialog();
						ToastUtils.showToastInThread(RegisterActivity.this, "网络连接异常"
								+ error.getExceptionCode());
						ToastUtils.printMsg("注册异常码" + error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDialogUtil.dismissDialog();
						System.out.println("注册json" + responseInfo.result);
						parseJson(responseInfo.result);
					}


				});
	}

	/**
	 * 解析json
	 */
	protected void parseJson(String json) {
		// resultFlg 1 stores login state, sets the alias, returns result 1001 and finishes. 0
		// shows the server message. Any other value or a null parse does nothing.
		Register register = new Gson().fromJson(json, Register.class);
		if (register != null) {
			int resultFlg = register.getResultFlg();// 返回码 1：成功 0：不成功
			if (resultFlg == 1) {// 注册成功
				ToastUtils.showToastInThread(this, register.getResultMsg());
				// 保存登录状态
				SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
				sharedPreferences.edit().putBoolean("isLogin", true).apply();
				sharedPreferences.edit().putString("account", account).apply();
				if (register.getResultData() != null) {
					sharedPreferences.edit().putString("id", register.getResultData().getId() + "")
							.apply();
					sharedPreferences.edit()
							.putString("promotion_id", register.getResultData().getPromotionId())
							.apply();
					sharedPreferences.edit()
							.putString("qr_code_url", register.getResultData().getQrCodeUrl())
							.apply();
				}
				// The alias is the new user's id as a string. A timeout is retried through
				// mAliasCallback and mHandler.
				if (register.getResultData() != null) {
					JPushInterface.setAliasAndTags(getApplicationContext(),
							register.getResultData().getId() + "", null, mAliasCallback);
				}
				// Result code 1001 tells the activity that started this one for a result that
				// registration succeeded.
				setResult(1001);
				finish();
			}
			if (resultFlg == 0) {// 注册不成功
				ToastUtils.showToastInThread(this, register.getResultMsg());
			}
		}
	}
}
