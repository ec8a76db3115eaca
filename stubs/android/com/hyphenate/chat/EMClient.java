// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): the client
// singleton with its chat manager and the current user's name (fixed: nothing logs in to the chat service).
package com.hyphenate.chat;

/**
 * 聊天客户端（单例）
 */
public class EMClient {

	private static final EMClient instance = new EMClient();

	private final EMChatManager chatManager = new EMChatManager();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	/** 当前登录的用户名 */
	public String getCurrentUser() {
		return "me";
	}
}
