/*
 * Builds the detail of one red packet and hands it to notifySuccess as a map with three keys.
 * "head" is a RedPacketInfo with status, sender, greeting, type and statistics, itemType 0. "page"
 * holds the offset and length of the recipients page. "list" has one RedPacketInfo per recipient,
 * itemType 1. Info, Statistics and RecipientsGroup are each skipped when null, but every field
 * inside a present block is required. Any exception becomes notifyError with "json parse error!".
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketDetailHelper extends JsonResponseCallback<HashMap<String, Object>> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("PacketDetailHelper", jsonObject.toString());
			try{
				// code and message start empty so the empty-reply branch below has values to pass.
				String code = "";
				String message = "";
				if(jsonObject.length()>0){
					code = jsonObject.getString("code");
					message = jsonObject.getString("message");

					// The result objects are created before the code check; they reach the
					// callback only on the success path.
					RedPacketInfo redPacketInfo = new RedPacketInfo();
					PageInfo pageInfo = new PageInfo();
					ArrayList<RedPacketInfo> redPacketInfos = new ArrayList<RedPacketInfo>();
					HashMap<String, Object> item = new HashMap<String, Object>();
					JSONObject dataObject;
					JSONObject infoObject;
					JSONObject statisticsObject;
					JSONObject recipientsGroupObject;
					JSONObject listObject;
					JSONArray listArray;
					
					if (code.equals("0000")) {

						if(!jsonObject.isNull("data")){
							dataObject = jsonObject.getJSONObject("data");
							// Status is read outside the Info check, so a "data" object without
							// Status throws and the parse error is reported.
							redPacketInfo.status = dataObject.getInt("Status");
							
							// Without Info, the head keeps only its status, and recipient rows get
							// no packet type.
							if(!dataObject.isNull("Info")){
								infoObject = dataObject.getJSONObject("Info");
								redPacketInfo.redPacketId = infoObject.getString("ID");
								redPacketInfo.redPacketGreeting = infoObject.getString("Message");
								redPacketInfo.fromUserId = infoObject.getString("SenderDuid");
								redPacketInfo.toUserId = infoObject.getString("ReceiverDuid");
								redPacketInfo.fromNickName = infoObject.getString("SenderNickname");
								redPacketInfo.fromAvatarUrl = infoObject.getString("SenderAvatar");
								redPacketInfo.groupMoneyType = infoObject.getString("Type");
								
								// Statistics is optional; when null, the head's counts and amounts
								// stay unset while the sender fields are still filled.
								if(!infoObject.isNull("Statistics")){
									statisticsObject = infoObject.getJSONObject("Statistics");
									redPacketInfo.takenCount = statisticsObject.getInt("Taken");
									redPacketInfo.totalCount = statisticsObject.getInt("Total");
									redPacketInfo.redPacketAmount = statisticsObject.getString("Amount");
									redPacketInfo.takenMoney = statisticsObject.getString("TakenAmount");
									redPacketInfo.myAmount = statisticsObject.getString("MyAmount");
									redPacketInfo.timeLength = statisticsObject.getString("TimeLength");
								}
								// itemType 0 is set only when Info is present.
								redPacketInfo.itemType = 0;
							}
							
							if(!dataObject.isNull("RecipientsGroup")){
								recipientsGroupObject = dataObject.getJSONObject("RecipientsGroup");
								pageInfo.offset = recipientsGroupObject.getInt("Offset");
								pageInfo.length = recipientsGroupObject.getInt("Length");
								// getJSONArray requires "List" once RecipientsGroup exists; a
								// missing or non-array value throws.
								listArray = recipientsGroupObject.getJSONArray("List");
								
								if(listArray.length()>0){
									RedPacketInfo parseRedPacketListObject;
									for (int i = 0; i < listArray.length(); i++) {
										// The cast throws ClassCastException if an entry is not a
										// JSON object, which the general catch reports as a parse
										// error.
										listObject = (JSONObject)listArray.get(i);
										parseRedPacketListObject = new RedPacketInfo();
										parseRedPacketListObject.toUserId = listObject.getString("UserId");
										parseRedPacketListObject.toNickName = listObject.getString("Nickname");
										parseRedPacketListObject.redPacketAmount = listObject.getString("Money");
										parseRedPacketListObject.date =listObject.getString("DateTime");
										parseRedPacketListObject.toAvatarUrl = listObject.getString("Avatar");
										// getBoolean accepts true/false or the strings
										// "true"/"false"; any other value throws.
										parseRedPacketListObject.isBest = listObject.getBoolean("IsMaxAmount");
										// Each recipient row copies the packet type from the head,
										// so this depends on Info having been parsed above.
										parseRedPacketListObject.groupMoneyType = redPacketInfo.groupMoneyType;
										parseRedPacketListObject.itemType = 1;
										redPacketInfos.add(parseRedPacketListObject);
									}
								}
							}
							
							// All three keys are put on success even when Info or RecipientsGroup
							// was absent; in that case the list is empty and the page fields are
							// unset.
							item.put("head", redPacketInfo);
							item.put("page", pageInfo);
							item.put("list", redPacketInfos);
							notifySuccess(item);
						}else{
							// A null "data" here reports the server message, not a "data is null"
							// text.
							notifyError(code, message);
						}
					} else {
						notifyError(code, message);
					}
					

				}else{
					notifyError(code, message);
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
