/*
 * Edits an existing delivery address that is passed in through the launching Intent, and also lets
 * the user delete it. Intent extras seed the form, addressId, zoneCode and the default flag
 * isTrue. Choosing a zone is handed to SelectAddressActivity, and its result replaces the shown
 * zone name and zoneCode. Saving validates the fields in a fixed order and then POSTs the edits
 * with the stored member id. Deleting asks for confirmation in a custom dialog and then POSTs the
 * address id. When a response's resultFlg is "1", either path writes "add_new_address" = "1" to
 * shared preferences and closes the screen.
 */
package com.altafen.materialmall.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.altafen.materialmall.constant.Constant;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 修改收货地址界面
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_rl)
	private RelativeLayout back_rl;
	@ViewInject(R.id.save_tv)
	private TextView save_tv;
	@ViewInject(R.id.consignee_name_et)
	private EditText consignee_name_et;
	@ViewInject(R.id.phone_et)
	private EditText phone_et;
	@ViewInject(R.id.select_address_ll)
	private LinearLayout select_address_ll;
	@ViewInject(R.id.address_tv)
	private TextView address_tv;
	@ViewInject(R.id.detail_address_et)
	private EditText detail_address_et;
	@ViewInject(R.id.delete_address_tv)
	private TextView delete_address_tv;
	@ViewInject(R.id.check_iv)
	private ImageView check_iv;
	@ViewInject(R.id.set_default_address_ll)
	private LinearLayout set_default_address_ll;

	/**
	 * addressId, zoneCode and isTrue are overwritten from Intent extras in onCreate;
	 * getStringExtra returns null for an absent key, so they can end up null despite these
	 * defaults.
	 */
	private String addressId = "";// 地址id
	private String zoneCode = "";// 区域代码
	/**
	 * isTrue is the value sent to the server, "1" or "0", and isChecked mirrors it as a boolean
	 * for the check toggle.
	 */
	private String isTrue = "0";// 是否设为默认地址
	private boolean isChecked = false;// 是否点击设为默认地址,默认不点击
	private String memberId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		// 获取用户登录后的id
		memberId = SharedPreferencesUtil.read(this, "id");
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent != null) {
			addressId = intent.getStringExtra("address_id");
			String receiverName = intent.getStringExtra("receiver_name");
			String phone = intent.getStringExtra("phone");
			String zoneName = intent.getStringExtra("zone_name");
			zoneCode = intent.getStringExtra("zone_code");
			String detailAddress = intent.getStringExtra("detail_address");
			isTrue = intent.getStringExtra("is_default");
			// fillData reads isTrue, so it must run after the is_default extra has been assigned.
			fillData(receiverName, phone, zoneName, detailAddress);
		}
		registerListener();
	}

	/**
	 * 把数据填充到控件
	 * 
	 * @param receiverName
	 * @param phone
	 * @param zoneName
	 * @param detailAddress
	 */
	private void fillData(String receiverName, String phone, String zoneName, String detailAddress) {
		consignee_name_et.setText(receiverName);
		phone_et.setText(phone);
		address_tv.setText(zoneName);
		detail_address_et.setText(detailAddress);
		// For an address that is already the default, the set-default row is hidden, so it can't
		// be unset from this screen; otherwise the check starts unselected.
		if(TextUtils.equals("1", isTrue)){//设为默认地址
			isChecked = true;
			set_default_address_ll.setVisibility(View.GONE);
		}else{//非默认地址，点击
			isChecked = false;
			check_iv.setSelected(false);
		}
	}

	private void registerListener() {
		back_rl.setOnClickListener(this);
		save_tv.setOnClickListener(this);
		select_address_ll.setOnClickListener(this);
		delete_address_tv.setOnClickListener(this);
		check_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.save_tv:
			checkContent();
			break;
		case R.id.select_address_ll:
			//进入选择地址界面
			Intent intent = new Intent(this, SelectAddressActivity.class);
			// The chosen zone comes back through onActivityResult.
			startActivityForResult(intent, Constant.modify_address_requst_code);
			break;
		case R.id.check_iv:
			// Each tap flips the check state, keeping isChecked, isTrue and the icon's selected
			// state in step, for example false/"0" to true/"1".
			if(isChecked){//如果已经选择，点击则取消
				check_iv.setSelected(false);
				isTrue = "0";
				isChecked = false;
			}else{
				check_iv.setSelected(true);
				isChecked = true;
				isTrue = "1";
			}
			break;
		case R.id.delete_address_tv:
			deleteAddress();
			break;

		default:
			break;
		}
	}

	/**
	 * 删除收货地址功能
	 */
	private void deleteAddress() {
		final AlertDialog dialog = new AlertDialog.Builder(ModifyAddressActivity.this).create();
		// The confirmation uses a custom layout with its own cancel and delete buttons instead of
		// the dialog's built-in buttons.
		View view = View.inflate(ModifyAddressActivity.this, R.layout.dialog_delete, null);
		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		delete_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpUtils utils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("addressId", addressId);
				String url = "http://mall.example//mall/delieverAddress/getDelectAddress.htm";
				utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.printMsg("删除收货地址的json" + responseInfo.result);
						// A body that is not JSON makes Gson throw JsonSyntaxException, which
						// shows a network error and closes the dialog.
						try {
							parseJson(responseInfo.result);
						} catch (JsonSyntaxException e) {// 返回的不是json
							ToastUtils.showToastInThread(ModifyAddressActivity.this, "网络连接失败");
							dialog.dismiss();
						}
					}

					private void parseJson(String json) {
						RegisterBean registerBean = new Gson().fromJson(json, RegisterBean.class);
						// A null bean, as from an empty body, leaves the dialog open with no
						// message.
						if(registerBean != null){
							if(TextUtils.equals("1", registerBean.resultFlg)){//删除收货地址成功
								SharedPreferencesUtil.write(ModifyAddressActivity.this, "add_new_address", "1");
								dialog.dismiss();
								finish();
							}else{//删除收货地址失败
								// If the server rejects the delete, the dialog closes and the
								// screen stays open without a message.
								dialog.dismiss();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {//网络请求失败
						ToastUtils.showToastInThread(ModifyAddressActivity.this, "网络连接失败");
						dialog.dismiss();
					}
				});
				
			}
		});
		
		dialog.setView(view);
		dialog.show();
		// After this call, the back key does not close the dialog; only its two buttons dismiss
		// it.
		dialog.setCancelable(false);
	}

	/**
	 * 检查输入框内容是否为空
	 */
	private void checkContent() {
		// The checks run in order: name, phone present, phone format, zone chosen, detail address.
		// The first one that fails shows a toast and stops the save.
		String consignee_name = consignee_name_et.getText().toString().trim();
		if (TextUtils.isEmpty(consignee_name)) {
			ToastUtils.showToastInThread(this, "请输入收货人");
			return;
		}
		String phone = phone_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToastInThread(this, "请输入手机号码");
			return;
		}
		if (!MobileUtils.isMobileNO(phone)) {
			ToastUtils.showToastInThread(this, "手机号码输入不正确");
			return;
		}
		// The zone text only proves that a zone was chosen; the request sends zoneCode, and its
		// address parameter carries only the detail text.
		String area = address_tv.getText().toString().trim();
		if (TextUtils.isEmpty(area)) {
			ToastUtils.showToastInThread(this, "请选择所在地址");
			return;
		}
		String detail_address = detail_address_et.getText().toString().trim();
		if (TextUtils.isEmpty(detail_address)) {
			ToastUtils.showToastInThread(this, "请输入详细地址");
			return;
		}
		// 提交数据
		submitData(consignee_name, phone, area, detail_address);
	}

	/**
	 * 提交修改后的数据
	 * 
	 * @param consignee_name
	 * @param phone_number
	 * @param address
	 * @param detail_address
	 */
	private void submitData(String consignee_name, String phone_number, String address, String detail_address) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		ToastUtils.printMsg("addressId:" + addressId + "memberId:" + memberId + "receiverStr:" + consignee_name
				+ "phoneString:" + phone_number + "isTrue:" + isTrue + "zoneCode:" + zoneCode + "detailAddressStr:" + detail_address);
		// 添加请求参数
		params.addBodyParameter("addressId", addressId);
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("shipper", consignee_name);
		params.addBodyParameter("telephone", phone_number);
		params.addBodyParameter("isTrue", isTrue);
		params.addBodyParameter("zoneCode", zoneCode);//区域编码
		params.addBodyParameter("address", detail_address);
		String url = "https://mall.example//mall/delieverAddress/getUpdateAddress.htm";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("修改收货地址json：" + responseInfo.result);
				// A non-JSON body is reported as a network error, and the screen stays open.
				try {
					parseJson(responseInfo.result);
				} catch (JsonSyntaxException e) {// 返回的不是json
					ToastUtils.showToastInThread(ModifyAddressActivity.this, "网络连接异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg("修改收货地址异常码"+error.getExceptionCode());
				ToastUtils.showToastInThread(ModifyAddressActivity.this, "网络连接异常");
			}
		});
	}

	/**
	 * Handles the save response: success closes the screen, and any other resultFlg shows the
	 * server's resultMsg. A null bean does nothing.
	 */
	protected void parseJson(String json) {
		RegisterBean bean = new Gson().fromJson(json, RegisterBean.class);
		if(bean != null){
			if(TextUtils.equals("1", bean.resultFlg)){//修改收货地址成功
				SharedPreferencesUtil.write(ModifyAddressActivity.this, "add_new_address", "1");
				finish();
			}else{//修改地址失败
				ToastUtils.showToastInThread(this, bean.resultMsg);
			}
		}
	}
	
	//数据回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the selection screen returns without a result. Any returned data
		// updates the zone, whatever the request or result code.
		if(data != null){
			String zoneName = data.getStringExtra("zone_name");
			address_tv.setText(zoneName);
			zoneCode = data.getStringExtra("zone_code");
			String zoneId = data.getStringExtra("zone_id");
			ToastUtils.printMsg("区域名称:"+zoneName+"区域码："+zoneCode+"zoneId"+zoneId);
		}
	}
}
