/*
 * Lists the user's chat conversations from the Hyphenate chat manager, one row per conversation
 * that has a loaded last message. Each row shows the conversation id, a preview chosen by message
 * type, the formatted time and the unread count. getConversationList builds the rows on the main
 * thread in onCreate, onResume and after a swipe delete. When messages arrive, a background thread
 * builds an equivalent list and hands it to mHandler, which installs it on the UI thread. The
 * shared conversationList field must match the adapter on screen, because the row-click and delete
 * handlers index into it. The message listener is added in onCreate and removed in onDestroy.
 */
package com.altafen.materialmall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.ConversationListAdapter;
import com.altafen.materialmall.bean.MyConversation;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 消息管理界面
 *
 */
public class MyConversationActivity extends Activity implements  View.OnClickListener,IXListViewListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.lv_my_conversation)
	private PullToRefreshSwipeMenuListView lv_my_conversation;
	
	/**
	 * Replaced as a whole, never changed in place, by getConversationList and mHandler; the click
	 * and delete handlers look up rows by position in it.
	 */
	private List<MyConversation> conversationList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_conversation);
		ViewUtils.inject(this);
		// Registered before the first load so no incoming message is missed; onDestroy removes it,
		// so the SDK stops calling back into this screen.
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
		// Because onResume also calls this, the list is built twice when the screen first opens;
		// initView only attaches listeners and does not depend on the data.
		getConversationList();
		initView();
	}
	
	/**
	 * 消息监听器---收到消息时执行
	 */
	EMMessageListener msgListener = new EMMessageListener() {
		
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// The list view may only be touched on the UI thread, so the list is built here and
			// passed to mHandler instead of being shown directly.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 收到消息
					Map<String, EMConversation> chatList = EMClient.getInstance().chatManager().getAllConversations();
					List<MyConversation> conversationList = new ArrayList<MyConversation>();// 本线程自己的列表：接连收到两条消息时两个线程不能共填一个字段
					
					for(String key : chatList.keySet()) {   
					    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(key);//get conversation
						if (conversation.getLastMessage() == null) {
							continue;// no loaded message: nothing to show
						}
						int nunReadMsgCount =conversation.getUnreadMsgCount();// get unread message count
						long lastMessageTime = conversation.getLastMessage().getMsgTime();//get last message time
						String time = getFormatedDateTime("yy-MM-dd HH:mm:ss", lastMessageTime);//instance SimpleDateFormat format
						String lastMassageType = conversation.getLastMessage().getType().toString();
						String lastMassage = "";
						// The type name is compared with the enum names; any type not listed
						// leaves the preview as an empty string.
						if (lastMassageType.equals("TXT")) {
							lastMassage = "" +conversation.getLastMessage().getBody().toString();	
						} else if (lastMassageType.equals("IMAGE")) {
							lastMassage = "图片消息";	
						} else if (lastMassageType.equals("VOICE")) {
							lastMassage = "语音消息";
						} else if (lastMassageType.equals("LOCATION")) {
							lastMassage = "位置消息";
						}
						
						String userName =key;// the conversation id (the other user), not the last sender
						MyConversation mConver=new MyConversation("",userName,lastMassage, time,nunReadMsgCount+"" );//instance MyConversation
						conversationList.add(mConver);//add data in the list
					}
					
					// The handler ignores what, so the list in obj is all it needs.
					Message message = new Message();
					message.obj = conversationList;
					mHandler.sendMessage(message);
					
				}
			}).start();
		}
		
		public void onMessageChanged(EMMessage emmessage, Object object) {}
		
		public void onCmdMessageReceived(List<EMMessage> messages) {}
		
		public void onMessageDelivered(List<EMMessage> message) {}
		
		public void onMessageRead(List<EMMessage> message) {}
		
	};
	
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			conversationList = (List<MyConversation>) msg.obj;// 条目点击和删除读这个字段
	
			// A new adapter is built for each update rather than notifying the old one, so rows
			// and conversationList are replaced together.
			ConversationListAdapter adapter = new ConversationListAdapter(getApplicationContext(),conversationList);
			
			lv_my_conversation.setAdapter(adapter);
			
		};
	};
	
	/**
	 * 初始化界面
	 */
	public void initView() {
		//返回键
		iv_back.setOnClickListener(this);
		//给listView设置侧滑
		SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				//红色的删除框
				SwipeMenuItem itemDelItem = new SwipeMenuItem(getApplicationContext());
				itemDelItem.setBackground(new ColorDrawable(getResources().getColor(R.color.new_red)));
				// 55 dp becomes pixels through dp2px; for example, at density 2.0 the item is 110
				// px wide.
				itemDelItem.setWidth(dp2px(55));
				itemDelItem.setTitle("删除");
				itemDelItem.setTitleSize(16);
				itemDelItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(itemDelItem);
			}
		};
		
		lv_my_conversation.setPullRefreshEnable(false);//设置是否可以下拉刷新
		lv_my_conversation.setPullLoadEnable(false);//设置是否可以上拉加载
		lv_my_conversation.setXListViewListener(this);//设置下拉刷新
		lv_my_conversation.setMenuCreator(menuCreator);//设置侧滑菜单
		
		//给删除按钮设置点击监听器
		lv_my_conversation.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			/**
			 * 条目点击的监听器
			 * @param position 按的条目的位置
			 * @param menu 这个条目对应的侧拉菜单
			 * @param index 菜单上的位置(下标)
			 */
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				//删除会话
				if (index == 0) {
					//删除选中的会话（软删除）
					EMClient.getInstance().chatManager().deleteConversation(conversationList.get(position).getConversationName(), false);
					// Rebuilding replaces both the field and the adapter, so later positions refer
					// to the list without the deleted conversation.
					getConversationList(); // update data
				}
			}
		});
		
		//给listview设置条目点击监听器
		lv_my_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开与该会话用户的聊天界面
				Intent intent = new Intent(getApplicationContext(),ChatActivity2.class);
				// Subtracts one from the position the list view reports, so position 1 opens the
				// first element of conversationList.
				intent.putExtra("userName",conversationList.get(position-1).getConversationName());
				startActivity(intent);
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	// 获取所有的会话
	public void getConversationList()
	{
		// Rows follow the map's iteration order; no sorting by time is done here.
		Map<String, EMConversation> conversationSet = EMClient.getInstance().chatManager().getAllConversations();
		conversationList = new ArrayList<MyConversation>();
		
		for (String key : conversationSet.keySet()) {
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(key);//根据key获取会话
			// Conversations without a loaded last message are skipped, so the list can be shorter
			// than the map.
			if (conversation.getLastMessage() == null) {
				continue;// 没有已加载的消息，不列出
			}
			int nunReadMsgCount =conversation.getUnreadMsgCount();// 获取未读消息数
			long lastMessageTime = conversation.getLastMessage().getMsgTime();//获取最后一条消息的时间
			// Uses the device's default time zone and a two-digit year, for example "24-05-01
			// 13:07:09".
			String time = getFormatedDateTime("yy-MM-dd HH:mm:ss", lastMessageTime); //使用指定的字符串格式化时间(SimpleDateFormat format)
			String lastMassageType = conversation.getLastMessage().getType().toString(); //获取消息类型
			String lastMassage = "";
			if (lastMassageType.equals("TXT")) {
				lastMassage = "" +conversation.getLastMessage().getBody().toString();	
			} else if (lastMassageType.equals("IMAGE")) {
				lastMassage = "图片消息";	
			} else if (lastMassageType.equals("VOICE")) {
				lastMassage = "语音消息";
			} else if (lastMassageType.equals("LOCATION")) {
				lastMassage = "位置消息";
			}
			String userName =key;//会话 id（对方用户名），不是最后一条消息的发送者
			// The first field is left empty, and the unread count becomes text by concatenation,
			// so 3 becomes "3".
			MyConversation mConver=new MyConversation("",userName,lastMassage, time,nunReadMsgCount+"" ); //实例化MyConversation
			conversationList.add(mConver);// 将数据添加到集合中
		}
		ConversationListAdapter adapter = new ConversationListAdapter(getApplicationContext(),conversationList );
		lv_my_conversation.setAdapter(adapter);

	}

	/**
	 * dp和px转换
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// The cast truncates: 55 dp at density 1.5 gives 82.5, stored as 82 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * 时间戳按指定格式转换成时间
	 * yy-MM-dd HH:mm:ss (日期 yy-MM-dd)||(时间 HH:mm:ss)
	 * @param format
	 * @param datetime
	 * @return datetime
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFormatedDateTime(String format, long datetime) {
		// A fresh formatter per call means the main thread and the message thread never share one,
		// which matters because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		return sDateFormat.format(new Date(datetime + 0));
	}
	

	/**
	 * 刷新界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list whenever the screen returns to the front, picking up changes made
		// while another screen was on top.
		getConversationList();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no further callbacks post updates for a finished
		// screen.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		super.onDestroy();
	}


	/**
	 * Pull-to-refresh and load-more are both disabled in initView, so these callbacks are left
	 * empty.
	 */
	@Override
	public void onRefresh() {
	}


	@Override
	public void onLoadMore() {
		
	}
}
