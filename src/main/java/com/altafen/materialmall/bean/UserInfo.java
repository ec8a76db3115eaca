/*
 * Reply for fetching or editing personal data: a string result flag, a message and a nested
 * ResultDataBean. The nested class is public and static so Register.ResultDataBean can extend it
 * and share the avatar, account, nickname and sex fields.
 */
package com.altafen.materialmall.bean;

/**
 * 个人信息实体类（获取个人信息、修改个人信息的返回结果）
 *
 */
public class UserInfo {

	// 返回码 1：成功 0：不成功
	private String resultFlg;
	// 返回信息
	private String resultMsg;
	// 个人信息
	private ResultDataBean resultData;

	public String getResultFlg() {
		return resultFlg;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public ResultDataBean getResultData() {
		return resultData;
	}

	public static class ResultDataBean {
		// 头像路径
		private String headPath;
		// 账号
		private String account;
		// 昵称
		private String nickName;
		// 性别 0：女 1：男
		private String sex;

		public String getHeadPath() {
			return headPath;
		}

		public String getAccount() {
			return account;
		}

		public String getNickName() {
			return nickName;
		}

		public String getSex() {
			return sex;
		}
	}
}
