// Stand-in for the Hyphenate chat UI kit EaseUI (a chat service, not rebuilt): the provider of custom chat rows that
// a chat fragment's helper may return. The stand-in's chat screen shows every message as one text row, so it asks
// nothing of a provider.
package com.hyphenate.easeui.widget.chatrow;

/**
 * 自定义聊天行的提供者
 */
public interface EaseCustomChatRowProvider {
}
