// Stand-in for the Hyphenate chat SDK (a chat service, not rebuilt; conversations kept in memory): message events.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息事件监听器（在主线程回调）
 */
public interface EMMessageListener {

	/** 收到消息 */
	void onMessageReceived(List<EMMessage> messages);

	/** 收到透传消息 */
	void onCmdMessageReceived(List<EMMessage> messages);

	/** 收到已读回执 */
	void onMessageRead(List<EMMessage> messages);

	/** 收到已送达回执 */
	void onMessageDelivered(List<EMMessage> messages);

	/** 消息状态变化 */
	void onMessageChanged(EMMessage message, Object change);
}
