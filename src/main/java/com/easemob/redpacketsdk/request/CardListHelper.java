/*
 * Turns a card-list reply into an ArrayList of BankInfo, one per entry of data.Cards. Each entry
 * holds the card id, suffix, bank name, single-day and single-item quotas and color. A success
 * reply whose "data" lacks "Cards" yields notifySuccess(null), so the callback can receive null as
 * well as an empty list. Only JSONException is caught, and it is reported as "json parse error".
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListHelper extends JsonResponseCallback<ArrayList<BankInfo>> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("CardListHelper", jsonObject.toString());
			try{
				// code and message start empty so the empty-reply branch has values to pass.
				String code = "";
				String message = "";
				ArrayList<BankInfo> bankInfoList = null;
				JSONArray dataArray;
				JSONObject json;
				JSONObject dataObject;
				BankInfo bankInfo;

				if(jsonObject.length()>0){
					code = jsonObject.getString("code");
					message = jsonObject.getString("message");

					if(code.equals("0000")){
						if(!jsonObject.isNull("data")){
							bankInfoList = new ArrayList<BankInfo>();
							dataObject = jsonObject.getJSONObject("data");
							
							// An absent or null "Cards" delivers null, while "Cards": [] delivers
							// an empty list, so the two cases reach the callback differently.
							if(!dataObject.isNull("Cards")){
								dataArray = dataObject.getJSONArray("Cards");

								for (int i = 0; i < dataArray.length(); i++) {
									json = dataArray.getJSONObject(i);
									bankInfo = new BankInfo();
									// Every card field uses getString, so one entry missing any
									// key throws and no card of the reply is delivered.
									bankInfo.bankCardId= json.getString("CardId");
									bankInfo.cardSuffix = json.getString("Suffix");
									bankInfo.bankName = json.getString("BankName");
									bankInfo.quotaSingleDay = json.getString("QuotaSingleDay");
									bankInfo.quotaSingleItem = json.getString("QuotaSingleItem");
									bankInfo.color = json.getString("Color");
									bankInfoList.add(bankInfo);
								}

								notifySuccess(bankInfoList);
							}else{
								notifySuccess(null);
							}
						}else{
							notifyError(code, "data is null!");
						}


					}else{
						notifyError(code, message);
					}
				}else{
					// For an empty reply, code and message still hold their initial empty values,
					// so this error carries no server code or text.
					notifyError(code, message);
				}

			}catch(JSONException exception){
				exception.printStackTrace();
				notifyError("Response error msg: ", "json parse error");
			}

		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
