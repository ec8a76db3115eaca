/*
 * Chat screen built on the EaseUI chat fragment that acts as its own helper. It registers itself
 * during view setup and leaves the click and menu callbacks empty or returning false. It also
 * stamps each message handed to onSetMessageAttributes with a robot flag, a picture link and a
 * user name, then logs the message.
 */
package com.altafen.materialmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class ConversationFragment2 extends EaseChatFragment implements
		EaseChatFragment.EaseChatFragmentHelper {

	// 是否为机器人
	private boolean isRobot = true;

	public ConversationFragment2() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpView() {
		// The helper is registered before the parent's setup code runs, so it is already in place
		// while that setup executes.
		setChatFragmentListener(this);
		super.setUpView();
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public void onAvatarLongClick(String username) {

	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// 消息框点击事件，这里不做覆盖，如需覆盖，return true
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {

	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// 扩展输入栏item点击事件,如果要覆盖EaseChatFragment已有的点击事件，return true
		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// 设置自定义chatrow提供者
		return null;
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// The key is added only when the flag is true; a false flag leaves the key out instead of
		// storing false.
		if (isRobot) {
			//设置消息extension属性
			message.setAttribute("em_robot_message", isRobot);
		}

		message.setAttribute("userPic", "https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo_top_ca79a146.png");
		message.setAttribute("userName", "demo_user");
		System.out.println("---发送的消息体---"+message.toString());
	}

}
