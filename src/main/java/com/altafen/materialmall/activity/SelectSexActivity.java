/*
 * Lets the user pick a gender with two radio buttons and send it to the server. onCreate
 * preselects a button from the "sex" intent extra and reads the member id from shared preferences.
 * The radio group listener keeps the sex field at "1" for male or "0" for female. Tapping save
 * posts the member id and sex, and parseJson then either stores the returned sex and closes the
 * screen, or shows the server's message. The back area closes the screen without saving.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**点击性别选择器，选择性别，更新信息页面*/
public class SelectSexActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back_rl)
	private RelativeLayout back_rl;
	
	@ViewInject(R.id.save_tv)
	private TextView save_tv;
	
	/**性别选择器*/
	@ViewInject(R.id.sex_rp)
	private RadioGroup sex_rp;
	
	/**性别，1表示男，0表示女*/
	private String sex = "1";
	
	/**性别男*/
	@ViewInject(R.id.man_rb)
	private RadioButton man_rb;
	
	/**性别女*/
	@ViewInject(R.id.woman_rb)
	private RadioButton woman_rb;
	
	/**
	 * Member id read from the "id" preference in onCreate and sent as memberId on save.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sex);
		ViewUtils.inject(this);
		String sexFrom = getIntent().getStringExtra("sex");
		System.out.println("性别"+sexFrom);
		if(sexFrom!=null&&!TextUtils.isEmpty(sexFrom)){
			// Only the exact text for male selects the man button, and any other non-empty value
			// selects the woman button and sex "0". A null or empty extra leaves the default "1".
			// sex is assigned directly here because the change listener is registered only later,
			// in registerListener, so these setChecked calls do not reach it.
			if(TextUtils.equals("男", sexFrom)){//如过是男
				man_rb.setChecked(true);
				woman_rb.setChecked(false);
				sex = "1";
			}else{
				woman_rb.setChecked(true);
				man_rb.setChecked(false);
				sex = "0";
			}
		}
		id = SharedPreferencesUtil.read(this, "id");
		registerListener();
	}
	
	private void registerListener() {
		back_rl.setOnClickListener(this);
		save_tv.setOnClickListener(this);
		sex_rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the code sent on save. Any other id leaves sex
				// unchanged.
				switch (checkedId) {
			    case R.id.man_rb:
			    	sex = "1";
			    	break;
			    case R.id.woman_rb:
			    	sex = "0";
			    	break;

			    default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl://返回
			finish();
			break;
		case R.id.save_tv://保存
			submitData();
			break;

		default:
			break;
		}
		
	}
	
	/**上传数据*/
	private void submitData() {
		// An empty file in the app's files directory is created if it is absent and sent as the
		// headFile part. A creation failure is only printed, and the request is still sent.
		File dir = getFilesDir();
		dir.toString();
		File file = new File(dir, "yygytest");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", id);
		// nickName and account are sent empty, so only memberId and sex carry values from this
		// screen.
		params.addBodyParameter("nickName", "");
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("account", "");
		params.addBodyParameter("headFile", file);
		utils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/member/getUpdatePersonal.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response body goes straight to parseJson, which decides between
						// closing the screen and showing a message.
						ToastUtils.printMsg("上传头像json"+responseInfo.result);
						parseJson(responseInfo.result);	
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the screen stays open and shows the xUtils
						// exception code, so the user can tap save again.
						ToastUtils.showToastInThread(SelectSexActivity.this, "网络连接异常"+error.getExceptionCode());
						ToastUtils.printMsg("上传头像异常码"+error.getExceptionCode());
					}
				});

	
	}
	
	/**
	 * Acts only on resultFlg "1" or "0". Any other flag, or a null parse result, does nothing. A
	 * "1" without resultData also leaves the screen open and stores nothing.
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		UserInfo userInfo = gson.fromJson(json, UserInfo.class);
		if (userInfo != null) {
			if (TextUtils.equals("1", userInfo.getResultFlg())) {
				
				if (userInfo.getResultData() != null) {
					
					// Stores the sex returned by the server, not the local sex field, under the
					// "sex" preference.
					SharedPreferencesUtil.write(SelectSexActivity.this, "sex",
							userInfo.getResultData().getSex());
					finish();
					
				}
				
			}
			if (TextUtils.equals("0", userInfo.getResultFlg())) {
				ToastUtils.showToastInThread(SelectSexActivity.this, userInfo.getResultMsg());
			}

		}
		
	}

}
