/*
 * Moves orders through their states against the local mall server. Helpers buy goods from home
 * floors, pay them through a simulated Alipay notify, and have the merchant side deliver or refund
 * them through /stub paths. The tests then check the order tabs and their actions, the detail and
 * refund pages, evaluations, trade records and paging. Each test logs in with its own account, so
 * orders from different tests do not mix. rows() counts only list children that hold an order
 * number, and tab and confirm reset the toast before clicking so that their waits see only new
 * answers.
 */
package com.altafen.materialmall.activity;

import static com.altafen.materialmall.TestSupport.backWithResult;
import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.goBack;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.text;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.server.MallData;
import com.altafen.materialmall.server.MallServer;
import com.altafen.materialmall.server.MyApi;
import com.altafen.materialmall.server.OrderApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders by state and their actions, the order detail and a refund, evaluating and my evaluations, trade records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")// room for three orders on the screen
public class MyOrdersTest {

	@Test
	public void eachTabListsItsOrdersAndTheActionsMoveThem() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000051", "orders51");
		// 800x800抛光砖 ¥65 + ¥10 and 复古仿古砖 ¥72 + ¥10 unpaid, 600x1200大板抛光砖 ¥138 (free) paid and delivered
		String tile = order(main, 0, 2, 2, "75.0", false);
		String brick = order(main, 1, 5, 2, "82.0", false);
		// The slab's 138.0 has no postage; it is paid and then delivered.
		String slab = delivered(main, 0, 3, "138.0");

		OrderManagerActivity orders = openOrders(main, R.id.ll_no_pay);
		// Row 0 is the brick order, as the cash desk's order number shows.
		assertEquals(2, rows(orders).size());
		click(rows(orders).get(0).findViewById(R.id.deal_tv));// 立即支付
		CashDeskActivity desk = openNext(orders, CashDeskActivity.class);
		assertEquals(brick + " 82.00", text(desk, R.id.order_no_tv) + " " + text(desk, R.id.order_amount_tv));
		pay(desk);
		goBack(desk, orders);
		// Row 1 is the tile order, which later shows as 已取消 in the all tab.
		click(rows(orders).get(1).findViewById(R.id.order_right_top_tv));// 取消订单
		confirm(orders, "取消订单成功");
		assertEquals(1, rows(orders).size());

		tab(orders, R.id.no_delivery_rb, brick + "\n申请退款\n复古仿古砖\n 砖红 300x300mm\n¥\n72.00\n×\n1\n共\n1\n件 合计：¥\n82.00\n（运费：\n10.00\n）\n提醒发货\n");
		// The first reminder is accepted; the second gets the already-reminded answer.
		for (String answer : new String[] {"已提醒卖家发货", "您已提醒过卖家发货，请耐心等待"}) {
			click(rows(orders).get(0).findViewById(R.id.deal_tv));
			waitUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
		}
		click(rows(orders).get(0).findViewById(R.id.order_right_top_tv));// 申请退款
		confirm(orders, "退款申请已提交，请等待商家处理");
		// An order waiting for its refund leaves the to-deliver tab.
		assertEquals(0, rows(orders).size());

		tab(orders, R.id.no_receiver_rb, slab + "\n确认收货\n");
		click(rows(orders).get(0).findViewById(R.id.order_right_top_tv));
		confirm(orders, "交易成功");
		// Once receipt is confirmed, the row shows 交易成功 and an 评价 action.
		assertTrue(texts(rows(orders).get(0)), texts(rows(orders).get(0)).startsWith("订单号：\n" + slab + "\n交易成功\n600x1200大板抛光砖\n 鱼肚白 600x1200mm\n¥\n138.00\n×\n1\n评价\n"));
		tab(orders, R.id.no_evalute_rb, slab + "\n交易成功\n");

		tab(orders, R.id.no_allorder_rb, slab + "\n交易成功\n");
		// In the all tab, row 1 is the brick waiting for its refund and row 2 is the cancelled
		// tile.
		assertTrue(texts(rows(orders).get(1)), texts(rows(orders).get(1)).endsWith("退款中\n"));
		assertTrue(texts(rows(orders).get(2)), texts(rows(orders).get(2)).startsWith("订单号：\n" + tile) && texts(rows(orders).get(2)).endsWith("已取消\n删除订单\n"));
		// the merchant agrees to the refund: that order and the cancelled one deleted, the second before the first's answer shows
		AccountTest.server("/stub/refund?orderNo=" + brick, null);
		// Switching away and back reloads the all tab so that the refund's new state shows.
		tab(orders, R.id.no_evalute_rb, slab + "\n交易成功\n");
		tab(orders, R.id.no_allorder_rb, slab + "\n交易成功\n");
		waitUntil("the refunded order", () -> rows(orders).size() == 3 && texts(rows(orders).get(1)).endsWith("退款成功\n删除订单\n"));
		rows(orders).get(1).findViewById(R.id.delete_order_tv).performClick();
		// Waits on the server's deleted flag, polling every 20 ms, rather than on the screen.
		while (!TestSupport.servers().data().orderByNo(brick).deleted) {
			Thread.sleep(20);
		}
		rows(orders).get(2).findViewById(R.id.delete_order_tv).performClick();
		// Once both deletions are in, only the slab remains.
		waitUntil("the deletions", () -> rows(orders).size() == 1 && TestSupport.servers().data().orderByNo(tile).deleted);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		// null means the unpaid tab must answer with the 暂无数据 toast.
		tab(orders, R.id.no_pay_rb, null);
	}

	@Test
	public void theDetailShowsTheOrderAndAReceivedGoodsGoesBackForARefund() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000052", "orders52");
		// The tile from floor 0, item 2, total 75.0, paid and delivered.
		String no = delivered(main, 0, 2, "75.0");
		OrderManagerActivity orders = openOrders(main, R.id.ll_no_receive);
		AdapterView<?> goods = rows(orders).get(0).findViewById(R.id.goods_lv);
		// Clicking the order's goods opens its detail.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		OrderDetailActivity detail = openNext(orders, OrderDetailActivity.class);
		waitUntil("the detail", () -> texts(detail.findViewById(R.id.goods_lv)).contains("800x800抛光砖"));
		String shown = texts(detail.getWindow().getDecorView());
		// The trade number is the order number with a T in front, as pay() sends trade_no=T plus
		// the number.
		assertTrue(shown, shown.contains(no + "\n交易号：\nT" + no + "\n收货人：\n详情\n联系电话：\n13900000052\n800x800抛光砖\n米白800x800mm"));
		assertTrue(shown, shown.contains("申请退款\n运费：\n10.0\n实付款：\n75.00\n下单时间："));

		// On the detail, this view opens the refund page.
		click(detail.findViewById(R.id.goods_evaluate_tv));
		RefundActivity refund = openNext(detail, RefundActivity.class);
		waitUntil("the return address", () -> text(refund, R.id.refund_address_tv).contains("经三路99号"));
		// A refund without a reason is refused with a toast.
		click(refund.findViewById(R.id.submit_tv));
		assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.reason_et)).setText("颜色不对");
		click(refund.findViewById(R.id.submit_tv));
		waitUntil("the refund", refund::isFinishing);
		assertEquals("退款申请已提交，请等待商家处理", ShadowToast.getTextOfLatestToast());
		backWithResult(refund, detail);
		// The server now marks the order's first line with refund state "2".
		assertEquals("2", TestSupport.servers().data().orderByNo(no).lines.get(0).refund);
	}

	@Test
	public void aReceivedGoodsIsEvaluatedAndShownInMyEvaluations() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000053", "orders53");
		// The brick from floor 1, item 5, total 82.0.
		String no = delivered(main, 1, 5, "82.0");
		OrderManagerActivity orders = openOrders(main, R.id.ll_no_receive);
		click(rows(orders).get(0).findViewById(R.id.order_right_top_tv));// 确认收货
		confirm(orders, "交易成功");
		tab(orders, R.id.no_evalute_rb, no + "\n交易成功\n");
		click(rows(orders).get(0).findViewById(R.id.goods_evaluate_tv));
		OrderEvaluateActivity evaluate = openNext(orders, OrderEvaluateActivity.class);
		click(evaluate.findViewById(R.id.mid_rb));
		click(evaluate.findViewById(R.id.release_btn));
		waitUntil("the evaluation", evaluate::isFinishing);
		backWithResult(evaluate, orders);
		// After the evaluation, the to-evaluate tab reloads with nothing in it.
		waitUntil("the tab without it", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		tab(orders, R.id.no_allorder_rb, no + "\n复古仿古砖\n");
		assertTrue(texts(rows(orders).get(0)), texts(rows(orders).get(0)).endsWith("交易成功\n删除订单\n"));

		goBack(orders, main);
		click(main.findViewById(R.id.goods_remark_ll));
		PullToRefreshListView pull;
		// While the resource is open, the evaluations endpoint answers ok with no data. It is
		// closed once the empty first page has shown, before the pull that expects real rows.
		try (AutoCloseable none = TestSupport.answering("/mall/recommend/getEvaluate.htm", c -> c.ok(null), OrderApi::register)) {// a first page without its data: no rows
			pull = openNext(main, GoodsEvaluateActivity.class).findViewById(R.id.pull_lv);
			waitUntil("the empty page", () -> pull.getRefreshableView().getAdapter() != null && CartTest.lines(pull) == 0);
		}
		// A pull-down reloads the page, which must now show the middle evaluation.
		CartTest.pull(pull, false, () -> texts(pull.getRefreshableView()).contains("复古仿古砖\n砖红 300x300mm\n¥\n72.0\n×\n1\n中评\n"));
	}

	@Test
	public void tradeRecordsListThePaymentsAndTheRefunds() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000055", "orders55");
		// The slab is paid but not delivered, so it waits in the to-deliver tab.
		String no = order(main, 0, 3, 2, "138.0", true);
		OrderManagerActivity orders = openOrders(main, R.id.ll_no_delivery);
		click(rows(orders).get(0).findViewById(R.id.order_right_top_tv));// 申请退款
		confirm(orders, "退款申请已提交，请等待商家处理");
		AccountTest.server("/stub/refund?orderNo=" + no, null);// the merchant agrees
		goBack(orders, main);
		click(main.findViewById(R.id.trade_record_ll));
		TradeRecordActivity records;
		// The first page of records fails while the broken route is open, and the 网络连接失败 toast
		// shows it.
		try (AutoCloseable broken = TestSupport.answering("/mall/recommend/getBusinessList.htm", TestSupport.BROKEN, MyApi::register)) {
			records = openNext(main, TradeRecordActivity.class);
			waitUntil("the failed first page", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		PullToRefreshListView pull = records.findViewById(R.id.pull_lv);
		ListView list = pull.getRefreshableView();
		CartTest.pull(pull, true, () -> texts(list).contains("退款：600x1200大板抛光砖"));// a pull-up loads them
		// The refund, +138.00, comes first and the payment, -138.00, second. Each \S+ matches one
		// varying single-token line.
		assertTrue(texts(list), texts(list).matches("退款：600x1200大板抛光砖\n\\S+\n\\S+\n\\+138.00\n600x1200大板抛光砖\n\\S+\n\\S+\n-138.00\n"));
	}

	@Test
	public void ordersGoOnPageByPageAfterAFailedPullAndAnEvaluation() {
		MallServer server = TestSupport.servers();
		// The orders go straight into the server data for member "56", bypassing the shop.
		for (int i = 0; i < 11; i++) {// eleven received wrenches to evaluate: a page and one more
			MallData.Order o = new MallData.Order();
			o.id = server.data().newId();
			o.orderNo = "56" + o.id;
			o.memberId = "56";
			o.status = "3";
			o.orderStatus = "1";
			MallData.OrderLine line = new MallData.OrderLine();
			line.goodsId = "1008";
			line.name = "梅花双头扳手套装";
			line.property = "8件套";
			// Each line gets its own id from newId, like the order itself.
			line.orderGoodsRtId = server.data().newId();
			o.lines.add(line);
			server.data().placeOrder(o, new ArrayList<>());
		}
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000056", "pages56");
		String list = "/mall/order/getOrderList.htm";
		try {
			// The first page answers ok with no data, so the list starts empty.
			server.route(list, c -> c.ok(null));// a first page without its data shows no orders
			click(main.findViewById(R.id.ll_no_evalute));
			OrderManagerActivity orders = openNext(main, OrderManagerActivity.class);
			PullToRefreshListView pull = orders.findViewById(R.id.order_lv);
			waitUntil("the empty page", () -> pull.getRefreshableView().getAdapter() != null);
			// The real route is back before the pull-down, which loads one page of ten.
			OrderApi.register(server);
			CartTest.pull(pull, false, () -> CartTest.lines(pull) == 10);

			server.route(list, TestSupport.BROKEN);
			// Clearing the toast stops an older one from satisfying the failure wait.
			ShadowToast.reset();
			CartTest.pull(pull, true, () -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));// the network fails
			OrderApi.register(server);
			// Count 11 proves that the failed pull left the next page unchanged: an advanced page
			// would have loaded nothing.
			CartTest.pull(pull, true, () -> CartTest.lines(pull) == 11 && !rows(orders).isEmpty());

			click(rows(orders).get(0).findViewById(R.id.goods_evaluate_tv));
			OrderEvaluateActivity evaluate = openNext(orders, OrderEvaluateActivity.class);
			click(evaluate.findViewById(R.id.mid_rb));
			click(evaluate.findViewById(R.id.release_btn));
			waitUntil("the evaluation", evaluate::isFinishing);
			// The current adapter is kept so that the reload after the evaluation can be told
			// apart by a new one.
			Adapter before = pull.getRefreshableView().getAdapter();
			backWithResult(evaluate, orders);
			// Returning with a result reloads from the first page: 11 orders minus the evaluated
			// one leaves 10, one full page.
			waitUntil("the first page again", () -> pull.getRefreshableView().getAdapter() != before && CartTest.lines(pull) == 10);
		} finally {
			OrderApi.register(server);
		}
	}

	/**
	 * Buys goods of a home floor at once (first values of its property rows), sees the total with postage, places the
	 * order, pays it at the cash desk when asked to, and comes back to the "my" tab; returns the order's number.
	 */
	private static String order(MainActivity main, int floor, int index, int rows, String total, boolean pay) throws Exception {
		click(main.findViewById(R.id.tab_home_rb));
		GoodsFirstPageActivity page = GoodsTest.openFromFloor(main, floor, index);
		// Index 0 picks the first value in each row, then buys at once from the panel.
		click(GoodsTest.chooseProperties(page, 0, rows).findViewById(R.id.tv_buy_now2));
		FirmOrderActivity firm = openNext(page, FirmOrderActivity.class);
		// the postage row shows when the postage has come (free goods: the total stays the same)
		waitUntil("the postage", () -> total.equals(text(firm, R.id.total_money_tv)) && firm.findViewById(R.id.ll_fare).isShown());
		click(firm.findViewById(R.id.submit_order_tv));
		// Submitting finishes the confirm page and opens the cash desk.
		waitUntil("the order", firm::isFinishing);
		CashDeskActivity desk = openNext(firm, CashDeskActivity.class);
		String no = text(desk, R.id.order_no_tv);
		if (pay) {
			pay(desk);
		}
		// Going back from the desk lands on the goods page, because the confirm page has already
		// finished.
		goBack(desk, page);
		goBack(page, main);
		click(main.findViewById(R.id.tab_my_rb));
		return no;
	}

	/** Places a paid order of a home floor's goods (two property rows), which the merchant's side delivers; returns its number. */
	private static String delivered(MainActivity main, int floor, int index, String total) throws Exception {
		String no = order(main, floor, index, 2, total, true);
		// The /stub/deliver path plays the merchant delivering the order.
		AccountTest.server("/stub/deliver?orderNo=" + no, null);
		return no;
	}

	/** Pays by Alipay with the stand-in set paid, then does what the payment service does: notifies the mall server. */
	private static void pay(CashDeskActivity desk) throws Exception {
		TestSupport.payByAlipay(desk, R.id.alipay_ll);
		String no = text(desk, R.id.order_no_tv);
		// The notify passes out_trade_no as the order number and trade_no as T plus that number,
		// and the server must answer "success".
		assertEquals("success", AccountTest.server("/mall/Alipay/notify.htm?out_trade_no=" + no + "&trade_no=T" + no, null));
	}

	private static OrderManagerActivity openOrders(MainActivity main, int row) {
		click(main.findViewById(row));
		OrderManagerActivity orders = openNext(main, OrderManagerActivity.class);
		// Waits until the opened tab shows at least one order row.
		waitUntil("the orders", () -> !rows(orders).isEmpty());
		return orders;
	}

	/** Opens a tab and waits for its first order to show the texts it starts with (null: the tab has none). */
	private static void tab(OrderManagerActivity orders, int id, String first) {
		// The reset keeps a 暂无数据 toast from an earlier tab from passing this wait.
		ShadowToast.reset();
		click(orders.findViewById(id));
		if (first == null) {
			waitUntil("an empty tab", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		} else {
			// Each order row's texts begin with 订单号： and then the order number.
			waitUntil("the tab", () -> !rows(orders).isEmpty() && texts(rows(orders).get(0)).startsWith("订单号：\n" + first));
		}
	}

	/** Confirms the order action's dialog and waits for what its answer shows (a toast, or a text of the screen). */
	private static void confirm(OrderManagerActivity orders, String shown) {
		ShadowToast.reset();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Some actions answer with a toast, others by changing a row's text, such as 交易成功 after
		// confirming receipt.
		waitUntil(shown, () -> shown.equals(ShadowToast.getTextOfLatestToast()) || texts(orders.findViewById(R.id.order_lv)).contains(shown));
	}

	/** The orders on screen. */
	private static List<View> rows(OrderManagerActivity orders) {
		List<View> rows = new ArrayList<>();
		PullToRefreshListView pull = orders.findViewById(R.id.order_lv);
		// A missing or hidden list yields no rows, as in a tab with no orders.
		ListView list = pull == null || pull.getVisibility() != View.VISIBLE ? null : pull.getRefreshableView();
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			// Only children that hold an order-number view count, so other children of the list
			// are skipped.
			if (list.getChildAt(i).findViewById(R.id.order_num_tv) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}
}
