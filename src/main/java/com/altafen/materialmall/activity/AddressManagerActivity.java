/*
 * Shows the member's delivery addresses and a form for adding a new one, switching between the
 * list and the form by visibility. getAddressList posts the member id, and parseAddressList
 * rebuilds addressList and a fresh adapter from the reply. The adapter receives the handler, so
 * its messages can trigger a reload. When started with startActivityForResult, tapping a row sends
 * that address back and closes the screen. The region for a new address comes from
 * SelectAddressActivity through onActivityResult, which also reloads the list after the edit
 * screen reports a change through a shared-preferences flag.
 */
package com.altafen.materialmall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.altafen.materialmall.adapter.MyReceiptAddressAdapter;
import com.altafen.materialmall.bean.ReceiverAddressBean;
import com.altafen.materialmall.constant.Constant;
import com.altafen.materialmall.constant.Url;
import com.altafen.materialmall.util.MobileUtils;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SubmitUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理界面：地址列表（设默认、编辑、删除）、新增地址；
 * 从确认订单界面进入时（startActivityForResult），点击地址把它返回给确认订单界面
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.address_lv)
	private ListView address_lv;
	@ViewInject(R.id.add_address_tv)
	private TextView add_address_tv;
	// 新增地址的表单
	@ViewInject(R.id.add_address_sv)
	private ScrollView add_address_sv;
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
	@ViewInject(R.id.save_tv)
	private TextView save_tv;

	// 选择地址返回给确认订单界面的结果码
	static final int RESULT_SELECT_ADDRESS = 1002;
	// 编辑地址界面的请求码（MyReceiptAddressAdapter中使用）
	public static final int REQUEST_MODIFY_ADDRESS = 100;

	/**
	 * Filled in onCreate before the first request; every list and add request sends it.
	 */
	private String memberId = "";
	/**
	 * Set only by a region-picker result and cleared when the form closes; checkContent refuses to
	 * submit while it is empty.
	 */
	private String zoneCode = "";// 新增地址的区域代码
	/**
	 * Replaced on every successful parse, and rows are looked up here by position, so it must be
	 * the same list the current adapter was built with.
	 */
	private List<ReceiverAddressBean.ReceiverAddressInfo> addressList = new ArrayList<>();

	/**
	 * Messages from the list adapter arrive here; codes 200 and 300 both reload the list from the
	 * server, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200:// 设置默认地址成功
				case 300:// 删除地址成功
					getAddressList();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		ViewUtils.inject(this);
		// 获取用户登录后的id
		memberId = SharedPreferencesUtil.read(this, "id");
		registerListener();
		getAddressList();
	}

	private void registerListener() {
		back_iv.setOnClickListener(this);
		add_address_tv.setOnClickListener(this);
		select_address_ll.setOnClickListener(this);
		save_tv.setOnClickListener(this);
		address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 只有确认订单界面用startActivityForResult打开时才返回选中的地址
				if (getCallingActivity() == null) {
					return;
				}
				// Works because the adapter was created from this exact list, so adapter positions
				// match list indexes.
				ReceiverAddressBean.ReceiverAddressInfo info = addressList.get(position);
				Intent intent = new Intent();
				intent.putExtra("zone_code", info.zoneCode);
				intent.putExtra("select_address_id", info.id);
				intent.putExtra("receiver_name", info.shipper);
				// 和确认订单界面第一次填充时一样：地区 + 详细地址
				intent.putExtra("detail_address", info.zoneName + info.address);
				intent.putExtra("phone", info.telephone);
				// The result code 1002 is what the order-confirmation screen checks for when it
				// receives the chosen address.
				setResult(RESULT_SELECT_ADDRESS, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				// While the add form is open, back only closes the form (clearing it) instead of
				// leaving the screen.
				if (add_address_sv.getVisibility() == View.VISIBLE) {
					showAddForm(false);
				} else {
					finish();
				}
				break;
			case R.id.add_address_tv:// 新增收货地址
				showAddForm(true);
				break;
			case R.id.select_address_ll:// 选择所在地区
				Intent intent = new Intent(this, SelectAddressActivity.class);
				// The reply is taken in onActivityResult, which accepts it only when the result
				// code is 101 and data is not null.
				startActivityForResult(intent, Constant.add_address_requst_code);
				break;
			case R.id.save_tv:
				checkContent();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示或隐藏新增地址的表单
	 */
	private void showAddForm(boolean show) {
		if (show) {
			add_address_sv.setVisibility(View.VISIBLE);
			address_lv.setVisibility(View.GONE);
			add_address_tv.setVisibility(View.GONE);
		} else {
			// Clearing every field and zoneCode makes the next opening of the form start empty and
			// forces a new region choice.
			consignee_name_et.setText("");
			phone_et.setText("");
			address_tv.setText("");
			detail_address_et.setText("");
			zoneCode = "";
			add_address_sv.setVisibility(View.GONE);
			address_lv.setVisibility(View.VISIBLE);
			add_address_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取收货地址列表
	 */
	private void getAddressList() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		utils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/delieverAddress/getList.htm", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.printMsg("收货地址列表的json" + responseInfo.result);
						// The reply is parsed and put on the list view straight from this
						// callback.
						parseAddressList(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToastInThread(AddressManagerActivity.this, "网络连接失败");
						ToastUtils.printMsg("收货地址列表的异常码" + e.getExceptionCode());
					}
				});
	}

	protected void parseAddressList(String json) {
		ReceiverAddressBean bean = new Gson().fromJson(json, ReceiverAddressBean.class);
		// A new list is made each time, so a failed flag, null data or an unparsable reply all
		// leave an empty list instead of stale rows.
		addressList = new ArrayList<>();
		// Only resultFlg exactly "1" counts as success; any other value, or a missing one, shows
		// an empty list.
		if (bean != null && TextUtils.equals("1", bean.resultFlg) && bean.resultData != null) {
			addressList.addAll(bean.resultData);
		}
		address_lv.setAdapter(new MyReceiptAddressAdapter<ReceiverAddressBean.ReceiverAddressInfo>(this,
				addressList, "", handler));
	}

	/**
	 * 检查新增地址的输入内容
	 */
	private void checkContent() {
		String consignee_name = consignee_name_et.getText().toString().trim();
		if (TextUtils.isEmpty(consignee_name)) {
			ToastUtils.showToastInThread(this, "请输入收货人");
			return;
		}
		String phone = phone_et.getText().toString().trim();
		if (!MobileUtils.checkMobile(this, phone)) {
			return;
		}
		// The region is checked after name and phone, so the user sees the first missing field in
		// form order.
		if (TextUtils.isEmpty(zoneCode)) {
			ToastUtils.showToastInThread(this, "请选择所在地址");
			return;
		}
		String detail_address = detail_address_et.getText().toString().trim();
		if (TextUtils.isEmpty(detail_address)) {
			ToastUtils.showToastInThread(this, "请输入详细地址");
			return;
		}
		submitData(consignee_name, phone, detail_address);
	}

	/**
	 * 提交新增的收货地址
	 */
	private void submitData(String consignee_name, String phone_number, String detail_address) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("shipper", consignee_name);
		params.addBodyParameter("telephone", phone_number);
		// 第一个地址设为默认地址
		params.addBodyParameter("isTrue", addressList.isEmpty() ? "1" : "0");
		params.addBodyParameter("zoneCode", zoneCode);// 区域编码
		params.addBodyParameter("address", detail_address);
		// On success the form is hidden (which also clears its fields and zoneCode) and then the
		// list is fetched again so the new entry shows.
		SubmitUtil.submit(this, Url.ADD_RECEIVER_ADDRESS_URL, params, "新增收货地址", () -> {// 新增收货地址成功
			showAddForm(false);
			getAddressList();
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This request code is used by the list adapter when it opens the edit screen; the result
		// code is not checked here.
		if (requestCode == REQUEST_MODIFY_ADDRESS) {
			// 编辑界面修改或删除成功时会写入 add_new_address = "1"
			if (TextUtils.equals("1", SharedPreferencesUtil.read(this, "add_new_address"))) {
				// The flag is cleared before reloading, so a later return from the edit screen
				// with no change does not reload again.
				SharedPreferencesUtil.write(this, "add_new_address", "");
				getAddressList();
			}
		} else if (requestCode == Constant.add_address_requst_code && resultCode == 101 && data != null) {
			// 选择地区返回
			address_tv.setText(data.getStringExtra("zone_name"));
			zoneCode = data.getStringExtra("zone_code");
		}
	}
}
