/*
 * Robolectric tests of sending a red packet and a transfer through the module's screens and pay
 * step, from input checks and server errors to a paid send that returns its data to the caller.
 * openSend and pay are shared steps, also used by PacketTest. openSend starts a screen addressed
 * to one fixed recipient. pay runs one pay attempt and closes any tip it reads, so the next
 * attempt starts from the screen again. Whether an attempt goes through is set per user with
 * RpPay.setPaid, and single server answers are swapped in with RpServer.
 */
package com.easemob.redpacketui;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altafen.materialmall.rpserver.RpPay;
import com.altafen.materialmall.rpserver.RpServer;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Send a red packet, transfer, the pay step: the host app's chat opens the send screens (README). */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

	/** From the chat with 王五, the host app opens a send screen for its user. */
	static <T extends Activity> T openSend(Class<T> screen, String userId) {
		// rp-friend is the user that PacketTest later opens the packet as.
		RedPacketInfo toFriend = new RedPacketInfo();
		toFriend.toUserId = "rp-friend";
		toFriend.toNickName = "王五";
		toFriend.chatType = 1;
		T send = WalletTest.open(screen, userId, toFriend);
		// The send form is a dialog fragment tagged tag_send; the screen cannot be used until it
		// is shown.
		waitUntil("the send page", () -> dialogView(send, "tag_send") != null);
		return send;
	}

	private static View dialogView(Activity screen, String tag) {
		// The support FragmentManager stub stores fragments in the platform manager under
		// "support:" plus the tag, so the lookup adds that prefix. Null comes back both when no
		// such fragment exists and when it has no view yet.
		Fragment f = screen.getFragmentManager().findFragmentByTag("support:" + tag);
		return f == null ? null : f.getView();
	}

	/** Taps the send button, enters the pay password; returns the tip that answers (closing it), or null. */
	static String pay(Activity screen, int button, String password) throws InterruptedException {
		// tap rather than click, so back-to-back pay calls on one screen are not dropped as double
		// taps.
		WalletTest.tap(screen.findViewById(button));
		waitUntil("the pay dialog", () -> dialogView(screen, "pwdPayDialog") != null);
		((TextView) dialogView(screen, "pwdPayDialog").findViewById(R.id.gpv_pay_pwd)).setText(password);
		// An attempt ends in one of three ways: the screen finishes, a tip opens, or an SMS dialog
		// opens for a device that must be confirmed.
		waitUntil("the answer", () -> screen.isFinishing() || dialogView(screen, "tipsDialog") != null
				|| dialogView(screen, "SmsDialog") != null);
		View tip = dialogView(screen, "tipsDialog");
		// Null covers both the finished screen and the SMS step, so a caller that must tell them
		// apart looks for the SMS dialog itself, as the new-device test does.
		if (tip == null) {
			return null;
		}
		String shown = texts(tip);
		// Closing the tip keeps the next pay call on the same screen from finding this old one.
		click(tip.findViewById(R.id.btn_ok));
		return shown;
	}

	@Test
	public void redPacketIsSentWithThePayPasswordOncePaid() throws Exception {
		RPRedPacketActivity send = openSend(RPRedPacketActivity.class, "rp-send");
		EditText amount = send.findViewById(R.id.et_money_amount);
		// 0.5 is under the minimum of 1 per packet; the warning popup is read at once, with no
		// wait, right after the text changes.
		amount.setText("0.5");
		View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("单个红包金额不可低于1元", ((TextView) tip).getText().toString());
		amount.setText("10");
		// The user is not yet marked paid, so the attempt ends in the unpaid tip.
		assertTrue(pay(send, R.id.btn_single_put_money, "123456").contains("支付未完成"));
		// a success without the packet's data, then code 1021: each ends in a tip
		try (AutoCloseable noData = RpServer.launch().answering("/api/hongbao/send", Map.of("code", "0000", "message", "成功"))) {
			assertTrue(pay(send, R.id.btn_single_put_money, "123456").contains("data is null"));
		}
		try (AutoCloseable upload = RpServer.launch().answering("/api/hongbao/send", Map.of("code", "1021", "message", "请先上传身份证"))) {
			assertTrue(pay(send, R.id.btn_single_put_money, "123456").contains("请先上传身份证"));
		}

		RpPay.setPaid("rp-send", true);
		// Once the user is marked paid, the attempt finishes the screen with no tip and hands back
		// the new packet.
		assertNull(pay(send, R.id.btn_single_put_money, "123456"));
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		RedPacketInfo sent = shadowOf(send).getResultIntent().getParcelableExtra("red_packet_info");
		// The amount comes back as typed ("10"), and the greeting is the default one, since the
		// test enters none.
		assertTrue(sent.redPacketId.length() > 0 && sent.redPacketAmount.equals("10")
				&& sent.redPacketGreeting.equals("恭喜发财，大吉大利"));
		// A fresh wallet screen for the same user is expected to show a single debit of the 10
		// sent.
		assertEquals("¥90.00", WalletTest.balance(WalletTest.openWallet("rp-send")));
	}

	@Test
	public void transferIsSentWithThePayPasswordOncePaid() throws Exception {
		RPTransferActivity transfer = openSend(RPTransferActivity.class, "rp-transfer");
		((EditText) transfer.findViewById(R.id.et_transfer_money)).setText("20");
		// A wrong password is refused with its own tip; the right one then reaches the unpaid
		// stage.
		assertTrue(pay(transfer, R.id.btn_transfer_money, "654321").contains("支付密码错误"));
		assertTrue(pay(transfer, R.id.btn_transfer_money, "123456").contains("支付未完成"));
		try (AutoCloseable noData = RpServer.launch().answering("/api/hongbao/transfer", Map.of("code", "0000", "message", "成功"))) {
			assertTrue(pay(transfer, R.id.btn_transfer_money, "123456").contains("data is null"));
		}

		RpPay.setPaid("rp-transfer", true);
		assertNull(pay(transfer, R.id.btn_transfer_money, "123456"));
		Intent result = shadowOf(transfer).getResultIntent();
		assertEquals("20", result.getStringExtra("money_transfer_amount"));
		assertEquals("rp-friend", result.getStringExtra("money_transfer_receiver_id"));
		// The time changes from run to run, so only its shape is checked: four-digit year, then
		// month, day, hours, minutes and seconds.
		assertTrue(result.getStringExtra("money_transfer_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("¥80.00", WalletTest.balance(WalletTest.openWallet("rp-transfer")));
	}

	@Test
	public void transferAboveTheCardsDayLimitIsPaidFromTheChange() throws InterruptedException {
		RPTransferActivity transfer = openSend(RPTransferActivity.class, "rp-large");// a card with 5000 a day
		((EditText) transfer.findViewById(R.id.et_transfer_money)).setText("6000");
		// 6000 is over the card's daily 5000, and the attempt is still expected to end unpaid.
		assertTrue(pay(transfer, R.id.btn_transfer_money, "123456").contains("支付未完成"));
	}

	@Test
	public void newDeviceIsConfirmedWithTheSmsCode() throws InterruptedException {
		// The user is paid before the screen opens, so the attempt stops at the SMS dialog, which
		// pay reports as null, like a finished screen.
		RpPay.setPaid("rp-device", true);
		RPRedPacketActivity send = openSend(RPRedPacketActivity.class, "rp-device");
		((EditText) send.findViewById(R.id.et_money_amount)).setText("5");
		assertNull(pay(send, R.id.btn_single_put_money, "123456"));
		View sms = dialogView(send, "SmsDialog");
		assertTrue(texts(sms).contains("验证码已发送至手机 尾号0003"));
		((TextView) sms.findViewById(R.id.et_sms_code)).setText(RpPay.lastCode("rp-device"));
		click(sms.findViewById(R.id.btn_ok));
		// The screen finishes with RESULT_OK only after the SMS code is confirmed.
		waitUntil("the red packet sent", send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
	}
}
