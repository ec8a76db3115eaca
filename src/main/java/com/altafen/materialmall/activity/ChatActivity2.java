/*
 * Hosts the chat screen by adding ConversationFragment2 into the layout's container. The other
 * party's user name comes from the intent and is passed, with the single-chat type, as fragment
 * arguments.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;

import com.hyphenate.easeui.EaseConstant;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.fragment.ConversationFragment2;

/**
 * 聊天界面：承载 ConversationFragment2，会话对象是传入的 userName（单聊）
 */
public class ChatActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		String userName = getIntent().getStringExtra("userName");
		ConversationFragment2 chatFragment = new ConversationFragment2();
		// 聊天 UI 库从这两个参数读取会话对象和会话类型
		Bundle args = new Bundle();
		args.putString(EaseConstant.EXTRA_USER_ID, userName);
		args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		chatFragment.setArguments(args);
		// The fragment is added inside onCreate, so each creation of this activity adds a new
		// instance.
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}
}
