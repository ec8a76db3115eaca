// Stand-in for the Hyphenate chat UI kit EaseUI (a chat service, not rebuilt): the keys and values of a chat
// screen's arguments.
package com.hyphenate.easeui;

/**
 * 聊天界面的常量
 */
public class EaseConstant {

	/** 参数：聊天对象的用户名（会话 id） */
	public static final String EXTRA_USER_ID = "userId";
	/** 参数：聊天类型 */
	public static final String EXTRA_CHAT_TYPE = "chatType";

	/** 单聊 */
	public static final int CHATTYPE_SINGLE = 1;
}
