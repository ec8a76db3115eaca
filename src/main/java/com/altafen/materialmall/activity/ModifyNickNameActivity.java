/*
 * Lets the user change their nickname. onCreate fills the input from the "nick_name" intent extra
 * and loads the member id from stored preferences. On save, the trimmed text is checked for
 * emptiness and then posted by submitData with empty sex and account fields and an empty file.
 * parseJson reads the reply as UserInfo. On flag "1" it stores the returned nickname under
 * "nick_name" and closes the screen; on flag "0" it shows the server message.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.altafen.materialmall.bean.UserInfo;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 修改昵称的界面
 *
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, so these views are null until that call has run.
	 */
	@ViewInject(R.id.back_rl)
	private RelativeLayout back_rl;// 返回按钮
	@ViewInject(R.id.save_tv)
	private TextView save_tv;// 保存按钮
	@ViewInject(R.id.input_nick_name_et)
	private EditText input_nick_name_et;// 昵称输入框

	/**
	 * Set from the trimmed input in onClick just before submitData runs, and submitData reads it
	 * from here rather than taking a parameter.
	 */
	private String nickName;// 输入的昵称
	/**
	 * Loaded once in onCreate and sent as "memberId"; a missing stored value is sent as whatever
	 * read returns.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		// Must follow setContentView so the annotated views can be found, and must come before
		// registerListener, which uses them.
		ViewUtils.inject(this);
		
		//获取传入的昵称,有就设置在EditText上
		String nick_name = getIntent().getStringExtra("nick_name");
		// Only a non-empty extra replaces the layout's own text in the input.
		if(nick_name!=null&&!TextUtils.isEmpty(nick_name)){
			input_nick_name_et.setText(nick_name);
		}
		
		id = SharedPreferencesUtil.read(this, "id");
		
		registerListener();
	}

	private void registerListener() {
		back_rl.setOnClickListener(this);// 返回
		save_tv.setOnClickListener(this);// 保存
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.save_tv:
			// Trimming turns input of only spaces into "", which the check below rejects with a
			// toast instead of sending.
			nickName = input_nick_name_et.getText().toString().trim();
			if(TextUtils.isEmpty(nickName)){
				ToastUtils.showToastInThread(this, "内容不能为空");
			}else{
				//提交服务器
				submitData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交服务器 
	 */
	private void submitData() {
		HttpUtils httpUtils = new HttpUtils();
		//用于封装请求参数
		RequestParams params = new RequestParams();
		
		//构造一个空文件作为头像参数
		File cacheDir = getFilesDir();
		cacheDir.toString();
		// The file goes in the app's internal files directory; createNewFile leaves an existing
		// file alone, so repeated saves reuse it, and an IOException is only printed and the
		// request is still sent.
		File file = new File(cacheDir, "yygytest");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		params.addBodyParameter("memberId", id);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("sex", "");//性别为空
		params.addBodyParameter("account", "");
		// Adding a File parameter makes the request body multipart rather than a plain form.
		params.addBodyParameter("headFile", file);
		String url = "http://mall.example//mall/member/getUpdatePersonal.htm";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//请求成功后
				ToastUtils.printMsg(responseInfo.result);
				parseJson(responseInfo.result);
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToastInThread(ModifyNickNameActivity.this, "网络连接失败"+error.getExceptionCode());
				ToastUtils.printMsg("修改个人信息的异常码"+error.getExceptionCode());
			}
		});
	}

	/**
	 * 解析Json
	 * @param json
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		// Gson returns null for a null or empty body, which the check below turns into a silent
		// no-op.
		UserInfo info = gson.fromJson(json, UserInfo.class);
		if(info!=null){
			if(TextUtils.equals("1",info.getResultFlg())&&info.getResultData()!=null){
				//保存昵称到sp
				SharedPreferencesUtil.write(this, "nick_name", info.getResultData().getNickName());
				finish();
			}
			// A flag other than "1" or "0", or "1" with null resultData, gives the user no
			// feedback.
			if(TextUtils.equals("0",info.getResultFlg())){
				ToastUtils.showToastInThread(this, info.getResultMsg());
			}
			
		}
	}
}
