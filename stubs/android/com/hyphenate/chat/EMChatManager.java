// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): keeps the
// conversations of this process; a sent message is stored in its conversation (nothing leaves the device), and an
// incoming message handed to onIncomingMessage is stored as unread and reported to the listeners on the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天管理：会话、消息收发和消息监听
 */
public class EMChatManager {

	/**
	 * Kept in memory only and lost when the process ends. The real SDK keeps conversations in its
	 * local database.
	 */
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager() {
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** 全部会话，key 为会话 id（对方用户名） */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	/** 按会话 id 取会话，不存在时为 null */
	public synchronized EMConversation getConversation(String username) {
		return conversations.get(username);
	}

	/**
	 * 删除会话
	 *
	 * @param deleteMessages 是否同时删除消息（替身的消息只存在于会话中，删除会话即删除其消息）
	 * @return 会话存在并已删除
	 */
	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}

	/** 发送消息：存入与接收者的会话 */
	public void sendMessage(EMMessage message) {
		conversationOf(message.getTo()).addMessage(message, false);
	}

	/**
	 * 收到一条消息：存入与发送者的会话（未读数加一），在主线程通知监听器
	 */
	public void onIncomingMessage(EMMessage message) {
		conversationOf(message.getFrom()).addMessage(message, true);
		final List<EMMessage> messages = Collections.singletonList(message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMMessageListener listener : listeners) {
					listener.onMessageReceived(messages);
				}
			}
		});
	}

	private synchronized EMConversation conversationOf(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}
}
