/*
 * Wallet state fetched before paying, and handed to the send, recharge and password-pay views so
 * they can pick a payment method. Because it is a BankInfo subclass, the same object can be passed
 * wherever card details are expected, for example to PwdPayContract.Presenter.verifyPay.
 */
package com.easemob.redpacketsdk.bean;

import java.util.ArrayList;

/**
 * 钱包信息：余额、各种限额、支持的支付方式和已绑定的银行卡，以及本次选中的支付方式（payType）
 */
public class PayInfo extends BankInfo {
    /**
     * Each channel's limits come as a Total/Remain pair with its own Message field: overall, JD,
     * single payment and transfer; maxJdAvailable stands apart from these pairs.
     */
    public double balance;
    public double total;
    public double remain;
    public double jdTotal;
    public double jdRemain;
    public double singleTotal;
    public double singleRemain;
    public double transferTotal;
    public double transferRemain;
    public double maxJdAvailable;
    public String message;
    public String jdMessage;
    public String singleMessage;
    public String transferMessage;
    /**
     * The Alipay and WeChat Pay figures are strings, unlike the double limits above, so parse them
     * before comparing them with an amount.
     */
    public String aliPayTotal;
    public String aliPayRemain;
    public String aliPayMessage;
    public String wxPayTotal;
    public String wxPayRemain;
    public String wxPayMessage;
    public boolean hasPwd;
    public boolean isJdPaySupported;
    public boolean isAliPaySupported;
    public boolean isWxPaySupported;
    public boolean isBindCard;
    public boolean isRecharge;
    /** 零钱可以用来付款（充值零钱时不行） */
    public boolean isChangeSupported = true;
    public boolean isChangeAvailable;
    public boolean isAliPayAvailable;
    public boolean isWxPayAvailable;
    public boolean isTransfer;
    public boolean isShowNoPwdPrompt;
    public int payType;
    public ArrayList<String> payModeList;
    public ArrayList<PayTypeInfo> bankInfoList;
}
