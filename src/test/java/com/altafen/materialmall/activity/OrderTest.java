/*
 * Walks the order flow from the cart or a goods page through order confirmation to the cash desk,
 * plus the address book behind it. Each test checks both the screens and what the local server
 * stored: orders, cards and cart. cashDesk buys one tile straight to the default address and
 * returns the open cash desk. chooseSecondAddress swaps the order's address through the address
 * manager, and pick selects a named row in the region picker. Server failures are injected per
 * path inside try-with-resources blocks, and every step waits for the toast or screen change that
 * the app produces.
 */
package com.altafen.materialmall.activity;

import static com.altafen.materialmall.TestSupport.backWithResult;
import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.text;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.type;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.server.AddressApi;
import com.altafen.materialmall.server.Handler;
import com.altafen.materialmall.server.MallData;
import com.altafen.materialmall.server.OrderApi;
import com.altafen.materialmall.server.PayApi;

import fi.iki.elonen.NanoHTTPD;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming and placing an order, the cash desk, shipping addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * The goods sum is 89 + 109 = 198. Postage cannot be worked out for the default address, and
	 * the order is refused while the last postage request has failed. Postage to the second
	 * address then adds 10, giving 208.
	 */
	@Test
	public void placesAnOrderToAChosenAddress() throws Exception {
		// 强化复合地板 ¥89 (delivered free) and 防水复合地板 ¥109
		MainActivity main = CartTest.cartWith("13900000042", "order42", 0, 1, 1, 4);
		CartTest.selectAll(main, true, "198.00");
		click(main.findViewById(R.id.tv_balance));
		FirmOrderActivity firm = openNext(main, FirmOrderActivity.class);
		// the default address is in 乌鲁木齐, where nothing is delivered
		waitUntil("the postage", () -> "配送区域不存在，计算邮费失败".equals(ShadowToast.getTextOfLatestToast()));
		// Without a postage figure the total shows only the goods sum.
		assertEquals("198.0", text(firm, R.id.total_money_tv));
		// the postage to the address chosen fails: the order waits for it
		try (AutoCloseable broken = TestSupport.answering("/mall/goods/getPostAmount.htm", TestSupport.BROKEN, OrderApi::register)) {
			chooseSecondAddress(firm);
			waitUntil("the failure", () -> "计算邮费的异常码500".equals(ShadowToast.getTextOfLatestToast()));
		}
		click(firm.findViewById(R.id.submit_order_tv));
		// The order is refused with an empty-total message because no postage is known after the
		// failed request.
		assertEquals("订单总额为空", ShadowToast.getTextOfLatestToast());
		chooseSecondAddress(firm);
		waitUntil("the postage to 郑州", () -> "208.0".equals(text(firm, R.id.total_money_tv)));
		assertEquals("河南省郑州市金水区花园路18号", text(firm, R.id.receiver_address_tv));
		click(firm.findViewById(R.id.submit_order_tv));
		waitUntil("the order", firm::isFinishing);
		CashDeskActivity desk = openNext(firm, CashDeskActivity.class);
		MallData.Order order = TestSupport.servers().data().orders("42").get(0);
		assertEquals(order.orderNo + " 208.0", text(desk, R.id.order_no_tv) + " " + text(desk, R.id.order_amount_tv));
		// The stored order has status 0 (unpaid), two lines, postage 10.0 and amount 208.0, and
		// its first line keeps the chosen colour and thickness.
		assertEquals("0 2 10.0 208.0 浅灰 12mm", order.status + " " + order.lines.size() + " " + order.postFee + " " + order.amount
				+ " " + order.lines.get(0).property);
		// Placing the order empties the member's cart on the server.
		assertTrue(TestSupport.servers().data().cart("42").isEmpty());
	}

	@Test
	public void theCashDeskShowsTheOrderAndThePayAttemptStaysUnpaid() {
		CashDeskActivity desk = cashDesk("13900000043", "pay43");
		click(desk.findViewById(R.id.alipay_ll));
		// Tapping the pay option without completing payment leaves the order at status 0.
		waitUntil("the pay answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", TestSupport.servers().data().orders("43").get(0).status);
	}

	@Test
	public void quickPayBindsACard() {
		CashDeskActivity desk = cashDesk("13900000049", "card49");
		click(desk.findViewById(R.id.shortcut_ll));
		ShortCutActivity shortcut = openNext(desk, ShortCutActivity.class);
		assertEquals("80.0", text(shortcut, R.id.tv_amount));
		click(shortcut.findViewById(R.id.ll_select_card));
		SelectCardActivity select = openNext(shortcut, SelectCardActivity.class);
		click(select.findViewById(R.id.tv_add));
		AddCardActivity add = openNext(select, AddCardActivity.class);
		type(add, R.id.et_card_number, "62220212");
		type(add, R.id.et_card_name, "绑卡");
		type(add, R.id.et_card_phone, "13900000049");
		click(add.findViewById(R.id.tv_sure));
		assertEquals("银行卡号输入有误", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_card_number, "6222021234567890123");
		click(add.findViewById(R.id.tv_sure));
		waitUntil("the card bound", add::isFinishing);
		assertEquals("绑定银行卡成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6222021234567890123", PayApi.cards(TestSupport.servers().data()).get("49").get(0).cardNo);
		// Each screen is left by its own back icon, unwinding to the cash desk.
		TestSupport.goBack(add, select);
		click(select.findViewById(R.id.iv_back));
		TestSupport.goBack(select, shortcut);
		click(shortcut.findViewById(R.id.iv_back));
		TestSupport.goBack(shortcut, desk);
		// quick pay charges nothing: the order stays unpaid
		assertEquals("0", TestSupport.servers().data().orders("49").get(0).status);
	}

	/** Chooses the member's second address (in 郑州) for the order. */
	private static void chooseSecondAddress(FirmOrderActivity firm) {
		click(firm.findViewById(R.id.receiver_address_ll));
		AddressManagerActivity addresses = openNext(firm, AddressManagerActivity.class);
		ListView list = addresses.findViewById(R.id.address_lv);
		// Both addresses must be loaded before child 1, the second address, can be tapped. The
		// result then goes back to the order screen.
		waitUntil("the addresses", () -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		backWithResult(addresses, firm);
	}

	/** Logs in, buys 800x800抛光砖 ¥65 at once to the default address in 北京 (postage ¥15) and opens the cash desk. */
	private static CashDeskActivity cashDesk(String account, String password) {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, account, password);
		click(main.findViewById(R.id.tab_home_rb));
		GoodsFirstPageActivity page = GoodsTest.openFromFloor(main, 0, 2);
		click(GoodsTest.chooseProperties(page, 0, 2).findViewById(R.id.tv_buy_now2));
		FirmOrderActivity firm = openNext(page, FirmOrderActivity.class);
		// The tile costs 65, and 15 postage to the default address gives a total of 80.0, expected
		// on both screens.
		waitUntil("the postage", () -> "80.0".equals(text(firm, R.id.total_money_tv)));
		click(firm.findViewById(R.id.submit_order_tv));
		waitUntil("the order", firm::isFinishing);
		CashDeskActivity desk = openNext(firm, CashDeskActivity.class);
		assertEquals("80.0", text(desk, R.id.order_amount_tv));
		return desk;
	}

	@Test
	public void addsSetsDefaultEditsAndDeletesAnAddress() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000044", "address44");
		click(main.findViewById(R.id.address_manager_ll));
		AddressManagerActivity manager = openNext(main, AddressManagerActivity.class);
		ListView list = manager.findViewById(R.id.address_lv);
		// The member starts with one address.
		waitUntil("the address", () -> list.getChildCount() == 1);

		click(manager.findViewById(R.id.add_address_tv));
		click(manager.findViewById(R.id.save_tv));
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		type(manager, R.id.consignee_name_et, "新收货人");
		// A ten-digit phone number is refused; the eleven-digit one entered next is accepted.
		type(manager, R.id.phone_et, "1390000004");
		click(manager.findViewById(R.id.save_tv));
		assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
		type(manager, R.id.phone_et, "13900000044");
		click(manager.findViewById(R.id.select_address_ll));
		SelectAddressActivity picker = openNext(manager, SelectAddressActivity.class);
		pick(picker, R.id.province_lv, "河南省");
		pick(picker, R.id.city_lv, "郑州市");
		waitUntil("its areas", () -> texts(picker.findViewById(R.id.area_lv)).contains("金水区"));
		pick(picker, R.id.province_lv, "台湾省");// a province with no cities: no city of 河南省 stays
		waitUntil("no cities", () -> "没有下级地区".equals(ShadowToast.getTextOfLatestToast()));
		// Both lower lists must be empty, so concatenating their texts checks both at once.
		assertEquals("", texts(picker.findViewById(R.id.city_lv)) + texts(picker.findViewById(R.id.area_lv)));
		pick(picker, R.id.province_lv, "河南省");
		pick(picker, R.id.city_lv, "郑州市");
		pick(picker, R.id.area_lv, "金水区");
		backWithResult(picker, manager);
		// The picker's result fills the region line, with the parts joined by two spaces.
		assertEquals("河南省  郑州市  金水区", text(manager, R.id.address_tv));
		type(manager, R.id.detail_address_et, "农业路1号");
		click(manager.findViewById(R.id.save_tv));
		waitUntil("the new address", () -> list.getChildCount() == 2);
		assertEquals("添加收货地址成功", ShadowToast.getTextOfLatestToast());

		// the new one becomes the default (listed first), then its street changes
		click(list.getChildAt(1).findViewById(R.id.address_check_ll));
		// Setting a default moves that address to the top, so the row to edit is child 0
		// afterwards.
		waitUntil("the new default", () -> texts(list.getChildAt(0)).contains("农业路1号\n默认地址"));
		click(list.getChildAt(0).findViewById(R.id.edit_ll));
		ModifyAddressActivity modify = openNext(manager, ModifyAddressActivity.class);
		type(modify, R.id.detail_address_et, "农业路2号");
		Handler page = c -> NanoHTTPD.newFixedLengthResponse("<html>500</html>");// an error page: the screen says so and stays
		// Both update and delete get the error page inside this block. The screen stays open, so
		// the save after the block reaches the normal answer.
		try (AutoCloseable update = TestSupport.answering("/mall/delieverAddress/getUpdateAddress.htm", page, AddressApi::register);
				AutoCloseable delete = TestSupport.answering("/mall/delieverAddress/getDelectAddress.htm", page, AddressApi::register)) {
			click(modify.findViewById(R.id.save_tv));
			waitUntil("the failed change", () -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
			click(modify.findViewById(R.id.delete_address_tv));
			click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_tv));
			waitUntil("the failed deletion", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		click(modify.findViewById(R.id.save_tv));
		// With the normal answer the save finishes the screen, and its result is passed back so
		// the manager reloads.
		waitUntil("the change", modify::isFinishing);
		backWithResult(modify, manager);
		waitUntil("the changed address", () -> texts(list).contains("河南省郑州市金水区农业路2号"));

		// the old one away
		click(list.getChildAt(1).findViewById(R.id.delete_ll));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_tv));
		// Deleting child 1, the old address, leaves only the new default.
		waitUntil("one address", () -> list.getChildCount() == 1);
		assertTrue(texts(list), texts(list).startsWith("新收货人\n13900000044\n河南省郑州市金水区农业路2号\n默认地址"));
	}

	/**
	 * Waits for the name to appear, then clicks the row whose index equals the name's line number
	 * in the list text. This relies on each row contributing exactly one line.
	 */
	private static void pick(Activity picker, int listId, String name) {
		ListView list = picker.findViewById(listId);
		waitUntil(name, () -> texts(list).contains(name));
		int i = Arrays.asList(texts(list).split("\n")).indexOf(name);
		list.performItemClick(list.getChildAt(i), i, i);
	}
}
