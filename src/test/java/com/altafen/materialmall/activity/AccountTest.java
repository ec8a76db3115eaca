/*
 * Robolectric tests that drive the account screens end to end against a server replacement
 * reachable over HTTP: log in, register, retrieve and change a password, log out, and edit the
 * profile. Each test starts the app with TestSupport.startApp, moves between screens with click,
 * openNext and returnTo, and asserts toasts, view texts and shared preferences. The static
 * MyCookieStore.cookieStore is shared state: it is cleared before an image code is requested, so a
 * later non-null value shows the request has set a session. server() reads the stub's image code
 * and last SMS, so a flow can type the codes a user would have received.
 */
package com.altafen.materialmall.activity;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.returnTo;
import static com.altafen.materialmall.TestSupport.text;
import static com.altafen.materialmall.TestSupport.type;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.constant.MyCookieStore;
import com.altafen.materialmall.util.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, retrieve the password, change it, log out, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logsInFromTheMyTabAndShowsTheNickname() {
		MainActivity main = TestSupport.startApp();
		// The wrong password is refused with a toast, and the login screen stays open, so it is
		// finished by hand before the second attempt.
		LoginActivity login = TestSupport.logIn(main, "13800000002", "wrong");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
		login.finish();
		TestSupport.logIn(main, "13800000002", "abc123");
		// The saved id and the nickname on the my tab both show the right account was loaded.
		assertEquals("2", SharedPreferencesUtil.read(main, "id"));
		assertEquals("李四", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
	}

	@Test
	public void registersWithTheCodeTheSmsGatewayReceived() throws Exception {
		MainActivity main = TestSupport.startApp();
		LoginActivity login = openLogin(main, R.id.register_tv);
		// left before its image code has come: the code arrives for a closed screen
		RegisterActivity left = openNext(login, RegisterActivity.class);
		// Cleared so the wait below only passes once a new image-code request has stored a
		// session.
		MyCookieStore.cookieStore = null;
		// Request code 666 with result 0, which is PackageManager.PERMISSION_GRANTED, acts like
		// the user allowing storage; this starts the image-code request.
		left.onRequestPermissionsResult(666, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
		// Going back before the answer arrives: the wait then shows the request still completes
		// for the closed screen without disturbing the login screen.
		TestSupport.goBack(left, login);
		waitUntil("the image code", () -> MyCookieStore.cookieStore != null);
		click(login.findViewById(R.id.register_tv));
		RegisterActivity register = openNext(login, RegisterActivity.class);
		// A made-up SMS code sent straight to the server is refused, so the later registration
		// only succeeds with the code the gateway actually received.
		assertTrue(server("/mall/member/register.htm?account=13900000019&password=x&smsValidationCode=123456", null)
				.contains("短信验证码错误"));
		submitWithSmsCode(register, "13900000019", "new19pw");
		// Result code 1001 is handed back to the login screen, which finishes as it does after a
		// successful registration.
		shadowOf(login).receiveResult(register.getIntent(), 1001, null);
		assertTrue(login.isFinishing());
		returnTo(main);
		assertEquals("13900000019", text(main, R.id.nick_name_tv));
		// Registration also stores a non-empty promotion id.
		assertTrue(!SharedPreferencesUtil.read(main, "promotion_id").isEmpty());
	}

	@Test
	public void retrievesAForgottenPassword() throws Exception {
		MainActivity main = TestSupport.startApp();
		LoginActivity login = openLogin(main, R.id.forget_password_tv);
		RetrievePasswordActivity retrieve = openNext(login, RetrievePasswordActivity.class);
		// Ten digits, one short of the eleven used elsewhere, so the number is refused before any
		// code is sent.
		type(retrieve, R.id.account_et, "1390000002");
		click(retrieve.findViewById(R.id.get_verify_code_tv));
		assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(server("/mall/member/findPassword.htm?account=13900000021&newPassword=x&smsValidationCode=123456", null)
				.contains("短信验证码错误"));
		submitWithSmsCode(retrieve, "13900000021", "found21");
		returnTo(login);
		login.finish();
		returnTo(main);
		// Logging in with the new password proves the retrieval saved it.
		TestSupport.logIn(main, "13900000021", "found21");
		assertEquals("赵六", text(main, R.id.nick_name_tv));
	}

	@Test
	public void changesThePasswordAndTheOldOneIsRefused() {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000022", "modify22");
		// Both passes type the same old password: the first changes it, so the second must be
		// refused because the old one no longer matches.
		for (String expected : new String[] {"密码修改成功", "原密码输入错误"}) {
			click(main.findViewById(R.id.modify_password_ll));
			ModifyPasswordActivity modify = openNext(main, ModifyPasswordActivity.class);
			type(modify, R.id.old_password_et, "modify22");
			type(modify, R.id.new_password_et, "changed22");
			type(modify, R.id.sure_password_et, "changed22");
			click(modify.findViewById(R.id.save_tv));
			// The answer comes asynchronously, so the toast is awaited rather than read at once.
			waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
			modify.finish();
			returnTo(main);
		}
	}

	@Test
	public void logsOutAndInAgain() {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000003", "888888");
		click(main.findViewById(R.id.rl_quit_login));
		// Confirms the logout dialog with its positive button.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("点击登录", text(main, R.id.nick_name_tv));
		// Logout empties the saved id and removes the push alias; logging in again sets the alias
		// to the user's id, here "3".
		assertEquals("", SharedPreferencesUtil.read(main, "id"));
		assertEquals(null, main.getSharedPreferences("jpush_alias", 0).getString("alias", null));
		TestSupport.logIn(main, "13800000003", "888888");
		assertEquals("王五", text(main, R.id.nick_name_tv));
		assertEquals("3", main.getSharedPreferences("jpush_alias", 0).getString("alias", null));
	}

	@Test
	public void changesTheNicknameSexAndAvatar() {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000024", "profile24");
		click(main.findViewById(R.id.personal_center_ll));
		PersonalCenterActivity personal = openNext(main, PersonalCenterActivity.class);
		// The profile loads asynchronously; the account number shown marks it as loaded.
		waitUntil("the profile", () -> "13900000024".equals(text(personal, R.id.user_name_tv)));

		click(personal.findViewById(R.id.nick_name_ll));
		ModifyNickNameActivity nick = openNext(personal, ModifyNickNameActivity.class);
		// An empty nickname is refused with a toast before any request, and the screen stays open.
		type(nick, R.id.input_nick_name_et, "");
		click(nick.findViewById(R.id.save_tv));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.input_nick_name_et, "小孙");
		click(nick.findViewById(R.id.save_tv));
		waitUntil("the new nickname", nick::isFinishing);
		returnTo(personal);

		click(personal.findViewById(R.id.sex_ll));
		SelectSexActivity sex = openNext(personal, SelectSexActivity.class);
		click(sex.findViewById(R.id.woman_rb));
		click(sex.findViewById(R.id.save_tv));
		waitUntil("the new sex", sex::isFinishing);
		returnTo(personal);
		assertEquals("小孙", text(personal, R.id.nick_name_tv));
		assertEquals("女", text(personal, R.id.sex_tv));

		// a photo taken with the camera cancelled opens no crop screen
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(personal.findViewById(R.id.head_icon_iv));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera));
		Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
		shadowOf(personal).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// The next started activity is still the camera capture, so the cancel started no crop
		// screen.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(personal).peekNextStartedActivity().getAction());
		click(personal.findViewById(R.id.head_icon_iv));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo));
		Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
		// A gallery pick returns a content uri, after which the screen starts a crop for result.
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The cropped 250 by 250 bitmap comes back in the "data" extra, and its upload is awaited
		// through the stored head path.
		shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitUntil("the avatar", () -> SharedPreferencesUtil.read(personal, "head_path").contains("/upload/head-24-"));
		personal.finish();
		returnTo(main);
		// The nickname changed on the profile screen also shows on the my tab.
		assertEquals("小孙", text(main, R.id.nick_name_tv));
	}

	/** On the "my" tab, the login row opens the login screen; there the given row is clicked. */
	private static LoginActivity openLogin(MainActivity main, int row) {
		click(main.findViewById(R.id.tab_my_rb));
		click(main.findViewById(R.id.ll_login));
		LoginActivity login = openNext(main, LoginActivity.class);
		click(login.findViewById(row));
		return login;
	}

	/**
	 * On the register or retrieve screen (storage allowed, as the user does when asked): a wrong image
	 * code is refused, then the code the image shows gets the SMS sent; a code other than the one sent
	 * is refused, the sent one and the password go in.
	 */
	private static void submitWithSmsCode(Activity screen, String mobile, String password) throws Exception {
		// Same storage grant as a user allowing it, at application level too, so the image-code
		// request runs.
		MyCookieStore.cookieStore = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.onRequestPermissionsResult(666, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
		waitUntil("the image code", () -> MyCookieStore.cookieStore != null);
		type(screen, R.id.account_et, mobile);
		// Two passes: "0000x" ends with x and expects the image-code error; the second reads the
		// real code from the stub with the first cookie of the session and expects the sent
		// message.
		for (String code : new String[] {"0000x", server("/stub/imageCode", MyCookieStore.cookieStore.getCookies().get(0))}) {
			type(screen, R.id.et_image_code, code);
			click(screen.findViewById(R.id.get_verify_code_tv));
			String expected = code.endsWith("x") ? "图片验证码错误" : "验证码已发送";
			waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
		type(screen, R.id.verify_code_et, "692715");
		click(screen.findViewById(R.id.register_tv));
		// Checked without waiting, so this refusal is shown before any answer from the server.
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		// The code the stub's SMS endpoint recorded for this mobile.
		type(screen, R.id.verify_code_et, server("/stub/sms?mobile=" + mobile, null));
		type(screen, R.id.password_et, password);
		type(screen, R.id.sure_password_et, password);
		click(screen.findViewById(R.id.register_tv));
		// The screen finishing marks the server's acceptance.
		waitUntil("the answer", screen::isFinishing);
	}

	/** What the server replacement shows a test: the image's code, the last SMS to a mobile. */
	static String server(String path, org.apache.http.cookie.Cookie session) throws Exception {
		// Requests the path on the server replacement's host; when a session is given it is sent
		// as a name=value Cookie header so the stub answers for that session.
		HttpURLConnection c = (HttpURLConnection) new URL("http://mall.example" + path).openConnection();
		if (session != null) {
			c.setRequestProperty("Cookie", session.getName() + "=" + session.getValue());
		}
		try (InputStream in = c.getInputStream()) {
			// The whole body is read as UTF-8; a failed connection surfaces as the thrown
			// exception.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
