/*
 * Handles the settings reply from the server. On code "0000" with a data object, it copies
 * greetings, packet image URLs, money limits and account flags into the RPPreferenceManager
 * singleton and signals success. An empty reply, another code, a null data field, a JSON parse
 * failure or a null reply each end in notifyError, with the server's code and message or a local
 * one.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPSettingHelper extends JsonResponseCallback<String[]> {

	@Override
	protected void handleResponse(JSONObject response) {
		String message = "";
		String code = "";
		if (response != null) {
			LogUtil.d("RPSettingHelper", response.toString());
			try {
				if (response.length() > 0) {
					code = response.getString("code");
					message = response.getString("message");
					if (code.equals("0000")) {
						// isNull is true both for a missing data key and for an explicit JSON
						// null.
						if (!response.isNull("data")) {
							JSONObject data = response.getJSONObject("data");
							// Greetings is required. It and the optional ConstGreetings are
							// written before the keys below are read, so a later missing key
							// reports a parse error with these two already stored.
							JSONArray greetings = data.getJSONArray("Greetings");
							RPPreferenceManager.getInstance().setGreetings(greetings.toString());
							if (data.has("ConstGreetings")) {
								JSONArray randGreetings = data.getJSONArray("ConstGreetings");
								RPPreferenceManager.getInstance().setRandomGreeting(randGreetings.toString());
							}
							String openUrl = data.getJSONObject("HbImageOpen").getString("1x");
							String bgUrl = data.getJSONObject("HbImageView").getString("1x");
							String limit = data.getString("SingleHbQuota");
							String minLimit = data.getString("MinMoney");
							String ownerName = data.getString("OwnerName");
							// Only the value 1 counts as a password being set; 0 or any other
							// number gives false.
							boolean isSet = data.getInt("IsSetPasswordSha256") == 1;
							// These opt reads are optional. A missing key yields an empty string,
							// or 0 for MaxCountForGroup, and that value is stored as is.
							String minWithdraw = data.optString("WithdrawMinMoney");
							String maxWithdraw = data.optString("WithdrawMaxMoney");
							String minTransfer = data.optString("TransMinMoney");
							String maxTransfer = data.optString("TransMaxMoney");
							String jdMaxChargeMoney = data.optString("JdSingleRechargeMax");
							String insuranceDes = data.optString("InsuranceDes");
							int maxCount = data.optInt("MaxCountForGroup");

							RPPreferenceManager.getInstance().setOpenUrl(openUrl);
							RPPreferenceManager.getInstance().setBgUrl(bgUrl);
							RPPreferenceManager.getInstance().setLimit(limit);
							RPPreferenceManager.getInstance().setSHA256(isSet);
							RPPreferenceManager.getInstance().setOwnerName(ownerName);
							RPPreferenceManager.getInstance().setMinLimit(minLimit);
							RPPreferenceManager.getInstance().setSettingExpiresTime(System.currentTimeMillis());
							RPPreferenceManager.getInstance().setMinWithdrawMoney(minWithdraw);
							RPPreferenceManager.getInstance().setMaxWithdrawMoney(maxWithdraw);
							RPPreferenceManager.getInstance().setJDMaxChargeMoney(jdMaxChargeMoney);
							RPPreferenceManager.getInstance().setMaxPacketCount(maxCount);
							RPPreferenceManager.getInstance().setMinTransferMoney(minTransfer);
							RPPreferenceManager.getInstance().setMaxTransferMoney(maxTransfer);
							RPPreferenceManager.getInstance().setInsuranceDes(insuranceDes);
							// Success carries an empty array; the settings themselves are reached
							// through RPPreferenceManager, not through this value.
							notifySuccess(new String[0]);

							return;
						}else {
							message = "data is null!";
						}
					}
				}
				notifyError(code, message);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				message = "json parse error";
				code = "Response error msg: ";
			}
		} else {
			message = "response is null!";
			code = "Response error msg: ";
		}
		notifyError(code, message);
	}
}
