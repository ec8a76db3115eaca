/*
 * Sends identity-card photos for verification and fetches the stored real-name record, passing
 * each outcome to an attached IdCardListener. Each request builds a fresh helper, hooks one of the
 * two inner callbacks to it, and sends a single POST or GET. The callback then checks isDetached
 * before it touches the view, so a reply that arrives after detach is dropped. The verify path
 * hands the view a String and the info path hands it a BankInfo.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.ReviewHelper;
import com.easemob.redpacketsdk.request.ReviewInfoHelper;
import com.easemob.redpacketsdk.utils.Base64;
import com.easemob.redpacketsdk.utils.GZipUtil;

import java.util.HashMap;
import java.util.Map;

public class IdCardPresenter extends BasePresenter2<IdCardPresenter.IdCardListener> {

    public interface IdCardListener {

        void onVerifyIDSuccess(String result);

        void onVerifyIDError(String errCode, String errMsg);

        void onIDCardInfoSuccess(BankInfo realNameInfo);

        void onIDCardInfoError(String errCode, String errMsg);
    }

    /**
     * Relays the photo-upload outcome; onSuccess casts the payload to String, so any other result
     * type throws ClassCastException.
     */
    private class VerifyIdCallback implements RPValueCallback {

        public void handleVerifyResult(String verifyResult) {
            if (isDetached()) {
                return;
            }
            view.onVerifyIDSuccess(verifyResult);
        }

        @Override
        public void onSuccess(Object object) {
            handleVerifyResult((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onVerifyIDError(code, msg);
        }
    }

    /**
     * Relays the real-name query outcome; onSuccess casts the payload to BankInfo before it
     * reaches the view.
     */
    private class IdCardCallback implements RPValueCallback {

        public void handleIdCardInfo(BankInfo realNameInfo) {
            if (isDetached()) {
                return;
            }
            view.onIDCardInfoSuccess(realNameInfo);
        }

        @Override
        public void onSuccess(Object object) {
            handleIdCardInfo((BankInfo) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onIDCardInfoError(code, msg);
        }
    }

    public void uploadIdPhotos(String frontPath, String backPath) {
        VerifyIdCallback callback = new VerifyIdCallback();
        ReviewHelper helper = new ReviewHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/id-photo";
        Map<String, String> params = new HashMap<>();
        // Each path is passed to GZipUtil.compress and the result is Base64-encoded, so both
        // images travel as text form fields: the front image in pic_1 and the back image in pic_2.
        String idfront = Base64.encode(GZipUtil.compress(frontPath));
        String idBack = Base64.encode(GZipUtil.compress(backPath));
        params.put("pic_1", idfront);
        params.put("pic_2", idBack);

        helper.sendPost(url, params);
    }

    public void queryIdCardInfo() {
        IdCardCallback callback = new IdCardCallback();
        ReviewInfoHelper helper = new ReviewInfoHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/realname/info";
        helper.sendGet(url);
    }
}
