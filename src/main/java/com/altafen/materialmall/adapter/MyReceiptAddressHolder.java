/*
 * Holds one address row's text views, the three tappable layouts and the default check icon.
 */
package com.altafen.materialmall.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyReceiptAddressHolder {
	TextView addressee_name_tv, phone_tv, detail_address_tv, default_address_tv;
	LinearLayout address_check_ll, edit_ll, delete_ll;
	ImageView address_check_iv;
}
