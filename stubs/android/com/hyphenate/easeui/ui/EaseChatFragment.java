// Stand-in for the Hyphenate chat UI kit EaseUI (a chat service, not rebuilt; conversations kept in memory): the
// chat screen of one conversation. Its views are built in code: the messages as text rows ("from: text"), an input
// box and a 发送 button; sending stores the message in the conversation through the chat manager, and a message of
// the conversation that arrives while the screen shows is listed through the chat manager's message listener.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：参数 EaseConstant.EXTRA_USER_ID 为聊天对象（会话 id）
 */
public class EaseChatFragment extends Fragment {

	/** 聊天对象的用户名 */
	protected String toChatUsername;
	protected EaseChatFragmentHelper chatFragmentHelper;

	private ListView messageList;
	private EditText inputEdit;
	private Button sendButton;

	/** 收到本会话的消息时刷新列表 */
	private final EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				if (message.getFrom().equals(toChatUsername)) {
					showMessages();
					return;
				}
			}
		}
	};

	/**
	 * 聊天界面的回调（替身只在发送前调用 onSetMessageAttributes）
	 */
	public interface EaseChatFragmentHelper {

		/** 设置消息的扩展属性（发送前） */
		void onSetMessageAttributes(EMMessage message);

		/** 进入会话详情 */
		void onEnterToChatDetails();

		/** 头像点击 */
		void onAvatarClick(String username);

		/** 头像长按 */
		void onAvatarLongClick(String username);

		/** 消息气泡点击，返回 true 表示已处理 */
		boolean onMessageBubbleClick(EMMessage message);

		/** 消息气泡长按 */
		void onMessageBubbleLongClick(EMMessage message);

		/** 扩展菜单项点击，返回 true 表示已处理 */
		boolean onExtendMenuItemClick(int itemId, View view);

		/** 自定义聊天行的提供者 */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		messageList = new ListView(context);
		root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(context);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		inputEdit = new EditText(context);
		inputEdit.setHint("输入消息");
		inputBar.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(context);
		sendButton.setText("发送");
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only EXTRA_USER_ID is read and EXTRA_CHAT_TYPE is ignored, so every chat is one-to-one.
		// EaseUI also opens group and chat-room chats.
		toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
		setUpView();
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onDestroyView();
	}

	/**
	 * 显示会话的消息，设置发送
	 */
	protected void setUpView() {
		showMessages();
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEdit.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onSetMessageAttributes(message);
				}
				EMClient.getInstance().chatManager().sendMessage(message);
				inputEdit.setText("");
				showMessages();
			}
		});
	}

	/**
	 * 显示会话的全部消息并标为已读
	 */
	private void showMessages() {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		List<String> rows = new ArrayList<String>();
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			for (EMMessage message : conversation.getAllMessages()) {
				rows.add(message.getFrom() + ": " + message.getBody());
			}
		}
		messageList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		messageList.setSelection(rows.size() - 1);
	}
}
