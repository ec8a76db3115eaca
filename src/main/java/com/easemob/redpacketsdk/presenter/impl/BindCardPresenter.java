/*
 * Plays two roles: contract presenter for the bind card view, and BindCardView listener of a
 * BindCardPresenter2 model that performs the binding request. The real-name and card BIN lookups
 * go straight through request helpers, whose results toView routes to the view's success or error
 * method. Binding goes through the model, and its success sends the view to the SMS page with the
 * bill reference. detach releases the model after the base detach.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.net.Uri;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BindCardContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.presenter.BindCardPresenter2;
import com.easemob.redpacketsdk.request.ApplyPayCallback;
import com.easemob.redpacketsdk.request.CardBinHelper;
import com.easemob.redpacketsdk.request.ReviewInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定银行卡页：查已知的实名信息、按卡号查开户银行和卡号长度（卡 BIN）、提交绑卡申请（短信验证码在下一页
 * PhoneCaptchaPresenter 校验）；支付时添加新卡（bind_from_tag 1）则用这张卡申请充值
 */
public class BindCardPresenter extends BasePresenter<BindCardContract.View>
        implements BindCardContract.Presenter<BindCardContract.View>, BindCardPresenter2.BindCardView {

    private static final String URL = "https://rpv2.easemob.com/api/hongbao/";

    /**
     * Bound to this presenter in the constructor; its results are forwarded to mView, so a view
     * should be attached before bindBankCard is called.
     */
    private final BindCardPresenter2 mBindCardModel = new BindCardPresenter2();

    public BindCardPresenter() {
        mBindCardModel.setListener(this);
    }

    @Override
    public void getRealNameInfo() {
        ReviewInfoHelper helper = new ReviewInfoHelper();
        // toView takes the success lambda and the error method, so the helper's callback lands on
        // the matching view method.
        helper.setCallback(toView((view, info) -> view.showRealName(info.realName, info.IDNo),
                BindCardContract.View::onRealNameInfoError));
        helper.sendGet(URL + "realname/info");
    }

    @Override
    public void getCardBin(String cardNo) {
        CardBinHelper helper = new CardBinHelper();
        helper.setCallback(toView((view, bin) -> view.showBankName(bin.bankName, bin.cardNoLength),
                BindCardContract.View::onCardBinError));
        // The card number is query-encoded; the view receives the bank name and the card number
        // length expected for that BIN.
        helper.sendGet(Uri.parse(URL + "payment/card-bin").buildUpon().appendQueryParameter("CardNo", cardNo).toString());
    }

    @Override
    public void bindBankCard(BankInfo bankInfo) {
        mBindCardModel.bindCard(bankInfo);
    }

    /** 新卡还没有 CardId：按卡号、持卡人和手机号申请充值，成功后把 BillRef 放进这张卡的信息交回界面 */
    @Override
    public void applyPay(final BankInfo bankInfo, String chargeAmount) {
        ApplyPayCallback helper = new ApplyPayCallback();
        // billRef is written into the caller's own BankInfo object, so the instance passed in
        // comes back carrying the reference.
        helper.setCallback(toView((view, billRef) -> {
            bankInfo.billRef = billRef;
            view.onApplyPaySuccess(bankInfo);
        }, BindCardContract.View::onApplyPayError));
        Map<String, String> params = new HashMap<>();
        params.put("Amount", chargeAmount);
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);
        helper.sendPost(URL + "payment/recharge-request", params);
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mBindCardModel.release();
    }

    @Override
    public void onBindCardSuccess(String billRef) {
        // The bill reference from the binding request identifies that request on the SMS page.
        mView.toPhoneCaptcha(billRef);
    }

    @Override
    public void onBindCardError(String code, String message) {
        mView.onBindCardError(code, message);
    }

    /** 这一页只提交申请，验证码在 PhoneCaptchaPresenter 校验 */
    @Override
    public void onCardVerifySuccess(String value) {
    }

    @Override
    public void onCardVerifyError(String code, String message) {
    }
}
