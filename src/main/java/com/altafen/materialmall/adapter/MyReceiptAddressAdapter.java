/*
 * Shows each receiving address with name, phone, zone plus street, and a default marker, and wires
 * three actions per row. Tapping the marker on a non-default address posts the whole record with
 * isTrue "1" and, on a "1" resultFlg, sends message 200 to the handler. Edit starts
 * ModifyAddressActivity from the activity with the address fields as extras. Delete opens a
 * confirm dialog whose delete button posts the address id and, on success, sends message 300. The
 * adapter only signals the handler and never changes its own list, so the handler's owner must
 * reload the data.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.AddressManagerActivity;
import com.altafen.materialmall.activity.ModifyAddressActivity;
import com.altafen.materialmall.bean.ReceiverAddressBean;
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.List;

public class MyReceiptAddressAdapter<T> extends DefaultBaseAdapter<T> {

	/**
	 * Receives 200 after a default change and 300 after a delete succeeds; nothing else is sent.
	 */
	private Handler handler;

	public MyReceiptAddressAdapter(Activity activity, List<T> datas, String orderState, Handler handler) {
		super(activity, datas, orderState);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyReceiptAddressHolder holder = null;
		if (convertView == null) {
			holder = new MyReceiptAddressHolder();
			convertView = View.inflate(activity, R.layout.receipt_address_item,
					null);
			holder.addressee_name_tv = (TextView) convertView
					.findViewById(R.id.addressee_name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.default_address_tv = (TextView) convertView
					.findViewById(R.id.default_address_tv);
			holder.detail_address_tv = (TextView) convertView
					.findViewById(R.id.detail_address_tv);
			holder.address_check_ll = (LinearLayout) convertView
					.findViewById(R.id.address_check_ll);
			holder.edit_ll = (LinearLayout) convertView.findViewById(R.id.edit_ll);
			holder.delete_ll = (LinearLayout) convertView
					.findViewById(R.id.delete_ll);
			holder.address_check_iv = (ImageView) convertView
					.findViewById(R.id.address_check_iv);
			convertView.setTag(holder);
		} else {
			holder = (MyReceiptAddressHolder) convertView.getTag();
		}
        // datas must hold ReceiverAddressBean.ReceiverAddressInfo items; final so the click
        // listeners can capture it.
        final ReceiverAddressBean.ReceiverAddressInfo reAddressInfo = (ReceiverAddressBean.ReceiverAddressInfo) datas.get(position);
		holder.addressee_name_tv.setText(reAddressInfo.shipper);
		holder.phone_tv.setText(reAddressInfo.telephone);
		// Zone name and street are joined with no separator, e.g. "Zone" and "Road 5" give
		// "ZoneRoad 5".
		holder.detail_address_tv.setText(reAddressInfo.zoneName
				+ reAddressInfo.address);
		holder.addressee_name_tv.setText(reAddressInfo.shipper);
		// Only isTrue "0" counts as non-default; any other value, null included, shows the row as
		// the default address.
		if (TextUtils.equals(reAddressInfo.isTrue, "0")) {
			holder.address_check_iv.setSelected(false);
			holder.default_address_tv.setText("设为默认地址");
		} else {
			holder.address_check_iv.setSelected(true);
			holder.default_address_tv.setText("默认地址");
		}

		holder.address_check_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is repeated at click time, so tapping an address that is already
				// default sends nothing.
				if (TextUtils.equals(reAddressInfo.isTrue, "0")) {
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					// memberId is read from shared preferences under "id" and sent with the
					// update.
					String memberId = SharedPreferencesUtil.read(activity,
							"id");
					ToastUtils.printMsg("addressId:"+reAddressInfo.id+"memberId:"
							+memberId+"receiverStr:"+ reAddressInfo.shipper+
							"phoneString:"+reAddressInfo.telephone+
							"isTrue:"+"1"+
							"zoneCode:"+reAddressInfo.zoneCode+
							"detailAddressStr:"+reAddressInfo.address);
					params.addBodyParameter("addressId", reAddressInfo.id);
					params.addBodyParameter("memberId", memberId);
					params.addBodyParameter("shipper", reAddressInfo.shipper);
					params.addBodyParameter("telephone", reAddressInfo.telephone);
					// The update resends the stored shipper, phone, zone and address unchanged;
					// only isTrue is forced to "1".
					params.addBodyParameter("isTrue", "1");
					params.addBodyParameter("zoneCode", reAddressInfo.zoneCode);
					params.addBodyParameter("address", reAddressInfo.address);
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://mall-api.example//mall/delieverAddress/getUpdateAddress.htm",
							params, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									ToastUtils.printMsg("新增收货地址json："
											+ arg0.result);
									parseJson(arg0.result);
								}

								// A null bean, as Gson returns for an empty body, ends here with
								// no message and no toast.
								protected void parseJson(String result) {
									RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
									if (bean != null) {
										if (TextUtils.equals("1",
												bean.resultFlg)) {
											// 重新获取后台数据
											handler.sendEmptyMessage(200);

										} else {
											// A failed flag shows the server's resultMsg, and no
											// message is sent.
											ToastUtils.showToastInThread(activity, bean.resultMsg);
										}
									}
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									ToastUtils.printMsg("新增收货地址异常码"
											+ arg0.getExceptionCode());
									// A network failure only shows a toast; the list is left as it
									// was.
									ToastUtils.showToastInThread(activity,
											"网络连接异常");
								}
							});
				}
			}
		});
		// Each field goes out as its own extra, and the result returns to the activity under
		// AddressManagerActivity.REQUEST_MODIFY_ADDRESS.
		holder.edit_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						ModifyAddressActivity.class);
				intent.putExtra("address_id", reAddressInfo.id);
				intent.putExtra("receiver_name", reAddressInfo.shipper);
				intent.putExtra("phone",reAddressInfo.telephone);
				intent.putExtra("zone_name",
						reAddressInfo.zoneName);
				intent.putExtra("zone_code",
						reAddressInfo.zoneCode);
				intent.putExtra("detail_address",
						reAddressInfo.address);
				intent.putExtra("is_default",
						reAddressInfo.isTrue);
				activity.startActivityForResult(intent, AddressManagerActivity.REQUEST_MODIFY_ADDRESS);
			}
		});

		holder.delete_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap with the custom dialog_delete layout; the
				// buttons below close it.
				final AlertDialog dialog = new AlertDialog.Builder(activity).create();
				View dialogView = View.inflate(activity,
						R.layout.dialog_delete, null);
				TextView cancel_tv = (TextView) dialogView
						.findViewById(R.id.cancel_tv);
				TextView delete_tv = (TextView) dialogView
						.findViewById(R.id.delete_tv);
				cancel_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The delete button sends the request and leaves the dialog open until the reply
				// or failure callback dismisses it.
				delete_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAddress(reAddressInfo);
					}

					private void deleteAddress(
							ReceiverAddressBean.ReceiverAddressInfo addressInfo) {
						String deleteUrl = "http://mall-api.example//mall/delieverAddress/getDelectAddress.htm";
						HttpUtils httpUtils = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("addressId", addressInfo.id);
						httpUtils.send(HttpRequest.HttpMethod.POST, deleteUrl, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										ToastUtils.printMsg("删除收货地址的json"
												+ arg0.result);
										parseJson(arg0.result);
									}

									private void parseJson(String result) {
										RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
										// With a null bean the dialog is not dismissed, and since
										// it is not cancelable it stays open.
										if (bean != null) {
											if (TextUtils.equals("1",
													bean.resultFlg)) {
												// The message is sent before dismiss, so the owner
												// starts reloading while the dialog closes.
												handler.sendEmptyMessage(300);
												dialog.dismiss();
											} else {
												// A failed flag closes the dialog quietly, with no
												// toast and no handler message.
												dialog.dismiss();
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										ToastUtils.showToastInThread(activity,
												"网络连接失败");
										dialog.dismiss();
									}
								});

					}
				});
				dialog.setView(dialogView);
				dialog.show();
				// Set after show, but it still applies: back presses and outside touches no longer
				// close the dialog, so only the two buttons can.
				dialog.setCancelable(false);
			}
		});

		return convertView;
	}

}
