/*
 * Hosts a three-tab screen whose radio group swaps a new fragment into the main content container
 * each time the checked button changes. onCreate injects the views, registers itself as the
 * listener and then checks the home button, which fires the first swap.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.fragment.FragmentHome;
import com.altafen.materialmall.fragment.FragmentMy;
import com.altafen.materialmall.fragment.FragmentShoppingCart;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**主界面：首页、购物车、我的 三个标签*/
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.main_tab_rg)
	private RadioGroup main_tab_rg;

	@ViewInject(R.id.tab_home_rb)
	private RadioButton tab_home_rb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		main_tab_rg.setOnCheckedChangeListener(this);
		// This must follow the listener registration: checking the button loads the home fragment
		// only because the listener is already in place.
		tab_home_rb.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		switch (checkedId) {
			case R.id.tab_shopcar_rb:
				fragment = new FragmentShoppingCart();
				break;
			case R.id.tab_my_rb:
				fragment = new FragmentMy();
				break;
			// Any id other than the two listed, the home button included, lands here.
			default:
				fragment = new FragmentHome();
				break;
		}
		// 购物车和我的在 onResume 中刷新，所以切换时用 replace
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, fragment, fragment.getClass().getSimpleName()).commit();
	}
}
