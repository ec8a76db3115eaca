/*
 * Shows the bank-card selection screen, where the back button closes it and the add button opens
 * AddCardActivity; the card list view is injected but the code shown here never fills it.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.BankCard;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;

import java.util.List;

public class SelectCardActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.lv_selected_card)
	private PullToRefreshSwipeMenuListView lv_selected_card;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;

	private List<BankCard> bankCardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_card);
		// Injection binds the layout's views to the @ViewInject fields and must come before
		// initView, which uses them.
		ViewUtils.inject(this);

		initView();


	}

	public void initView(){

		iv_back.setOnClickListener(this);

		tv_add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Starting AddCardActivity leaves this screen open beneath it, so pressing back there
			// returns here.
			case R.id.tv_add:
				startActivity(new Intent(SelectCardActivity.this, AddCardActivity.class));
				break;
		}
	}
}
