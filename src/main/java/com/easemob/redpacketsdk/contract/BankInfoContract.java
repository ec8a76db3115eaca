/*
 * Drives the branch picker in a fixed order: the province list, then cities for the chosen
 * province, then branches for that province and city. Each list request carries the earlier
 * choices and an eventTag. completeBankInfo then saves the selection, and the view either
 * refreshes or reports an error.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

/**
 * 补全银行卡的开户行：省、市、支行，然后保存
 */
public interface BankInfoContract {

    interface View {
        void showProvinceList(ArrayList<BankInfo> provinces);

        void showCityList(ArrayList<BankInfo> cities);

        void showBankBranchList(ArrayList<BankInfo> branches, String companyPrefix);

        void onBankInfoError(String code, String message);

        void completeAndRefresh();

        void onCompleteError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void loadBankProvince(int eventTag);

        void loadBankCity(String provinceName, int eventTag);

        /**
         * branchName narrows the branch list; BankInfoModel.queryBankBranch sends it as the
         * BranchName query parameter.
         */
        void loadBankBranch(String provinceName, String cityName, String branchName, int eventTag);

        void completeBankInfo(WithdrawInfo info);
    }
}
