/*
 * Fetches red packet details in two ways. queryPacketDetail asks for one page of a packet's
 * detail, with parameters built by ParamsBuilder from the ID, page number and page size, and
 * routes the raw map through PacketDetailCallback to PacketDetailView. queryAdPacketDetail looks
 * up an ad packet by ID and sends the RedPacketInfo result straight to a callback the caller
 * supplies, bypassing the view.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.AdPacketDetailCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.PacketDetailHelper;
import com.easemob.redpacketsdk.utils.ParamsBuilder;

import java.util.HashMap;

public class PacketDetailPresenter extends BasePresenter2<PacketDetailPresenter.PacketDetailView> {

    public void queryPacketDetail(String redPacketID, int pageNum, int pageSize) {
        PacketDetailHelper packetDetailRequest = new PacketDetailHelper();
        packetDetailRequest.setCallback(new PacketDetailCallback());
        packetDetailRequest.sendGet(ParamsBuilder.getInstance().buildPacketParams(redPacketID, pageNum, pageSize));
    }

    /** 广告红包的详情，解析成 RedPacketInfo 交给调用方 */
    public void queryAdPacketDetail(String redPacketID, RPValueCallback<RedPacketInfo> callback) {
        // The caller's callback is attached as is, so no isDetached check applies. Nothing here
        // stops it from being called after this presenter has been detached.
        AdPacketDetailCallback adPacketDetailRequest = new AdPacketDetailCallback();
        adPacketDetailRequest.setCallback(callback);
        adPacketDetailRequest.sendGet("https://rpv2.easemob.com/api/hongbao/ad/detail?ID=" + redPacketID);
    }

    public class PacketDetailCallback implements RPValueCallback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> value) {
            handlePacketDetail(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onPacketDetailError(error, errorMsg);
        }

        public void handlePacketDetail(HashMap<String, Object> packetInfo) {
            if (isDetached()) {
                return;
            }
            view.onPacketDetailSuccess(packetInfo);
        }

    }

    public interface PacketDetailView {
        void onPacketDetailSuccess(HashMap<String, Object> packetInfo);
        void onPacketDetailError(String error, String errorMessage);
    }

}
