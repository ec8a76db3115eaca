/*
 * Reads the review details reply into a BankInfo holding RealName and IDCard, and delivers it when
 * the code is "0000" and data is a non-empty object. A null data field, an empty data object, an
 * empty reply or another code each end in notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class ReviewInfoHelper extends JsonResponseCallback<BankInfo> {

	@Override
	protected void handleResponse(JSONObject response) {
		if (response != null) {
			LogUtil.d("ReviewInfoHelper", response.toString());
			try {
				String code = "";
				String message = "";
				if (response.length() > 0) {
					code = response.getString("code");
					message = response.getString("message");
					if (code.equals("0000")) {
						if (response.isNull("data")) {
							message = "data is null";
						} else {
							JSONObject jsonObject = response.getJSONObject("data");
							// An empty data object is an error. A non-empty one must still have
							// both RealName and IDCard, or getString throws into the catch, where
							// the exception is only printed.
							if(jsonObject.length() > 0) {
								BankInfo bankInfo = new BankInfo();
								bankInfo.realName = jsonObject.getString("RealName");
								bankInfo.IDNo = jsonObject.getString("IDCard");
								notifySuccess(bankInfo);
								return;
							}
							message = "data length is zero";
						}
					}
				} else {
					message = "response length is zero";
				}
				notifyError(code, message);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			notifyError("Response error msg: ", "response is null!");
		}
	}
}
