/*
 * Parses the detail response for an ad packet into a RedPacketInfo. A response is accepted only
 * when its code is "0000" and it holds a non-null data object that in turn holds a non-null Info
 * object. The Info fields are then copied into a fresh RedPacketInfo and passed to notifySuccess.
 * A non-"0000" code is reported with the server's own code and message. Every other failure falls
 * through to the single notifyError at the end, with the reason kept in error.
 */
package com.easemob.redpacketsdk.request;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.response.base.JsonResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class AdPacketDetailCallback extends JsonResponseCallback<RedPacketInfo> {
    @Override
    protected void handleResponse(JSONObject response) {
        // Preset to the null-response reason, so a null response reaches the final notifyError
        // without any other assignment.
        String error = "response is null!";
        if (null != response) {
            LogUtil.log("ADPacketDetailHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.optString("code");
                    String message = response.optString("message");
                    RedPacketInfo info = new RedPacketInfo();
                    // Only the literal "0000" counts as success. optString returns an empty string
                    // for a missing code, so a response without one goes to the server-error
                    // branch with an empty code.
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (!data.isNull("Info")) {
                                JSONObject Info = data.getJSONObject("Info");

                                // Every field is read with optString or optInt, so a missing key
                                // yields an empty string or 0 instead of an exception. Only a data
                                // or Info value that is not an object can throw in this block.
                                info.totalMoney = Info.optString("Amount");
                                info.bannerURL1st = Info.optString("BannerURL1X");
                                info.bannerURL2nd = Info.optString("BannerURL2X");
                                info.bannerURL3rd = Info.optString("BannerURL3X");
                                info.redPacketId = Info.optString("ID");
                                info.landingPage = Info.optString("LandingPage");
                                info.logoURL = Info.optString("LogoURL");
                                info.myAmount = Info.optString("MyAmount");
                                info.ownerName = Info.optString("OwnerName");
                                info.moneyMessage = Info.optString("Message");
                                info.adBgColor = Info.optString("BackgroundColor");
                                info.status = Info.optInt("Status");
                                info.timeLength = Info.optString("TimeLength");
                                info.shareMsg = Info.optString("ShareMessage");
                                info.shareUrl = Info.optString("ShareUrl");
                                info.campaignCode = Info.optString("CampaignCode");

                                notifySuccess(info);
                                // Returning here keeps the shared notifyError below from also
                                // running after a success.
                                return;
                            } else {
                                error = "Info is null!";
                            }
                        } else {
                            error = "data is null!";
                        }
                    } else {
                        notifyError(code, message);
                        return;
                    }
                } else {
                    error = "response length is zero";
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = "response is Exception!";
            }
        }
        notifyError("Response error msg: ", error);
    }
}
