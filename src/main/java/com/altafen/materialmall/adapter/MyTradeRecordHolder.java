/*
 * Holds the four text views of a trade record row.
 */
package com.altafen.materialmall.adapter;

import android.widget.TextView;

class MyTradeRecordHolder {
	TextView good_describe_tv, date_tv, time_tv, money_tv;
}
