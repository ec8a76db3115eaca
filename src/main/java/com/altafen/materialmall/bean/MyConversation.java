/*
 * Read-only row data for ConversationListAdapter; the unread count stays a string so the adapter
 * can hide it when empty or "0".
 */
package com.altafen.materialmall.bean;

/**
 * 会话列表条目的实体Bean
 *
 */
public class MyConversation {

	// 会话名称（对方用户名）
	private String conversationName;
	// 最后一条消息
	private String lastMessage;
	// 最后一条消息的时间
	private String time;
	// 未读消息数
	private String unreadCount;

	// 构造（头像 headUrl 不显示，不保存）
	public MyConversation(String headUrl, String conversationName,
			String lastMessage, String time, String unreadCount) {
		// headUrl is accepted but dropped, so callers may pass null.
		super();
		this.conversationName = conversationName;
		this.lastMessage = lastMessage;
		this.time = time;
		this.unreadCount = unreadCount;
	}

	public String getConversationName() {
		return conversationName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public String getTime() {
		return time;
	}

	public String getUnreadCount() {
		return unreadCount;
	}
}
