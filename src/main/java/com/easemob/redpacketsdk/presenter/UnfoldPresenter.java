/*
 * Claims a received packet for the current user and hands the reply map to an attached
 * UnfoldListener. unfoldPacket posts the packet id with the receiver's name and avatar through a
 * ReceivePacketCallback helper. The inner UnfoldCallback forwards the outcome only while the view
 * is attached.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.ReceivePacketCallback;

import java.util.HashMap;
import java.util.Map;

public class UnfoldPresenter extends BasePresenter2<UnfoldPresenter.UnfoldListener> {

    public interface UnfoldListener {

        void onUnfoldSuccess(Map<String, String> map);

        void onUnfoldError(String code, String msg);
    }

    public class UnfoldCallback implements RPValueCallback {

        public void handleUnfoldResult(Map<String, String> resultMap) {
            if (isDetached()) {
                return;
            }
            view.onUnfoldSuccess(resultMap);
        }

        @Override
        public void onSuccess(Object object) {
            // The cast is unchecked, so the map holds whatever the helper produced.
            handleUnfoldResult((Map<String, String>) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onUnfoldError(code, msg);
        }
    }

    public void unfoldPacket(RedPacketInfo redPacketInfo) {
        UnfoldCallback callback = new UnfoldCallback();
        ReceivePacketCallback helper = new ReceivePacketCallback();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/receive";
        Map<String, String> params = new HashMap<>();
        params.put("ID", redPacketInfo.redPacketId);

        // The receiver's nickname is sent as given with no placeholder, while an empty avatar
        // becomes none.
        params.put("Nickname", redPacketInfo.toNickName);
        String avatar = TextUtils.isEmpty(redPacketInfo.toAvatarUrl) ? "none" : redPacketInfo.toAvatarUrl;
        params.put("Avatar", avatar);

        helper.sendPost(url, params);
    }
}
