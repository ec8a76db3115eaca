/*
 * Fetches bank provinces, cities and branches and saves completed bank details through a model,
 * then routes the model's callbacks to the view. One model listener serves all three queries, so
 * the event tag saved by the latest load call decides how the next result is shown. detach
 * releases the model.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.presenter.BankInfoModel;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.BankInfoContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.ArrayList;

public class BankInfoPresenter extends BasePresenter<BankInfoContract.View> implements BankInfoModel.BankInfoListener, BankInfoContract.Presenter<BankInfoContract.View> {
    private BankInfoModel mBankInfoModel;

    /**
     * Holds the tag from the last load call. The values 266, 276, 286 and 296 select the handling
     * in onBankInfoSuccess; 266 and any other value show nothing.
     */
    private int mEventTag;

    public BankInfoPresenter() {
        this.mBankInfoModel = new BankInfoModel();
        this.mBankInfoModel.setListener(this);
    }

    @Override
    public void loadBankProvince(int eventTag) {
        mBankInfoModel.queryProvince();
        this.mEventTag = eventTag;
    }

    @Override
    public void loadBankCity(String provinceName, int eventTag) {
        mBankInfoModel.queryBankCity(provinceName);
        this.mEventTag = eventTag;
    }

    @Override
    public void loadBankBranch(String provinceName, String cityName, String branchName, int eventTag) {
        mBankInfoModel.queryBankBranch(provinceName, cityName, branchName);
        this.mEventTag = eventTag;
    }

    @Override
    public void completeBankInfo(WithdrawInfo info) {
        mBankInfoModel.saveBankInfo(info);
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mBankInfoModel.release();
    }

    @Override
    public void onBankInfoSuccess(ArrayList<BankInfo> branchList) {
        // An empty list produces no view call at all.
        if (branchList.size() > 0) {
            if (mEventTag == 266) {
                //wo DO nothing.
            } else if (mEventTag == 276) {
                mView.showProvinceList(branchList);
            } else if (mEventTag == 286) {
                mView.showCityList(branchList);
            } else if (mEventTag == 296) {
                // For branches, the text up to and including the first "公司" in the first entry
                // becomes a shared prefix. It is stripped from every name and passed to the view
                // separately. Example: the first name "ABC公司XYZ" has the marker at index 3, so
                // length is 5. The name is 8 characters long, so tempCompany is "ABC公司", and that
                // text is removed wherever it occurs in each name.
                int firstIndex = 0;
                String tempCompany = "";
                String branchName = branchList.get(firstIndex).branchName;
                if (branchName.contains("公司")) {
                    int length = branchName.indexOf("公司") + 2;
                    // If the first name ends right at the marker, tempCompany stays empty and the
                    // names are left as they are.
                    if (branchName.length() > length)
                        tempCompany = branchName.substring(firstIndex, length);
                    for (int i = 0; i < branchList.size(); i++) {
                        branchList.get(i).branchName = branchList.get(i).branchName.replace(tempCompany, "");
                    }
                }
                mView.showBankBranchList(branchList, tempCompany);
            }
        }
    }

    @Override
    public void onBankInfoError(String errorCode, String errorMsg) {
        mView.onBankInfoError(errorCode, errorMsg);
    }

    @Override
    public void onCompleteSuccess() {
        mView.completeAndRefresh();
    }

    @Override
    public void onCompleteError(String errorCode, String errorMsg) {
        mView.onCompleteError(errorCode, errorMsg);
    }
}
