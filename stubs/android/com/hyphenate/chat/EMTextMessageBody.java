// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): a text message body.
package com.hyphenate.chat;

/**
 * 文本消息体
 */
public class EMTextMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	/** 消息的文本 */
	@Override
	public String toString() {
		return message;
	}
}
