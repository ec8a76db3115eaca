/*
 * Reads a card-BIN lookup reply. On code "0000" with a non-empty "data" object, it builds a
 * BankInfo holding the bank name and the expected card-number length and passes it to
 * notifySuccess. Non-success codes, a null or empty "data", an empty reply, and any exception
 * while reading fields are all reported through notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CardBinHelper extends JsonResponseCallback<BankInfo> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
            LogUtil.d("CardBinHelper", jsonObject.toString());

            try{
				if(jsonObject.length()>0){
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");

					if(code.equals("0000")){
						JSONObject dataObject;
						BankInfo bankInfo;
						if(!jsonObject.isNull("data")){
							dataObject = jsonObject.getJSONObject("data");
							
							if(dataObject.length()>0){
								// A new BankInfo is built for each reply, so each success callback
								// receives its own object.
								bankInfo = new BankInfo();
								// getString throws if "BankName" is absent, which also ends in the
								// parse-error branch.
								bankInfo.bankName = dataObject.getString("BankName");
								// getInt throws if CardNoLen is absent or not numeric, and the
								// catch below then reports the parse error.
								bankInfo.cardNoLength = dataObject.getInt("CardNoLen");
								notifySuccess(bankInfo);
							}else{
								notifyError(code, "data length is 0");
							}
						}else{
							notifyError(code, "data is null");
						}

					}else{
						notifyError(code, message);
					}
				}else{
					notifyError("Response error msg: ", "response length is zero");
				}
			}catch(Exception exception){
				exception.printStackTrace();
				notifyError("Response error msg: ", "json parse error!");
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
