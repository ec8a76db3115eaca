// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): a chat message.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天消息
 */
public class EMMessage {

	/** 消息类型 */
	public enum Type {
		/**
		 * TXT is the only type here, whereas the SDK's Type also has IMAGE, VOICE, VIDEO,
		 * LOCATION, FILE and CMD.
		 */
		TXT
	}

	private final Type type;
	private final String from;
	private final String to;
	private final long msgTime;
	private final EMTextMessageBody body;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	private EMMessage(Type type, String from, String to, EMTextMessageBody body) {
		this.type = type;
		this.from = from;
		this.to = to;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * 创建一条发送给 to 的文本消息，发送者为当前用户
	 */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(Type.TXT, EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(text));
	}

	/**
	 * 创建一条 from 发来的文本消息，接收者为当前用户
	 */
	public static EMMessage createReceiveMessage(String from, String text) {
		return new EMMessage(Type.TXT, from, EMClient.getInstance().getCurrentUser(), new EMTextMessageBody(text));
	}

	public Type getType() {
		return type;
	}

	public EMTextMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** 设置扩展属性 */
	public synchronized void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	/** 设置扩展属性 */
	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	@Override
	public synchronized String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", time:" + msgTime + ", body:" + body
				+ ", attributes:" + attributes + "}";
	}
}
