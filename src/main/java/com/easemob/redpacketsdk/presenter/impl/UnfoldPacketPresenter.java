/*
 * Opens a received red packet through UnfoldPresenter and hands the outcome to the view. On
 * success the view gets the packet id and the user's amount. Error 3013 is shown as an
 * out-of-packets view chosen by the group money type remembered from the unfold call.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.presenter.UnfoldPresenter;
import com.easemob.redpacketsdk.presenter.UnfoldPresenter.UnfoldListener;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.Map;

public class UnfoldPacketPresenter extends BasePresenter<UnfoldPacketContract.View>
        implements UnfoldListener, UnfoldPacketContract.Presenter<UnfoldPacketContract.View> {

    private UnfoldPresenter mUnfoldPacketModel;
    private String mGroupMoneyType;

    public UnfoldPacketPresenter() {
        mUnfoldPacketModel = new UnfoldPresenter();
        mUnfoldPacketModel.setListener(this);
    }

    @Override
    public void unfoldRedPacket(RedPacketInfo info) {
        mUnfoldPacketModel.unfoldPacket(info);

        // Remembered because onUnfoldError reads it to choose between the average and random
        // out-of-packets views.
        mGroupMoneyType = info.groupMoneyType;
    }

    @Override
    public void onUnfoldSuccess(Map<String, String> data) {
        // Values are read by key "ID" and "MyAmount"; a missing key passes null to the view.
        String packetId = data.get("ID");
        String myAmount = data.get("MyAmount");

        mView.showRedPacketDetail(packetId, myAmount);
    }

    @Override
    public void onUnfoldError(String errorCode, String errorMsg) {
        // With 3013, a type other than avg or rand (a single chat's packet has none) shows the
        // server's message. A null errorCode throws.
        if (errorCode.equals("3013")) {
            if ("avg".equals(mGroupMoneyType)) {
                mView.showAveragePacketOut();
            } else if ("rand".equals(mGroupMoneyType)) {
                mView.showRandomPacketOut();
            } else {
                mView.onUnfoldPacketError(errorCode, errorMsg);
            }
        } else {
            mView.onUnfoldPacketError(errorCode,errorMsg);
        }
    }

    @Override
    public void detach(boolean retainInstance) {
        super.detach(retainInstance);

        // Releasing the model after the base detach stops further unfold callbacks.
        mUnfoldPacketModel.release();
    }
}
