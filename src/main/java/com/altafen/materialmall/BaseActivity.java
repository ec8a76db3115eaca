/*
 * Base class for the app's screens: a FragmentActivity that sets no layout of its own and only
 * adds a short toast helper.
 */
package com.altafen.materialmall;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**所有界面的基类（不设置布局，子类自己 setContentView）*/
public class BaseActivity extends FragmentActivity {

	/**弹出提示*/
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
