/*
 * Lets the user bind a bank card by entering its number, the holder's name and a phone number.
 * Tapping confirm runs checkContent, which checks the fields in order and stops at the first bad
 * one. Only when all three pass does submitData build the POST body, adding the member id from
 * shared preferences, and hand it to SubmitUtil. The screen's finish is passed as the callback
 * SubmitUtil runs once binding succeeds.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SubmitUtil;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 添加银行卡界面（快捷支付用）：卡号、持卡人姓名、预留手机号
 */
public class AddCardActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.et_card_number)
	private EditText et_card_number;
	@ViewInject(R.id.et_card_name)
	private EditText et_card_name;
	@ViewInject(R.id.et_card_phone)
	private EditText et_card_phone;
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		// Injection must run before the listeners are set, because the annotated view fields stay
		// null until it does.
		ViewUtils.inject(this);

		iv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_sure:
				checkContent();
				break;
		}
	}

	/**
	 * 检查输入内容
	 */
	private void checkContent() {
		String cardNo = et_card_number.getText().toString().trim();
		if (TextUtils.isEmpty(cardNo)) {
			ToastUtils.showToastInThread(this, "请输入银行卡号");
			return;
		}
		// 银行卡号为16到19位数字
		if (!cardNo.matches("\\d{16,19}")) {
			ToastUtils.showToastInThread(this, "银行卡号输入有误");
			return;
		}
		String name = et_card_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToastInThread(this, "请输入持卡人姓名");
			return;
		}
		String phone = et_card_phone.getText().toString().trim();
		// No toast is shown here when the check fails; this method only stops.
		if (!MobileUtils.checkMobile(this, phone)) {
			return;
		}
		submitData(cardNo, name, phone);
	}

	/**
	 * 提交绑定银行卡
	 */
	private void submitData(String cardNo, String name, String phone) {
		RequestParams params = new RequestParams();
		// The member id is read under the key "id", the same key the login screen writes the
		// member id to.
		params.addBodyParameter("memberId", SharedPreferencesUtil.read(this, "id"));
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("name", name);
		params.addBodyParameter("telephone", phone);
		// Passing this::finish means the screen closes only on the success path; on failure it
		// stays open with the input kept.
		SubmitUtil.submit(this, Url.BINDING_BANK_URL, params, "绑定银行卡", this::finish);// 绑定成功时关闭
	}
}
