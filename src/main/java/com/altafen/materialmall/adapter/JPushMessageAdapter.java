/*
 * Shows rows of a database cursor in a list, one row per cursor row, each with a message's text
 * and its send time as "yyyy-MM-dd HH:mm". getView moves the shared cursor to the requested
 * position before reading the "message_content" and "send_time" columns.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.materialmall.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JPushMessageAdapter extends BaseAdapter {

	private Cursor cursor;
	private Context context;
	
	public JPushMessageAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		// The row count is the cursor's count, so the cursor must stay open while the list is on
		// screen.
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jpush_message, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All rows share one cursor, so it is moved to this position before any column is read.
		cursor.moveToPosition(position);
		String message_content = cursor.getString(cursor.getColumnIndex("message_content"));
		String send_time = cursor.getString(cursor.getColumnIndex("send_time"));
		// send_time must hold epoch milliseconds as a string, formatted in the device's default
		// time zone. For example, "60000" is one minute after the epoch. Long.parseLong throws
		// NumberFormatException on a null or non-numeric value.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(new Date(Long.parseLong(send_time)));
		viewHolder.content.setText(message_content);
		viewHolder.time.setText(time);
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView content;
		public TextView time;
	}

}
