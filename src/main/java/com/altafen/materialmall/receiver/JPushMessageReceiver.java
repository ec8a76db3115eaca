/*
 * Stores each received push message in MessageDB under the logged-in member's id, with the current
 * time in milliseconds as its send time. It then broadcasts MESSAGE_RECEIVED_ACTION so the message
 * screen can reload.
 */
package com.altafen.materialmall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.altafen.materialmall.activity.MyJpushActivity;
import com.altafen.materialmall.db.MessageDB;
import com.altafen.materialmall.util.SharedPreferencesUtil;

/**
 * 极光推送自定义消息的接收者：把消息存入本地数据库（发送时间为毫秒数，属于当前登录的会员），
 * 再通知“我的消息”界面刷新
 */
public class JPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageDB messageDB = new MessageDB(context);
		messageDB.openDb();
		// The extras JSON is stored with the message text, and the last argument is passed as
		// null.
		messageDB.addNewMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE),
				String.valueOf(System.currentTimeMillis()), SharedPreferencesUtil.read(context, "id"),
				intent.getStringExtra(JPushInterface.EXTRA_EXTRA), null);
		messageDB.close();
		context.sendBroadcast(new Intent(MyJpushActivity.MESSAGE_RECEIVED_ACTION));
	}
}
