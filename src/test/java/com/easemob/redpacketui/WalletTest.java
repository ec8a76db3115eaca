/*
 * Robolectric tests of the wallet screens: the home with its balance and identity state,
 * withdrawing to a bank card after picking its branch, recharging, and the web pages reached from
 * the wallet and the bind card screen. The static helpers are also how PacketTest and SendTest
 * start the module. token builds a user's TokenData after initialising the SDK, open starts any
 * module screen with that token and a RedPacketInfo as extras, and openWallet waits until the home
 * has loaded. Each test uses its own user id, except rp-wallet, which three tests share, so the
 * test that changes its pay state puts it back.
 */
package com.easemob.redpacketui;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.type;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altafen.materialmall.TestSupport;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.altafen.materialmall.rpserver.RpPay;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet home, withdraw, recharge and the web pages: started as the README example does. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** The host app's part: what gets one of its users a red packet token (after it has init the SDK). */
	static TokenData token(String userId) {
		// initRedPacket runs on every token request, so each screen opened and each Chat built
		// initialises the SDK again with the application context.
		TestSupport.servers();
		RedPacket.getInstance().initRedPacket(RuntimeEnvironment.getApplication());
		TokenData tokenData = new TokenData();
		tokenData.authMethod = "AUTH_METHOD_EASEMOB";
		tokenData.appKey = "altafen#materialmall";
		tokenData.appUserId = userId;
		tokenData.imUserId = userId;
		// The IM user id equals the app user id, and the IM token is built from it, for example
		// im-token-of-rp-wallet.
		tokenData.imToken = "im-token-of-" + userId;
		return tokenData;
	}

	/** The host app's part: open a screen of the module for one of its users. */
	static <T extends Activity> T open(Class<T> screen, String userId, RedPacketInfo redPacketInfo) {
		TokenData tokenData = token(userId);
		// These are written into the caller's RedPacketInfo, so the object passed in is changed;
		// this sender name is the one PacketTest later finds in a packet's detail head.
		redPacketInfo.fromNickName = "李四";
		redPacketInfo.fromAvatarUrl = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("token_data", tokenData).putExtra("red_packet_info", redPacketInfo);
		// setup runs the activity through create, start and resume, so its views exist when this
		// returns, though data asked of the server may still be on its way.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The wallet home, once its balance is shown. */
	static RPChangeActivity openWallet(String userId) {
		RPChangeActivity wallet = open(RPChangeActivity.class, userId, new RedPacketInfo());
		// The hidden progress bar is the sign used here that the balance text is ready to read.
		waitUntil("the balance", () -> wallet.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return wallet;
	}

	/** A tap, half a second after the last one (quicker repeats are ignored as double taps). */
	static void tap(View v) throws InterruptedException {
		Thread.sleep(500);
		click(v);
	}

	static String balance(RPChangeActivity wallet) {
		return ((TextView) wallet.findViewById(R.id.tv_change_balance)).getText().toString();
	}

	/** Picks an item of the list dialog that follows the given one. */
	private static AlertDialog pick(AlertDialog before, int item) {
		// A new list is told apart by identity from the one passed in; passing null accepts the
		// first list that opens.
		waitUntil("a list", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(item);
		return list;
	}

	@Test
	public void walletHomeShowsBalanceAndIdentityState() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-wallet");
		String shown = texts(wallet.getWindow().getDecorView());
		assertTrue(shown, shown.contains("¥88.00") && shown.contains("已核查") && shown.contains("材料商城提供红包服务"));
		// The identity view opens inside the wallet activity, so its name field is looked up on
		// wallet.
		tap(wallet.findViewById(R.id.layout_verify_identity));
		TextView name = wallet.findViewById(R.id.tv_vi_real_name);
		waitUntil("the real name", () -> name.getText().toString().equals("李四"));
	}

	@Test
	public void withdrawToTheBoundCardAfterCompletingItsBranch() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-withdraw");
		// This user starts with ¥200.00, the figure the two withdraw checks below depend on.
		assertEquals("¥200.00", balance(wallet));
		tap(wallet.findViewById(R.id.tv_change_withdraw));
		// The withdraw form is shown in the same activity, so its views are searched on wallet.
		waitUntil("the withdraw page", () -> wallet.findViewById(R.id.btn_withdraw) != null);
		// the card has no branch yet: province, city and branch, as the stand-in lists them
		click(wallet.findViewById(R.id.tv_withdraw_branch));
		// Three lists open in turn, each after the last pick: item 1 of the first, item 0 of the
		// second, item 1 of the third.
		pick(pick(pick(null, 1), 0), 1);
		TextView branch = wallet.findViewById(R.id.tv_withdraw_branch);
		waitUntil("the branch", () -> branch.getText().toString().equals("中国工商银行股份有限公司郑州金水支行"));

		type(wallet, R.id.et_withdraw_pay_pwd, "123456");
		type(wallet, R.id.et_withdraw_amount, "500");
		click(wallet.findViewById(R.id.btn_withdraw));
		// 500 is over the ¥200.00 balance, and the toast is read straight away, with no wait.
		assertEquals("提现金额不能超过零钱余额", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.et_withdraw_amount, "50");
		click(wallet.findViewById(R.id.btn_withdraw));
		// 200 − 50 = 150.
		waitUntil("the new balance", () -> balance(wallet).equals("¥150.00"));
		assertEquals("零钱", texts(wallet.findViewById(R.id.change_title_bar)).split("\n")[0]);
	}

	@Test
	public void rechargeByAlipayStaysUnpaidAndByTheBoundCardIsCredited() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-recharge");// no card: Alipay
		tap(wallet.findViewById(R.id.tv_change_recharge));
		click(wallet.findViewById(R.id.btn_recharge));
		// An empty amount is refused with a toast at once.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.et_recharge_amount, "20");
		click(wallet.findViewById(R.id.btn_recharge));
		assertTrue(rechargeTip(wallet).contains("支付未完成"));
		// The unpaid recharge of 20 leaves this user's balance at ¥10.00.
		assertEquals("¥10.00", balance(wallet));

		// the bound card: the pay password, then the bank's SMS code; unpaid until the test lets it through
		RPChangeActivity withCard = openWallet("rp-wallet");
		tap(withCard.findViewById(R.id.tv_change_recharge));
		type(withCard, R.id.et_recharge_amount, "66");
		// The first attempt, made while unpaid, goes through the password and SMS steps and still
		// ends in the unpaid tip.
		payByCard(withCard);
		assertTrue(rechargeTip(withCard).contains("支付未完成"));
		RpPay.setPaid("rp-wallet", true);
		try {
			payByCard(withCard);
			// ¥154.00 is the ¥88.00 that walletHomeShowsBalanceAndIdentityState expects for this
			// user, plus the 66 recharged.
			waitUntil("the new balance", () -> balance(withCard).equals("¥154.00"));
			assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs even when the wait or an assertion fails, so rp-wallet does not stay marked
			// paid for the other tests that open it.
			RpPay.setPaid("rp-wallet", false);
		}
	}

	private static void payByCard(RPChangeActivity wallet) throws InterruptedException {
		tap(wallet.findViewById(R.id.btn_recharge));
		// The pay dialog is looked up under the "support:" prefix, as in SendTest.dialogView.
		waitUntil("the pay dialog", () -> wallet.getFragmentManager().findFragmentByTag("support:pwdPayDialog") != null);
		View dialog = wallet.getFragmentManager().findFragmentByTag("support:pwdPayDialog").getView();
		TextView input = dialog.findViewById(R.id.gpv_pay_pwd);
		input.setText("123456");
		// The same gpv_pay_pwd field takes the password and then the SMS code; the code is typed
		// only once the dialog says it was sent.
		waitUntil("the SMS code", () -> texts(dialog).contains("验证码已发送至手机"));
		input.setText(RpPay.lastCode("rp-wallet"));
	}

	/** The tip that answers a recharge, closed. */
	private static String rechargeTip(RPChangeActivity wallet) {
		waitUntil("the pay answer", () -> wallet.getFragmentManager().findFragmentByTag("support:tipsDialog") != null);
		// The tip is read and then closed through its OK button, so a later recharge on the same
		// screen does not find this one.
		DialogFragment tip = (DialogFragment) wallet.getFragmentManager().findFragmentByTag("support:tipsDialog");
		String shown = texts(tip.getView());
		click(tip.getView().findViewById(R.id.btn_ok));
		return shown;
	}

	@Test
	public void eachWebPageOpens() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-wallet");
		// rows[i] opens pages[i]; each page entry is a file name and a title, joined by |.
		int[] rows = {R.id.tv_change_details, R.id.tv_common_problem, R.id.tv_powered_by};
		String[] pages = {"change-details.html|零钱明细", "faq.html|常见问题", "insurance.html|资金安全保障"};
		for (int i = 0; i < rows.length; i++) {
			tap(wallet.findViewById(rows[i]));
			assertPage(openNext(wallet, RPWebViewActivity.class), pages[i]);
		}
		// the user agreement (1008) is on the bind card page, which "forgot pay password" opens
		tap(wallet.findViewById(R.id.tv_forget_pay_pwd));
		RPBankCardActivity bindCard = openNext(wallet, RPBankCardActivity.class);
		TextView agreement = bindCard.findViewById(R.id.tv_user_agreement);
		assertEquals("点击即表示您同意《材料商城用户协议》", agreement.getText().toString());
		android.text.Spanned link = (android.text.Spanned) agreement.getText();
		// The link is a ClickableSpan inside the text, so the test calls onClick on the first span
		// directly instead of tapping the view.
		link.getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
		assertPage(openNext(bindCard, RPWebViewActivity.class), "agreement.html|用户协议");
	}

	private static void assertPage(RPWebViewActivity web, String page) {
		// split takes a regular expression, where a bare | matches the empty string and would
		// break the entry into single characters, so it is escaped.
		String[] urlAndTitle = page.split("\\|");
		// The page is checked by the URL the WebView last loaded: the base address plus the file
		// name.
		assertEquals("https://rpv2.easemob.com/web/" + urlAndTitle[0],
				shadowOf((android.webkit.WebView) web.findViewById(R.id.rp_webview)).getLastLoadedUrl());
		assertTrue(texts(web.getWindow().getDecorView()).contains(urlAndTitle[1]));
	}
}
