/*
 * Contact screen with two actions: back closes it, and the online-service row opens
 * MyConversationActivity. The contact details themselves come from the layout and are not set in
 * code.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;

/**
 * 联系我们：客服电话、邮箱，在线客服进入会话列表
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.online_service_ll)
	private LinearLayout online_service_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		ViewUtils.inject(this);

		back_iv.setOnClickListener(this);
		online_service_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.online_service_ll:// 在线客服
				startActivity(new Intent(this, MyConversationActivity.class));
				break;
		}
	}
}
