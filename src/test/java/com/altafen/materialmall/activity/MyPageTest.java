/*
 * Drives the member screens end to end under Robolectric. Each test starts the app through
 * TestSupport, logs a member in, taps through to a screen and waits for the answers of the local
 * mall server, whose stored data it then reads back. Failure paths come from replacing one server
 * path's answer inside a try-with-resources block, and the later steps of the same test expect the
 * normal answer again. Toasts, list row texts and server-side state are the checks. The helpers
 * submit, menu and find wrap repeated empty-field checks, context-menu picks and text lookups in a
 * view tree.
 */
package com.altafen.materialmall.activity;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.text;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;


import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.server.GoodsApi;
import com.altafen.materialmall.server.MyApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Favourites, wallet, profit, QR code, push inbox, contact us, ideas and complaints. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	/**
	 * Both goods are favourited from the first home floor, and the list then shows the one added
	 * last first. A network failure and a server refusal must each leave both rows, and only the
	 * third, normal deletion removes the checked row.
	 */
	@Test
	public void favouritesAreListedOneDeletedAndOneOpened() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000001", "123456");
		click(main.findViewById(R.id.tab_home_rb));
		for (int index : new int[] {1, 2}) {// 强化复合地板, then 800x800抛光砖
			GoodsFirstPageActivity page = GoodsTest.openFromFloor(main, 0, index);
			click(page.findViewById(R.id.iv_collection));
			// The favourite icon turns selected once the server has answered, so the wait makes
			// sure the favourite is stored before going back.
			waitUntil("the favourite", () -> page.findViewById(R.id.iv_collection).isSelected());
			TestSupport.goBack(page, main);
		}
		click(main.findViewById(R.id.tab_my_rb));
		click(main.findViewById(R.id.my_favorite_ll));
		MyFavoriteActivity favourites = openNext(main, MyFavoriteActivity.class);
		// The rows sit inside the pull-to-refresh wrapper, so the inner ListView is taken to read
		// texts and click children.
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.pull_lv)).getRefreshableView();
		waitUntil("the favourites", () -> list.getAdapter() != null);
		assertEquals("800x800抛光砖客厅地砖 高光亮面\n¥\n65.00\n强化复合地板E0级环保 家用耐磨\n¥\n89.00\n包邮\n", texts(list));
		// Snapshot of both rows, compared after the two failed deletions to show that neither
		// changed the list.
		String both = texts(list), house = "/mall/recommend/getAddHouse.htm";
		try (AutoCloseable broken = TestSupport.answering(house, TestSupport.BROKEN, GoodsApi::register)) {// the deletion fails: the rows stay
			// Child 1 holds the tile, as the text left after the real deletion shows. The row is
			// checked again before each delete attempt.
			click(list.getChildAt(1).findViewById(R.id.check_iv));
			click(favourites.findViewById(R.id.delete_tv));
			waitUntil("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		try (AutoCloseable refused = TestSupport.answering(house, c -> c.failInt("商品不存在"), GoodsApi::register)) {// the server refuses it
			click(list.getChildAt(1).findViewById(R.id.check_iv));
			click(favourites.findViewById(R.id.delete_tv));
			waitUntil("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(both, texts(list));
		click(list.getChildAt(1).findViewById(R.id.check_iv));
		click(favourites.findViewById(R.id.delete_tv));
		waitUntil("the deletion", () -> "强化复合地板E0级环保 家用耐磨\n¥\n89.00\n包邮\n".equals(texts(list)));
		// Only goods 1003 is left in member 1's favourites on the server, matching the one row
		// still shown.
		assertEquals(List.of("1003"), TestSupport.servers().data().favourites("1"));
		// Child and position 1 now hold the remaining flooring row, whose goods page must show its
		// name followed by 收藏.
		list.performItemClick(list.getChildAt(1), 1, 1);
		GoodsFirstPageActivity page = openNext(favourites, GoodsFirstPageActivity.class);
		waitUntil("the goods", () -> texts(page.getWindow().getDecorView()).contains("强化复合地板\n收藏\n"));
	}

	@Test
	public void walletShowsTheBalanceAndOnlyAPaidRechargeIsCredited() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000001", "123456");
		for (String body : new String[] {"", "<html>500</html>"}) {// an empty answer, an error page: no balance, no crash
			try (AutoCloseable none = TestSupport.answering("/mall/member/myBalance.htm", c -> NanoHTTPD.newFixedLengthResponse(body), MyApi::register)) {
				// The toast is reset first so the wait cannot pass on a toast left over from the
				// previous round.
				ShadowToast.reset();
				click(main.findViewById(R.id.rl_wallet));
				MyWalletActivity failed = openNext(main, MyWalletActivity.class);
				waitUntil("the failure", () -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
				TestSupport.goBack(failed, main);
			}
		}
		click(main.findViewById(R.id.rl_wallet));
		MyWalletActivity wallet = openNext(main, MyWalletActivity.class);
		// 128.50 is the member's starting balance on the server.
		waitUntil("the balance", () -> "128.50".equals(text(wallet, R.id.money_tv)));
		click(wallet.findViewById(R.id.recharge_tv));
		RechargeActivity recharge = openNext(wallet, RechargeActivity.class);
		// An empty amount is refused first. Then 50 is submitted, but its payment is left
		// unfinished, so it must not be credited.
		submit(recharge, R.id.amount_et, R.id.recharge_tv, "请输入充值金额", "50");
		waitUntil("the pay answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) recharge.findViewById(R.id.amount_et)).setText("30");
		// The second attempt, for 30, is paid through the helper, and the toast confirms it.
		TestSupport.payByAlipay(recharge, R.id.recharge_tv);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// the payment service notifies the mall server of the paid recharge, once
		List<MyApi.Recharge> recharges = TestSupport.servers().data().state("recharges", null, null);
		// The notification names the newest recharge record, the one for 30, by its order number.
		String notify = "/mall/Alipay/notify.htm?out_trade_no=" + recharges.get(recharges.size() - 1).no + "&trade_no=T1";
		// The first notification is accepted and the repeat is answered with fail, so a recharge
		// is credited once.
		assertEquals("success", AccountTest.server(notify, null));
		assertEquals("fail", AccountTest.server(notify, null));
		TestSupport.goBack(wallet, main);
		click(main.findViewById(R.id.rl_wallet));
		MyWalletActivity again = openNext(main, MyWalletActivity.class);
		// Reopening the wallet reloads the balance: 128.50 plus the paid 30 gives 158.50, and the
		// unfinished 50 is left out.
		waitUntil("the new balance", () -> "158.50".equals(text(again, R.id.money_tv)));
	}

	@Test
	public void profitSumsTheThreeReferralLevels() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000001", "123456");
		// Level three has an empty fee here, so a blank level must add nothing: 20.00 + 6.00 + 0 =
		// 26.00.
		java.util.Map<String, String> fees = java.util.Map.of("firstFee", "20.00", "secondFee", "6.00", "thirdFee", "");
		try (AutoCloseable empty = TestSupport.answering("/mall/member/getFeeByAccount.htm", c -> c.ok(fees), MyApi::register)) {
			click(main.findViewById(R.id.rl_income));
			MyProfitActivity some = openNext(main, MyProfitActivity.class);
			waitUntil("a level without profit counted 0", () -> "26.00".equals(text(some, R.id.tv_total_profit)));
			TestSupport.goBack(some, main);
		}
		click(main.findViewById(R.id.rl_income));
		MyProfitActivity profit = openNext(main, MyProfitActivity.class);
		// With the normal answer the three levels are 20.00, 6.00 and 3.25, and they sum to 29.25
		// with two decimals.
		waitUntil("the fees", () -> "29.25".equals(text(profit, R.id.tv_total_profit)));
		assertEquals("20.00 6.00 3.25", text(profit, R.id.tv_onelever_profit) + " "
				+ text(profit, R.id.tv_twolever_profit) + " " + text(profit, R.id.tv_three_lever_profit));
	}

	@Test
	public void qrCodeIsShownSavedAndShared() throws Exception {
		MyQrcodeActivity qr = openFromMyTab("13800000002", "abc123", R.id.rl_qr_code, MyQrcodeActivity.class);
		// The URL last loaded in the web view is fetched directly, and the page must carry the
		// invitation text.
		String page = shadowOf((android.webkit.WebView) qr.findViewById(R.id.web_view)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("李四邀请您加入商城"));
		}
		ImageView code = qr.findViewById(R.id.iv_code);
		// The shown image is read back as pixels and binarized so QRCodeReader decodes exactly
		// what the screen displays. It must hold the register address with promotion id P0002.
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals("http://mall-share.example/register.htm?promotionId=P0002", new QRCodeReader().decode(image).getText());

		// storage refused once: saving asks again
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// With a rationale pending and no grant, choosing save must request the storage permission
		// instead of saving.
		code.performLongClick();
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机"));
		assertNotNull(shadowOf(qr).getLastRequestedPermission());
		// Once the permission is granted, the same long press and menu entry save the image, as
		// the toast confirms.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		code.performLongClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		click(find(sheet.getWindow().getDecorView(), "保存到手机"));
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

		click(qr.findViewById(R.id.tv_share));
		// Item 2 of the share chooser is picked and confirmed, and the toast names the chosen
		// channel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("微信 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushesAreStoredShownAndDeleted() {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000003", "888888");
		// The message arrives before the inbox is opened, so the inbox can only list it if it was
		// stored.
		JPushInterface.deliverMessage(main, "您的订单已发货", "{}");
		click(main.findViewById(R.id.rl_my_conversation));
		MyJpushActivity inbox = openNext(main, MyJpushActivity.class);
		ListView list = inbox.findViewById(R.id.lv_jpush_messge);
		assertEquals(1, list.getAdapter().getCount());
		// The clock moves two minutes so the second message is newer and is listed first.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		JPushInterface.deliverMessage(inbox, "新品上架啦", "{}");// arrives while the inbox is open
		// Idling runs the update posted to the main looper before the list is read.
		ShadowLooper.idleMainLooper();
		assertTrue(texts(list), texts(list).startsWith("新品上架啦\n"));
		assertTrue(texts(list).contains("您的订单已发货\n"));
		// Row 1 is the older order message, so only the new-goods message remains.
		menu(list, 1, 1);// 删除消息
		assertEquals("新品上架啦", texts(list).split("\n")[0]);
		assertEquals(1, list.getAdapter().getCount());
		menu(list, 0, 0);// 删除全部
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void contactUsOpensFromTheMyTab() {
		// No log-in is done first; only the page title is checked.
		MainActivity main = TestSupport.startApp();
		click(main.findViewById(R.id.tab_my_rb));
		click(main.findViewById(R.id.contact_us));
		ContactUsActivity contact = openNext(main, ContactUsActivity.class);
		assertTrue(texts(contact.getWindow().getDecorView()).contains("联系我们"));
	}

	@Test
	public void anIdeaAndAComplaintArePostedAndListed() {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13800000003", "888888");
		click(main.findViewById(R.id.tab_home_rb));
		click(main.findViewById(R.id.build_home_creation));
		GoodIdeaActivity idea = openNext(main, GoodIdeaActivity.class);
		// An empty idea is refused. Then the text is sent, and the screen finishing is the sign
		// that it was accepted.
		submit(idea, R.id.et_idea_content, R.id.tv_idea_submit, "内容不能为空", "增加以旧换新服务");
		waitUntil("the idea kept", idea::isFinishing);
		TestSupport.returnTo(main);

		click(main.findViewById(R.id.build_home_comment));
		CreationActivity comment = openNext(main, CreationActivity.class);
		ListView list = comment.findViewById(R.id.lv_creation);
		// The list starts with one entry. Posting a second must raise the count to 2.
		waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((EditText) comment.findViewById(R.id.et_creation_content)).setText("客服电话总是占线");
		click(comment.findViewById(R.id.tv_creation_submit));
		waitUntil("the new list", () -> list.getAdapter().getCount() == 2);
		// The newest entry comes first, and its content is followed by the member's name.
		assertTrue(texts(list), texts(list).startsWith("王五\n"));
		assertTrue(texts(list).contains("客服电话总是占线\n王五\n"));
	}

	private static <T extends android.app.Activity> T openFromMyTab(String account, String password, int row,
			Class<T> screen) {
		// Starts the app, logs in, taps the given row id on the main screen and returns the screen
		// it opens.
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, account, password);
		click(main.findViewById(row));
		return openNext(main, screen);
	}

	/** Submits with the field empty (the screen says so), then with the text. */
	private static void submit(android.app.Activity screen, int field, int button, String empty, String text) {
		// The first click with the field still empty must produce exactly the given toast text.
		click(screen.findViewById(button));
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(field)).setText(text);
		click(screen.findViewById(button));
	}

	/** Long-presses a row and picks an entry of the context menu that opens. */
	private static void menu(ListView list, int row, int entry) {
		// getChildAt counts the list's child views, so row is a child index and not an adapter
		// position.
		list.getChildAt(row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		// Idling lets the change posted by the menu reach the list before the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string. contentEquals
	 * compares any CharSequence, such as a Spanned, by its characters. It returns null when
	 * nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
