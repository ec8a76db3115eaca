/*
 * Fetches province, city and branch lists for a bank card's opening branch and saves the chosen
 * branch onto a withdraw card. Each call builds a fresh request helper, sends it and reports to
 * the listener set through setListener. All three list queries share ListCallback, so
 * onBankInfoSuccess cannot tell which level came back; the caller must remember what it last asked
 * for. Results are dropped after release.
 */
package com.easemob.redpacketsdk.presenter;

import android.net.Uri;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.BankBranchCallback;
import com.easemob.redpacketsdk.request.BankCityCallback;
import com.easemob.redpacketsdk.request.BankProvinceCallback;
import com.easemob.redpacketsdk.request.CompleteCardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询开户行所在的省、市和支行，并把选好的开户行保存到提现银行卡上
 */
public class BankInfoModel extends BasePresenter2<BankInfoModel.BankInfoListener> {

    /**
     * Base path for the three list endpoints; saveBankInfo posts to a separate payment path.
     */
    private static final String BANK_URL = "https://rpv2.easemob.com/api/hongbao/bank/";

    /**
     * onBankInfo callbacks answer the three list queries, and onComplete callbacks answer
     * saveBankInfo.
     */
    public interface BankInfoListener {
        void onBankInfoSuccess(ArrayList<BankInfo> list);

        void onBankInfoError(String code, String message);

        void onCompleteSuccess();

        void onCompleteError(String code, String message);
    }

    /** 省、市、支行列表共用的回调 */
    public class ListCallback implements RPValueCallback<ArrayList<BankInfo>> {

        @Override
        public void onSuccess(ArrayList<BankInfo> list) {
            // Checked at delivery rather than at send time, because release can run while the
            // request is still in flight.
            if (!isDetached()) {
                view.onBankInfoSuccess(list);
            }
        }

        @Override
        public void onError(String code, String message) {
            if (!isDetached()) {
                view.onBankInfoError(code, message);
            }
        }
    }

    public void queryProvince() {
        BankProvinceCallback request = new BankProvinceCallback();
        request.setCallback(new ListCallback());
        request.sendGet(BANK_URL + "provinces");
    }

    public void queryBankCity(String province) {
        BankCityCallback request = new BankCityCallback();
        request.setCallback(new ListCallback());
        // The Uri builder percent-encodes the value, so a name containing a space or & stays one
        // parameter; for example, a space becomes %20.
        request.sendGet(Uri.parse(BANK_URL + "cities").buildUpon().appendQueryParameter("Province", province).toString());
    }

    /** branchName：支行名称里要包含的字，例如银行名称 */
    public void queryBankBranch(String province, String city, String branchName) {
        BankBranchCallback request = new BankBranchCallback();
        request.setCallback(new ListCallback());
        // Each value is encoded separately, so a branchName containing & or = cannot split the
        // query.
        request.sendGet(Uri.parse(BANK_URL + "branches").buildUpon().appendQueryParameter("Province", province)
                .appendQueryParameter("City", city).appendQueryParameter("BranchName", branchName).toString());
    }

    public void saveBankInfo(WithdrawInfo info) {
        CompleteCardHelper request = new CompleteCardHelper();
        // The success string is ignored; the view only learns that the card is now complete.
        request.setCallback(new RPValueCallback<String>() {
            @Override
            public void onSuccess(String value) {
                if (!isDetached()) {
                    view.onCompleteSuccess();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (!isDetached()) {
                    view.onCompleteError(code, message);
                }
            }
        });
        // Maps WithdrawInfo fields onto the server's parameter names; branchName goes out as
        // BankBranchName here, not as the BranchName used by the branch query.
        Map<String, String> params = new HashMap<>();
        params.put("CardId", info.bankCardId);
        params.put("Province", info.province);
        params.put("City", info.city);
        params.put("BankBranchName", info.branchName);
        params.put("BankBranchCode", info.branchCode);
        request.sendPost("https://rpv2.easemob.com/api/hongbao/payment/card/complete", params);
    }
}
