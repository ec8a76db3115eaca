/*
 * Parses one page of sent red packets in the same shape as the received-record handler. The map
 * holds "head" (total amount and count, itemType 0), "page" (offset, length, total) and "list"
 * (itemType 1 rows). The head has no best count. Each row carries that packet's total and taken
 * counts instead of an avatar and nickname. An empty "data" object yields zeroed head and page
 * with an empty list. Errors go to notifyError.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendRecordHelper extends JsonResponseCallback<Map<String, Object>> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("SendRecordHelper", jsonObject.toString());
			try{
				// code and message start empty so the empty-reply branch below has values to pass.
				String code = "";
				String message = "";

				if(jsonObject.length()>0){
					code = jsonObject.getString("code");
					message = jsonObject.getString("message");

					PageInfo pageInfo = new PageInfo();
					RedPacketInfo redPacketInfo = new RedPacketInfo();
					ArrayList<RedPacketInfo> redPacketInfos = new ArrayList<RedPacketInfo>();
					JSONObject dataJsonObject;
					JSONArray listArray;
					JSONObject jsonObj;
					Map<String, Object> item = new HashMap<String, Object>();

					if(code.equals("0000")){
						if(!jsonObject.isNull("data")){
							dataJsonObject = jsonObject.getJSONObject("data");

							if(dataJsonObject.length()>0){
								pageInfo.offset = dataJsonObject.getInt("Offset");
								pageInfo.length = dataJsonObject.getInt("Length");
								// RedpacketCount fills both pageInfo.total and the head's
								// totalCount, so the two always match.
								pageInfo.total = dataJsonObject.getInt("RedpacketCount");
								redPacketInfo.totalMoney =dataJsonObject.getString("TotalAmount");
								redPacketInfo.totalCount = dataJsonObject.getInt("RedpacketCount");
								redPacketInfo.itemType = 0;
								
								// A null or absent "List" still delivers head and page with an
								// empty list.
								if(!dataJsonObject.isNull("List")){
									listArray = dataJsonObject.getJSONArray("List");
									
									if(listArray.length()>0){
										RedPacketInfo parseRedPacketListObject;
										for (int i = 0; i < listArray.length(); i++) {
											// The cast throws if an entry is not a JSON object,
											// and the catch then drops the whole page.
											jsonObj = (JSONObject)listArray.get(i);
											parseRedPacketListObject = new RedPacketInfo();
											parseRedPacketListObject.groupMoneyType = jsonObj.getString("Type");
											parseRedPacketListObject.redPacketAmount = jsonObj.getString("Money");
											parseRedPacketListObject.date =jsonObj.getString("DateTime");
											// getInt also accepts numeric strings, so "5" becomes
											// 5, but a non-numeric value throws and stops the
											// page.
											parseRedPacketListObject.totalCount = jsonObj.getInt("TotalCount");
											parseRedPacketListObject.takenCount = jsonObj.getInt("TakenCount");
											parseRedPacketListObject.moneyMessage =jsonObj.getString("ProductName");
											parseRedPacketListObject.itemType = 1;
											redPacketInfos.add(parseRedPacketListObject);
										}
									}
								}

							
							}else{
								// When "data" is {}, the head and page are zeroed explicitly;
								// totalMoney is the string "0.00" because amounts are kept as
								// text.
								redPacketInfo.totalMoney = "0.00";
								redPacketInfo.totalCount = 0;
								redPacketInfo.itemType = 0;
								pageInfo.offset = 0;
								pageInfo.length = 0;
								pageInfo.total = 0;
							}
							// The same three keys are put whether "data" was filled or empty, so
							// callers can read them without checking.
							item.put("head", redPacketInfo);
							item.put("page", pageInfo);
							item.put("list", redPacketInfos);
							notifySuccess(item);
						}else{
							notifyError(code, "data is null");
						}
					}else{
						notifyError(code, message);
					}

				}else{
					notifyError(code, message);
				}

			}catch(Exception exception){
				exception.printStackTrace();
			}
		}else{
			notifyError("Response error msg: ", "response is null!");
		}
	}
}
