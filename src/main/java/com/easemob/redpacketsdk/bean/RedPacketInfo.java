/*
 * One red packet or transfer, passed through the send, password-pay, unfold and record flows. The
 * same object carries request input such as payPwd, toGroupId and chatType, and response data such
 * as takenCount, myAmount and the ad banner fields.
 */
package com.easemob.redpacketsdk.bean;

/**
 * 一个红包或一笔转账：金额、祝福语、收发双方、状态，以及广告红包和领取记录的字段
 */
public class RedPacketInfo extends BaseBean {
    public String totalMoney;
    public String bannerURL1st;
    public String bannerURL2nd;
    public String bannerURL3rd;
    public String redPacketId;
    public String landingPage;
    public String logoURL;
    public String myAmount;
    public String ownerName;
    public String moneyMessage;
    public String adBgColor;
    public String timeLength;
    public String shareMsg;
    public String shareUrl;
    public String campaignCode;
    public String redPacketGreeting;
    public String fromUserId;
    public String toUserId;
    public String fromNickName;
    public String fromAvatarUrl;
    /** "avg" 普通红包，"rand" 拼手气红包 */
    public String groupMoneyType;
    /**
     * Amounts here are strings, like totalMoney, myAmount and takenMoney, so any arithmetic needs
     * parsing first.
     */
    public String redPacketAmount;
    public String takenMoney;
    public String toNickName;
    public String date;
    public String toAvatarUrl;
    public String payPwd;
    public String tradeNo;
    public String toGroupId;
    public int status;
    public int takenCount;
    public int totalCount;
    /** 0 列表头，1 列表项 */
    public int itemType;
    public int bestCount;
    /** 1 单聊 */
    public int chatType;
    public boolean isBest;

    /**
     * Prints only the id, amount, routing and split fields; the greeting, names, payPwd and ad
     * fields stay out of the text.
     */
    @Override
    public String toString() {
        return "RedPacketInfo{redPacketId='" + redPacketId + "', redPacketAmount='" + redPacketAmount
                + "', fromUserId='" + fromUserId + "', toUserId='" + toUserId + "', toGroupId='" + toGroupId
                + "', chatType=" + chatType + ", groupMoneyType='" + groupMoneyType + "', totalCount=" + totalCount + '}';
    }
}
