/*
 * Robolectric tests that run the red packet SDK and screens end to end: one user sends a packet, a
 * second user opens it and reads its detail, and a records screen pages through received and sent
 * packets. The nested Chat plays the host app's side and takes every SDK callback. Results land in
 * Chat's fields and failures in a Toast, so the tests read outcomes from those fields or from
 * ShadowToast. A Chat must be fully built before any presenter call, because its constructor waits
 * for the user's token and only then attaches the unfold presenter.
 */
package com.easemob.redpacketui;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.altafen.materialmall.rpserver.RpPay;
import com.altafen.materialmall.rpserver.RpServer;
import com.easemob.redpacketsdk.RPTokenCallback;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.PacketDetailPresenter;
import com.easemob.redpacketsdk.presenter.impl.UnfoldPacketPresenter;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Open a red packet, its detail (and an ad packet's), the records. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

	/** The host app's chat (README): its user taps a red packet, which is opened; then who took how much. */
	private static class Chat implements UnfoldPacketContract.View, PacketDetailPresenter.PacketDetailView,
			RPValueCallback<RedPacketInfo> {
		/**
		 * One unfold presenter per Chat; tests call unfoldRedPacket on it and the outcome comes
		 * back through the View methods below.
		 */
		final UnfoldPacketPresenter unfold = new UnfoldPacketPresenter();
		/**
		 * Holds the amount this user got, as the presenter passes it; the test sends 8.8 and
		 * expects 8.80 here.
		 */
		String myAmount;
		/**
		 * Null until a detail query answers; the test reads its "head" key as a RedPacketInfo and
		 * its "list" key as an ArrayList of RedPacketInfo.
		 */
		HashMap<String, Object> detail;
		RedPacketInfo ad;

		Chat(String userId) {
			// A one-element array, because the anonymous callback can only change state through an
			// effectively final reference; only onSettingSuccess sets it, so onTokenSuccess alone
			// does not end the wait.
			boolean[] signedIn = {false};
			RedPacket.getInstance().initRPToken(WalletTest.token(userId), new RPTokenCallback() {
				public void onError(String code, String message) {
					show(message);
				}

				public void onSettingSuccess() {
					signedIn[0] = true;
				}

				public void onTokenSuccess() {
				}
			});
			waitUntil("the token", () -> signedIn[0]);
			// Attached only after the token wait, so every unfoldRedPacket call on a built Chat
			// runs as a signed-in user.
			unfold.attach(this);
		}

		/**
		 * The unfold presenter calls this once a packet opens. It starts a fresh detail query with
		 * this Chat as listener, so the answer arrives in onPacketDetailSuccess or
		 * onPacketDetailError; the test also calls it directly to repeat the query against broken
		 * server answers.
		 */
		public void showRedPacketDetail(String redPacketId, String myAmount) {
			this.myAmount = myAmount;
			PacketDetailPresenter presenter = new PacketDetailPresenter();
			presenter.setListener(this);
			presenter.queryPacketDetail(redPacketId, 0, 20);
		}

		public void showAveragePacketOut() {
			show("红包派完了");
		}

		public void showRandomPacketOut() {
			show("手慢了，红包派完了");
		}

		public void onUnfoldPacketError(String code, String message) {
			show(message);
		}

		public void onPacketDetailSuccess(HashMap<String, Object> packetInfo) {
			detail = packetInfo;
		}

		public void onPacketDetailError(String error, String message) {
			show(message);
		}

		public void onSuccess(RedPacketInfo value) {
			ad = value;
		}

		public void onError(String code, String message) {
			show(message);
		}

		/**
		 * Static and bound to the application context, so the token callback in the constructor
		 * can use it as well as the instance callbacks.
		 */
		static void show(String message) {
			Toast.makeText(RuntimeEnvironment.getApplication(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void packetIsOpenedOnceByItsRecipientAndItsDetailListsWhoTookHowMuch() throws Exception {
		RPRedPacketActivity send = SendTest.openSend(RPRedPacketActivity.class, "rp-giver");
		((EditText) send.findViewById(R.id.et_money_amount)).setText("8.8");
		// With the sender marked paid, the pay step is expected to end without a tip, which pay
		// reports as null.
		RpPay.setPaid("rp-giver", true);
		assertNull(SendTest.pay(send, R.id.btn_single_put_money, "123456"));
		// The sent packet comes back in the send screen's result Intent under red_packet_info, the
		// same key WalletTest.open uses for the screen's input.
		RedPacketInfo packet = shadowOf(send).getResultIntent().getParcelableExtra("red_packet_info");

		// rp-friend is the recipient that openSend addresses, so this Chat opens the packet as its
		// intended recipient.
		Chat friend = new Chat("rp-friend");
		friend.unfold.unfoldRedPacket(packet);
		waitUntil("the detail", () -> friend.detail != null);
		assertEquals("8.80", friend.myAmount);
		RedPacketInfo head = (RedPacketInfo) friend.detail.get("head");
		// One packet of 8.8 with one share: 1 of 1 taken, and 8.80 of 8.80 paid out.
		assertEquals("李四 恭喜发财，大吉大利 1/1 8.80/8.80", head.fromNickName + " " + head.redPacketGreeting + " "
				+ head.takenCount + "/" + head.totalCount + " " + head.takenMoney + "/" + head.redPacketAmount);
		RedPacketInfo taker = ((ArrayList<RedPacketInfo>) friend.detail.get("list")).get(0);
		assertEquals("王五 8.80", taker.toNickName + " " + taker.redPacketAmount);
		// a detail without its Status, an error page, an error without code and message: each is said
		String page = "<html><style>h1{color:red}</style><h1>500 Internal Server Error</h1></html>";
		// Each row is {server answer, expected toast}; the HTML case expects the raw page body
		// itself as the toast text, while the two JSON cases expect one shared message.
		Object[][] broken = {{Map.of("code", "0000", "message", "成功", "data", Map.of()), "json parse error!"},
				{NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/html", page), page},
				{NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "application/json", "{}"), "json parse error!"}};
		for (Object[] answer : broken) {
			// The try-with-resources closes each row's override before the next row installs its
			// own.
			try (AutoCloseable detail = RpServer.launch().answering("/api/hongbao/detail", answer[0])) {
				// Rows one and three expect the same text, so without this reset the third wait
				// could pass on the first row's toast.
				ShadowToast.reset();
				friend.showRedPacketDetail(packet.redPacketId, "8.80");
				waitUntil("the error", () -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
			}
		}

		// A second open of the same packet, after its only share is taken, is expected to end in
		// the toast checked below.
		friend.unfold.unfoldRedPacket(packet);
		waitUntil("the empty packet's message", () -> "来晚了，红包已被领完".equals(ShadowToast.getTextOfLatestToast()));

		// The ad query answers through Chat's RPValueCallback methods: a success fills ad, and a
		// failure shows a toast.
		new PacketDetailPresenter().queryAdPacketDetail("AD001", friend);
		waitUntil("the ad packet", () -> friend.ad != null);
		assertEquals("材料商城 材料商城开业红包 http://mall.example/", friend.ad.ownerName + " " + friend.ad.moneyMessage + " "
				+ friend.ad.landingPage);
	}

	@Test
	public void recordsListTheReceivedAndTheSentPacketsWithTheirTotals() throws InterruptedException {
		RPChangeActivity wallet = WalletTest.openWallet("rp-records");
		WalletTest.tap(wallet.findViewById(R.id.tv_my_red_packet_records));
		RPRecordActivity records = openNext(wallet, RPRecordActivity.class);
		ListView list = records.findViewById(R.id.lv_record);
		// The header is taken as the title's parent, so one text check covers the name, the total
		// and the counts together.
		View head = (View) records.findViewById(R.id.tv_record_title).getParent();
		// Twelve packets were received; the first page shows 10, and the more row adds the other 2
		// and is then hidden.
		waitUntil("the received packets", () -> list.getCount() == 10);
		assertEquals("李四共收到\n¥78.00\n收到红包12个，手气最佳0个\n", texts(head));
		assertEquals("张三 ¥12.00 2026-10-12 09:01:00", list.getItemAtPosition(0));
		click(records.findViewById(R.id.tv_record_more));
		waitUntil("the second page", () -> list.getCount() == 12);
		assertEquals("王五 ¥1.00 2026-10-01 09:01:00", list.getItemAtPosition(11));
		assertEquals(View.GONE, records.findViewById(R.id.tv_record_more).getVisibility());

		// The sent list reuses the same ListView and header, so both are read again: two packets,
		// 6.00 + 5.00 = 11.00 in all.
		click(records.findViewById(R.id.tv_record_sent));
		waitUntil("the sent packets", () -> list.getCount() == 2);
		assertEquals("李四共发出\n¥11.00\n发出红包2个\n", texts(head));
		assertEquals("¥6.00 已领取0/1个 2026-10-21 10:00:00", list.getItemAtPosition(0));
		assertEquals("¥5.00 已领取1/1个 2026-10-20 10:00:00", list.getItemAtPosition(1));
	}
}
