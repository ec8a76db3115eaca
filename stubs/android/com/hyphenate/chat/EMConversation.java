// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): a conversation
// with one other user, its messages and its unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话：与一个用户的全部消息
 */
public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** 最后一条消息，没有消息时为 null */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** 全部消息（按时间先后） */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void markAllMessagesAsRead() {
		unreadMsgCount = 0;
	}

	/** 加入一条消息，unread 为 true 时未读数加一 */
	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}
}
