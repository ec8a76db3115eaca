/*
 * Binds each conversation to a recycled row that shows the name, last message, time and an unread
 * badge. The row's ViewHolder is stored in its tag, so the views are looked up by id only when the
 * row is first inflated.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.MyConversation;

import java.util.List;

/**
 * 会话列表的适配器：对方用户名、最后一条消息、时间、未读消息数
 *
 */
public class ConversationListAdapter extends SimpleListAdapter<MyConversation> {

	public ConversationListAdapter(Context context, List<MyConversation> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
			holder.message = (TextView) convertView.findViewById(R.id.tv_conversation_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_conversation_time);
			holder.unread = (TextView) convertView.findViewById(R.id.tv_conversation_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyConversation conversation = list.get(position);
		holder.name.setText(conversation.getConversationName());
		holder.message.setText(conversation.getLastMessage());
		holder.time.setText(conversation.getTime());
		// 有未读消息时显示未读数
		String unreadCount = conversation.getUnreadCount();
		// Hidden for null, empty or exactly "0"; any other string, for example "3", is shown as is
		// without parsing, so "00" would still show.
		if (TextUtils.isEmpty(unreadCount) || TextUtils.equals("0", unreadCount)) {
			holder.unread.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may carry the other state.
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(unreadCount);
		}
		return convertView;
	}

	/**
	 * Caches the four text views of one row.
	 */
	class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}
}
