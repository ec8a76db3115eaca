/*
 * Collects a user's payment options into one PayInfo. It reads the balance, the password flag,
 * several quota groups, which pay methods are supported, the pay-mode list and the bound bank
 * cards. Unlike the other handlers here, it never checks "code" first. A non-null "data" leads
 * into parsing, and its size decides success. Every block except "singleTransDayQuota" is read
 * with getJSONObject or getJSONArray and is required. A missing block throws and is reported as
 * "exception error".
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfoHelper extends JsonResponseCallback<PayInfo> {

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		if(null != jsonObject){
			LogUtil.d("PayInfoHelper", jsonObject.toString());
			try{
				// Any reply with a non-null "data" is parsed, whatever its "code".
				if(!jsonObject.isNull("data")){
					PayInfo payInfo = new PayInfo();
					PayTypeInfo payTypeInfo;
					ArrayList<PayTypeInfo> datas = new ArrayList<PayTypeInfo>();
					JSONObject payInfoObject;
					JSONObject noPasswordQuotaObject;
					JSONObject noPasswordJdQuotaObject;
					JSONObject noPasswordSingleDayQuotaObject;
					JSONObject modelsObject;
					JSONObject aliPayQuotaObject;
					JSONObject weChatQuotaObject;
					JSONObject jsonObj;

					JSONArray dataArray;

					payInfoObject = jsonObject.getJSONObject("data");

					if(payInfoObject.length()>0){
						// Amounts arrive as strings and are converted with Double.valueOf; for
						// example "12.50" gives 12.5, while a non-numeric string throws
						// NumberFormatException, caught below.
						payInfo.balance = Double.valueOf(payInfoObject.getString("Balance"));
						// getBoolean accepts true/false or the strings "true"/"false"; anything
						// else throws.
						payInfo.hasPwd = payInfoObject.getBoolean("HasPayPwd");

						// 免支付
						noPasswordQuotaObject = payInfoObject.getJSONObject("NoPwdQuota");
						payInfo.total = Double.valueOf(noPasswordQuotaObject.getString("Total"));
						payInfo.remain = Double.valueOf(noPasswordQuotaObject.getString("Remain"));
						payInfo.message = noPasswordQuotaObject.getString("Message");

						// 京东
						noPasswordJdQuotaObject = payInfoObject.getJSONObject("JdQuota");
						payInfo.jdTotal = Double.valueOf(noPasswordJdQuotaObject.getString("Total"));
						payInfo.jdRemain = Double.valueOf(noPasswordJdQuotaObject.getString("Remain"));
						payInfo.jdMessage = noPasswordJdQuotaObject.getString("Message");

						// 单日支付限额
						noPasswordSingleDayQuotaObject = payInfoObject.getJSONObject("SingleDayQuota");
						payInfo.singleTotal = Double.valueOf(noPasswordSingleDayQuotaObject.getString("Total"));
						payInfo.singleRemain = Double.valueOf(noPasswordSingleDayQuotaObject.getString("Remain"));
						payInfo.singleMessage = noPasswordSingleDayQuotaObject.getString("Message");


						//转账单日限额
						if(payInfoObject.has("singleTransDayQuota")){
							JSONObject singleTransDayQuotaObject = payInfoObject.getJSONObject("singleTransDayQuota");

							payInfo.transferTotal = Double.valueOf(singleTransDayQuotaObject.getString("Total"));
							payInfo.transferRemain = Double.valueOf(singleTransDayQuotaObject.getString("Remain"));
							payInfo.transferMessage = singleTransDayQuotaObject.getString("Message");
						}

						// 实际支付方式
						modelsObject = payInfoObject.getJSONObject("PayModels");
						// All three flags are required; a missing pay-method key throws before the
						// remaining blocks are read.
						payInfo.isJdPaySupported =modelsObject.getBoolean("JdPay");
						payInfo.isAliPaySupported =modelsObject.getBoolean("AliPay");
						payInfo.isWxPaySupported =modelsObject.getBoolean("WxPay");

						//支付宝限额
						aliPayQuotaObject = payInfoObject.getJSONObject("AlipayQuota");
						// Alipay limits stay strings, and optString falls back to "10000" when
						// Total or Remain is missing; the Message, however, uses getString and is
						// required.
						payInfo.aliPayTotal = aliPayQuotaObject.optString("Total","10000");
						payInfo.aliPayRemain = aliPayQuotaObject.optString("Remain","10000");
						payInfo.aliPayMessage = aliPayQuotaObject.getString("Message");

						//微信限额
						weChatQuotaObject = payInfoObject.getJSONObject("WxPayQuota");
						payInfo.wxPayTotal = weChatQuotaObject.optString("Total","10000");
						payInfo.wxPayRemain = weChatQuotaObject.optString("Remain","10000");
						// The WeChat message uses optString, so a missing key gives "" instead of
						// throwing.
						payInfo.wxPayMessage = weChatQuotaObject.optString("Message");

						// 支付类型
						dataArray = payInfoObject.getJSONArray("PayModeList");
						// payModeList is always replaced with a new list, which stays empty when
						// PayModeList is [].
						payInfo.payModeList = new ArrayList<String>();
						if(dataArray.length()>0){
							for (int i = 0; i < dataArray.length(); i++) {
								payInfo.payModeList.add(dataArray.getString(i));
							}
						}

						dataArray = payInfoObject.getJSONArray("BankCards");
						if(dataArray.length()>0){
							// isBindCard follows the size of BankCards alone: one or more entries
							// set it true, and [] sets false.
							payInfo.isBindCard = true;
							for (int i = 0; i < dataArray.length(); i++) {
								jsonObj = (JSONObject)dataArray.get(i);
								payTypeInfo = new PayTypeInfo();
								// Each bank-card entry gets payType 1, and its two limits are
								// taken from the JD quota keys of that card.
								payTypeInfo.payType = 1;
								payTypeInfo.bankName= jsonObj.getString("BankName");
								payTypeInfo.cardSuffix = jsonObj.getString("CardSuffix");
								payTypeInfo.phoneNo = jsonObj.getString("Telephone");
								payTypeInfo.bankCardId = jsonObj.getString("CardId");
								payTypeInfo.singleLimit= jsonObj.getString("JdQuotaSingleItem");
								payTypeInfo.singleDayLimit= jsonObj.getString("JdQuotaBalance");
								datas.add(payTypeInfo);
							}
						}else{
							payInfo.isBindCard = false;
						}


						// bankInfoList is set on every success, as an empty list when no cards are
						// bound.
						payInfo.bankInfoList = datas;
						notifySuccess(payInfo);

					}else{
						// An empty "data" object is an error; getString throws if the reply has no
						// "code", which lands in the catch.
						notifyError(jsonObject.getString("code"), "data length is 0");
					}
				}else{
					// A null "data" forwards the server's code and message; both keys must exist
					// or the catch reports a generic error.
					notifyError(jsonObject.getString("code"),jsonObject.getString("message"));
				}
				
			}catch(Exception exception){
				exception.printStackTrace();
				notifyError("exception ", "exception error");
			}
			
		}else{
			notifyError("Response error msg: ", "response is null!");
		}

	}

}
