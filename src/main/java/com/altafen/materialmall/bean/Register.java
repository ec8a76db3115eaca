/*
 * Login and registration reply with an integer result flag, a message and member data. Unlike
 * UserInfo the flag is an int, so compare it with 1, not "1". Its ResultDataBean extends
 * UserInfo's to add the member id, promotion id and QR code address.
 */
package com.altafen.materialmall.bean;

/**
 * 注册、登录成功后返回的会员信息实体类
 *
 */
public class Register {

	// 返回码 1：成功 0：不成功
	private int resultFlg;
	// 返回信息
	private String resultMsg;
	// 注册（登录）的会员信息
	private ResultDataBean resultData;

	public int getResultFlg() {
		return resultFlg;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public ResultDataBean getResultData() {
		return resultData;
	}

	// 登录时还有账号、头像路径、昵称、性别
	public static class ResultDataBean extends UserInfo.ResultDataBean {
		// 会员ID
		private int id;
		// 推广ID
		private String promotionId;
		// 二维码地址
		private String qrCodeUrl;

		public int getId() {
			return id;
		}

		public String getPromotionId() {
			return promotionId;
		}

		public String getQrCodeUrl() {
			return qrCodeUrl;
		}
	}
}
