package com.altafen.materialmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M20 log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logsInFromTheMyTabAndShowsTheNickname() {
		MainActivity main = TestSupport.startApp();
		LoginActivity login = TestSupport.logIn(main, "13800000002", "wrong");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
		login.finish();
		TestSupport.logIn(main, "13800000002", "abc123");
		assertEquals("2", SharedPreferencesUtil.read(main, "id"));
		assertEquals("李四", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
	}
}
