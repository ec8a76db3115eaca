package com.easemob.redpacketsdk.bean;

/**
 * 银行卡、开户行及绑卡/充值过程中的信息
 */
public class BankInfo extends BaseBean {
    public String bankName;
    public String branchName;
    public String branchCode;
    public String city;
    public String cityNo;
    public String province;
    public String provinceNo;
    public String bankCardId;
    public String cardSuffix;
    public String quotaSingleDay;
    public String quotaSingleItem;
    public String color;
    public String realName;
    public String IDNo;
    public String cardNo;
    public String phoneNo;
    public String billRef;
    public String smsCode;
    public String payPassword;
    public int cardNoLength;
}
