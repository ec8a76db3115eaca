package com.altafen.materialmall.bean;

/**
 * 登录成功后返回的会员信息实体类
 *
 */
public class LoginBean {

	// 返回码 1：成功 0：不成功
	private int resultFlg;
	// 返回信息
	private String resultMsg;
	// 登录的会员信息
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

	public static class ResultDataBean {
		// 会员ID
		private int id;
		// 账号
		private String account;
		// 头像路径
		private String headPath;
		// 昵称
		private String nickName;
		// 性别 0：女 1：男
		private String sex;
		// 推广ID
		private String promotionId;
		// 二维码地址
		private String qrCodeUrl;

		public int getId() {
			return id;
		}

		public String getAccount() {
			return account;
		}

		public String getHeadPath() {
			return headPath;
		}

		public String getNickName() {
			return nickName;
		}

		public String getSex() {
			return sex;
		}

		public String getPromotionId() {
			return promotionId;
		}

		public String getQrCodeUrl() {
			return qrCodeUrl;
		}
	}
}
