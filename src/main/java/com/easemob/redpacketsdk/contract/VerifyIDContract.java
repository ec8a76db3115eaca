/*
 * getIDCardInfo shows the verified name and ID number. VerifyID uploads the front and back photo
 * files given by path and reports a message on success; each request has its own error callback.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 身份核查：上传身份证正反面照片，查看已核查的实名信息
 */
public interface VerifyIDContract {

    interface View {
        void onIDCardInfoError(String code, String message);

        void onVerifyIDError(String code, String message);

        void onVerifyIDSuccess(String message);

        void showIDCardInfo(String name, String id);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getIDCardInfo();

        void VerifyID(String frontPath, String backPath);
    }
}
