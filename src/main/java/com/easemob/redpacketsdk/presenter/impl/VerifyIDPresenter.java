/*
 * Passes the ID lookup and the photo upload to an IdCardPresenter model and turns its
 * IdCardListener callbacks into view calls. The real-name result arrives as a BankInfo, and only
 * its realName and IDNo are shown. The model is released on detach.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.VerifyIDContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.presenter.IdCardPresenter;

/**
 * 身份核查页：上传身份证正反面照片，查看已核查的姓名和身份证号
 */
public class VerifyIDPresenter extends BasePresenter<VerifyIDContract.View>
        implements VerifyIDContract.Presenter<VerifyIDContract.View>, IdCardPresenter.IdCardListener {

    private final IdCardPresenter mVerifyIDModel = new IdCardPresenter();

    public VerifyIDPresenter() {
        mVerifyIDModel.setListener(this);
    }

    @Override
    public void getIDCardInfo() {
        mVerifyIDModel.queryIdCardInfo();
    }

    @Override
    public void VerifyID(String frontPath, String backPath) {
        mVerifyIDModel.uploadIdPhotos(frontPath, backPath);
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mVerifyIDModel.release();
    }

    @Override
    public void onVerifyIDSuccess(String result) {
        // result is passed through unchanged as the message that the view shows.
        mView.onVerifyIDSuccess(result);
    }

    @Override
    public void onVerifyIDError(String code, String message) {
        mView.onVerifyIDError(code, message);
    }

    @Override
    public void onIDCardInfoSuccess(BankInfo realNameInfo) {
        mView.showIDCardInfo(realNameInfo.realName, realNameInfo.IDNo);
    }

    @Override
    public void onIDCardInfoError(String code, String message) {
        mView.onIDCardInfoError(code, message);
    }
}
