/*
 * Reads the user's withdrawal-card state into a WithdrawInfo. A success reply with a non-null
 * "data" object always reaches notifySuccess. An empty object marks the user as having no bound
 * card. A filled one copies card, bank, region and branch fields and sets isBindCard to 1.
 * Non-success codes, a missing "data" and empty replies go to notifyError.
 */
package com.easemob.redpacketsdk.request;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CardInfoHelper extends JsonResponseCallback<WithdrawInfo> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("CardInfoHelper", jsonObject.toString());
			try{
				if(jsonObject.length()>0){
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					WithdrawInfo withdrawInfo;
					JSONObject dataObject;

					if(code.equals("0000")){ 
						if(!jsonObject.isNull("data")){
							dataObject = jsonObject.getJSONObject("data");
							withdrawInfo = new WithdrawInfo();

							// The size of "data" decides whether a card is bound, not any flag
							// inside it; for example {} gives isBindCard 0 and sets no other
							// field.
							if(dataObject.length()>0){// 已经绑卡
								withdrawInfo.isBindCard = 1;
								// optString returns "" for a missing key, so absent card fields
								// become empty strings instead of throwing.
								withdrawInfo.bankCardId = dataObject.optString("CardId");
								// Only the exact text "1" sets isPayPwd; "0", "" or a missing key
								// all give false.
								withdrawInfo.isPayPwd = dataObject.optString("PayPwd").equals("1")?true:false;
								withdrawInfo.cardNo = dataObject.optString("CardNo");
								withdrawInfo.bankNo = dataObject.optString("BankNo");
								withdrawInfo.bankName = dataObject.optString("BankName");
								withdrawInfo.province = dataObject.optString("Province");
								withdrawInfo.city = dataObject.optString("City");
								withdrawInfo.branchName = dataObject.optString("BankBranchName");// 分行Name
								withdrawInfo.branchCode = dataObject.optString("BankBranchCode");// 分行Code
								// A card counts as complete only when a branch code is present;
								// TextUtils.isEmpty treats null and "" alike, so
								// {"BankBranchCode":""} gives isCompleteCard false.
								if(TextUtils.isEmpty(withdrawInfo.branchCode)){
									withdrawInfo.isCompleteCard = false;
								}else{
									withdrawInfo.isCompleteCard = true;
								}
							}else{
								withdrawInfo.isBindCard = 0;// 未绑卡
							}
							notifySuccess(withdrawInfo);
						}else{
							notifyError(code, "data is null");
						}

					}else{
						notifyError(code, message);
					}
				}else{
					notifyError("Response error msg: ","response length is zero");
				}

			}catch(Exception exception){
				exception.printStackTrace();
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
