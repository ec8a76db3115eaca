/*
 * Shows a payment sheet with the order amount passed in the "send_amount_to_shortcut" extra. A
 * back button closes the sheet, and a card row opens SelectCardActivity. Views are injected after
 * the content view is set, and initView then wires the listeners and fills in the amount.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;

/**弹出快捷支付页面*/
public class ShortCutActivity  extends Activity implements View.OnClickListener{
	@ViewInject(R.id.iv_back)
	private ImageButton iv_back;
	@ViewInject(R.id.ll_select_card)
	private LinearLayout ll_select_card;
	private String orderAmount = "";
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View view = inflater
				.inflate(R.layout.activity_shortcut_pay, null);
		setContentView(view);
		orderAmount = getIntent().getStringExtra("send_amount_to_shortcut");
		// Injection looks up views in the layout set just above, so it must follow setContentView
		// and come before initView, which uses the injected fields.
		ViewUtils.inject(this);
		initView();

	}
	public void initView(){
		iv_back.setOnClickListener(this);
		ll_select_card.setOnClickListener(this);
		tv_amount.setText(orderAmount);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_select_card:
			// The card screen opens on top of this one, which stays in the back stack.
			Intent intent=new Intent(ShortCutActivity.this, SelectCardActivity.class);
			startActivity(intent);
			break;
		}
	}

}
