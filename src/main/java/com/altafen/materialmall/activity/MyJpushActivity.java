/*
 * Lists the logged-in member's push messages kept in a local database and reloads them when a
 * message broadcast arrives. initData opens MessageDB, queries a cursor for memberId and wraps it
 * in a new adapter; it runs in onCreate, after each context-menu delete and from JPushReceiver.
 * The long-press menu offers delete-all, delete-one and cancel, and the cursor field kept by
 * initData maps the pressed row to its database _id. isForeground is a static flag set true in
 * onCreate.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.JPushMessageAdapter;
import com.altafen.materialmall.db.MessageDB;
import com.altafen.materialmall.util.SharedPreferencesUtil;

/**
 * 推送消息界面
 * 
 */
public class MyJpushActivity extends Activity {

	@ViewInject(R.id.lv_jpush_messge)
	private ListView lv_jpush_messge;
	@ViewInject(R.id.back_iv)
	private ImageView iv_back;
	private Cursor cursor;

	/**
	 * Broadcast action the receiver listens for; sending it makes this screen reload its list.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.altafen.mengmengda.MESSAGE_RECEIVED_ACTION";
	private Context context;
	public MessageDB mMessageDB;
	/**
	 * Static, so other classes can read it without an instance of this activity.
	 */
	public static boolean isForeground = false;
	private JPushReceiver mJPushReceiver;
	/**
	 * Row of the last long press, taken from the context menu info.
	 */
	public int mPosition;
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jpush_message);
		ViewUtils.inject(this);
		context = this;
		memberId = SharedPreferencesUtil.read(context, "id");
		isForeground = true;
		initView();
		initData();
		registerBroadastReceiver();
	}

	public void initView() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		lv_jpush_messge.setOnCreateContextMenuListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Ids 1000 and 1001 are matched in onContextItemSelected; 1002 has no case, so choosing it
		// only closes the menu.
		menu.add(1, 1000, 0, "删除全部");
		menu.add(1, 1001, 0, "删除消息");
		menu.add(1, 1002, 1, "取消");
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取选中行的位置
		mPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case 1000:
			// 删除全部
			mMessageDB.deleteMessageByMemberId(memberId);
			// Rebuilds cursor and adapter so the list reflects the database after deletion.
			initData();
			break;
		case 1001:
			// 删除消息
			//让游标滑动到当前行
			cursor.moveToPosition(mPosition);
			// The cursor row at the pressed position supplies the _id, which assumes list rows and
			// cursor rows match one for one.
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			mMessageDB.deleteMessageById(_id);
			initData();
			break;
		}
		return super.onContextItemSelected(item);

	}
	public void initData() {
		// Every call makes a new MessageDB and a new cursor.
		mMessageDB = new MessageDB(
				context);
		mMessageDB.openDb();
		cursor = mMessageDB.queryMemberMessagesCursor(memberId);
		cursor.moveToPrevious();
		JPushMessageAdapter adapter = new JPushMessageAdapter(context, cursor);
		lv_jpush_messge.setAdapter(adapter);
	}

	/** 注册广播接收 */
	public void registerBroadastReceiver() {
		mJPushReceiver = new JPushReceiver();
		IntentFilter filter = new IntentFilter();
		// 设置广播级别
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mJPushReceiver, filter);
	}

	public class JPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/** 消息接收的广播 */
			if (intent.getAction().equals(MESSAGE_RECEIVED_ACTION)) {
				initData();
			}
		}

	}

	/**
	 * 解除注册 广播接收者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when no receiver was created.
		if (mJPushReceiver != null) {
			unregisterReceiver(mJPushReceiver);
		}
	}

}
