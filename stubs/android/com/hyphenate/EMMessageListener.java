// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): message events;
// the stand-in reports only received messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息事件监听器（在主线程回调）
 */
public interface EMMessageListener {

	/** 收到消息 */
	void onMessageReceived(List<EMMessage> messages);
}
