package com.altafen.materialmall.bean;

/**
 * 会话列表条目的实体Bean
 *
 */
public class MyConversation {

	// 头像
	private String headUrl;
	// 会话名称（对方用户名）
	private String conversationName;
	// 最后一条消息
	private String lastMessage;
	// 最后一条消息的时间
	private String time;
	// 未读消息数
	private String unreadCount;

	// 构造
	public MyConversation(String headUrl, String conversationName,
			String lastMessage, String time, String unreadCount) {
		super();
		this.headUrl = headUrl;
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
