/*
 * Account state for the change and withdraw pages. BankInfoModel.saveBankInfo reads bankCardId,
 * province, city, branchName and branchCode from it to complete the card's opening branch.
 */
package com.easemob.redpacketsdk.bean;

/**
 * 零钱页和提现页用到的账户信息：余额、是否设置支付密码、绑定的银行卡和身份核查状态
 */
public class WithdrawInfo extends BaseBean {
    public int isBindCard;
    public boolean isPayPwd;
    public boolean isCompleteCard;
    public int certificationStatus;
    public String bankCardId;
    public String cardNo;
    public String bankNo;
    public String bankName;
    public String province;
    public String city;
    public String branchName;
    public String branchCode;
    public String balance;
    public String CertificationMessage;
}
