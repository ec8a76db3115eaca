package com.altafen.materialmall.activity;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.bean.GoodsInfo;
import com.altafen.materialmall.bean.GoodsList;
import com.altafen.materialmall.server.CartApi;
import com.altafen.materialmall.server.MallData;
import com.altafen.materialmall.server.MallServer;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cart: list, select one and all with the total, change a line's property and quantity, delete a line, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@Test
	public void selectsEditsDeletesAndChecksOut() {
		// 强化复合地板 浅灰 12mm ¥89 and 梅花双头扳手套装 8件套 ¥45
		MainActivity main = cartWith("13900000041", "cart41", 0, 1, 1, 0);
		String shown = TestSupport.texts(main.findViewById(R.id.listview_shop_car));
		assertTrue(shown, shown.contains("强化复合地板\n浅灰  12mm   \n¥ 89.0\n数量：1件") && shown.contains("扳手套装\n  8件套   \n¥ 45.0"));
		click(main.findViewById(R.id.tv_balance));
		// With nothing checked, checking out is refused.
		assertEquals("没有商品", ShadowToast.getTextOfLatestToast());

		// The total adds up the checked lines: 45, then 89 + 45 = 134.
		check(main, 1, "45.00");
		selectAll(main, true, "134.00");
		// Unchecking all shows "0.0", not "0.00" as the other totals do.
		selectAll(main, false, "0.0");
		check(main, 0, "89.00");
		selectAll(main, true, "134.00");
		assertEquals(2, checkedOut(main).size());
		selectAll(main, false, "0.0");

		// the wrenches: 1 -> 3
		click(rows(main).get(1).findViewById(R.id.rl_pull_down));
		waitUntil("the panel", () -> TestSupport.lastWindow().findViewById(R.id.tv_stockcount) != null);
		View panel = TestSupport.lastWindow();
		// Two taps take the quantity from 1 to 3; closing the panel saves it, 3 × ¥45 = ¥135.
		click(panel.findViewById(R.id.tv_add));
		click(panel.findViewById(R.id.tv_add));
		click(panel.findViewById(R.id.iv_delete));
		waitUntil("the changed cart", () -> TestSupport.texts(rows(main).get(1)).contains("¥ 135.0\n数量：3件"));

		// the flooring away
		click(main.findViewById(R.id.tv_edit));
		click(rows(main).get(0).findViewById(R.id.rl_delete));
		// Deleting asks for confirmation first.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitUntil("the cart without it", () -> rows(main).size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		click(main.findViewById(R.id.tv_edit));
		selectAll(main, true, "135.00");
		GoodsInfo line = checkedOut(main).get(0);
		// sellPrice is the line's total, 3 × 45 = 135.0.
		assertEquals("1008 3 135.0", line.goodsId + " " + line.goodsNum + " " + line.sellPrice);
		List<MallData.CartLine> cart = TestSupport.servers().data().cart("41");
		// On a mismatch the message shows the server cart's size instead.
		assertEquals("1008 3", cart.size() == 1 ? cart.get(0).goodsId + " " + cart.get(0).count : "" + cart.size());
	}

	@Test
	public void theEditPanelKeepsTheOtherValuesAndTheChosenStock() {
		// 强化复合地板 浅灰 12mm and 活动扳手 200mm
		MainActivity main = cartWith("13900000045", "cart45", 0, 1, 1, 1);
		View panel = panel(main, 0, "250");
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A window alpha of 1 means the panel's dimming was undone.
		assertEquals("closed with the back key, not dimmed", 1f, main.getWindow().getAttributes().alpha, 0f);
		panel = panel(main, 0, "250");
		// Changing the first property keeps the value chosen for the second.
		pick(panel, 1, "250");// 橡木纹: the 12mm stays
		click(panel.findViewById(R.id.iv_delete));
		waitUntil("the changed line", () -> TestSupport.texts(rows(main).get(0)).contains("橡木纹  12mm"));

		// the flooring away, then the wrench: 117 of 200mm, and 300mm of which there are 116
		click(main.findViewById(R.id.tv_edit));
		click(rows(main).get(0).findViewById(R.id.rl_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitUntil("the cart without it", () -> rows(main).size() == 1);
		click(main.findViewById(R.id.tv_edit));
		View wrench = panel(main, 0, "117");
		// 116 taps on top of 1 gives 117, all the stock of 200mm.
		for (int i = 1; i < 117; i++) {
			click(wrench.findViewById(R.id.tv_add));
		}
		// 300mm has only 116, fewer than the 117 chosen.
		pick(wrench, 2, "116");
		click(wrench.findViewById(R.id.iv_delete));
		assertEquals("选择属性库存不足 请重新选择", ShadowToast.getTextOfLatestToast());
		// 200mm again, but the line was bought on another device meanwhile
		pick(wrench, 0, "117");
		MallData data = TestSupport.servers().data();
		// The line is removed on the server only, so the app still shows it.
		data.removeCartLine(data.cart("45").get(0).id);
		click(wrench.findViewById(R.id.iv_delete));
		waitUntil("the refusal", () -> "修改购物车失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the edit panel of a cart row and waits for the stock of the row's values. */
	private static View panel(MainActivity main, int row, String stock) {
		click(rows(main).get(row).findViewById(R.id.rl_pull_down));
		waitUntil("the panel", () -> TestSupport.lastWindow().findViewById(R.id.tv_stockcount) != null);
		TextView count = TestSupport.lastWindow().findViewById(R.id.tv_stockcount);
		waitUntil("the stock", () -> stock.equals(count.getText().toString()));
		return TestSupport.lastWindow();
	}

	/** Picks a value of the panel's first property row and waits for its stock. */
	private static void pick(View panel, int value, String stock) {
		TextView count = panel.findViewById(R.id.tv_stockcount);
		// Cleared so the wait passes even when the new stock equals the old one.
		count.setText("");
		AdapterView<?> values = ((ListView) panel.findViewById(R.id.lv_property)).getChildAt(0).findViewById(R.id.gridview_pro);
		values.performItemClick(values.getChildAt(value), value, value);
		waitUntil("the stock", () -> stock.equals(count.getText().toString()));
	}

	@Test
	public void pagesOfTheCartKeepTheTotalAndTheCheckOut() throws Exception {
		MallServer server = TestSupport.servers();
		// 20 lines at ¥45 for user 56 fill two pages of 10.
		for (int i = 1; i <= 20; i++) {// two pages of wrenches at ¥45
			server.data().addToCart("56", "1008", i + "件套", 1, 45, "");
		}
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, "13900000056", "pages56");
		click(main.findViewById(R.id.tab_shopcar_rb));
		PullToRefreshListView cart = main.findViewById(R.id.listview_shop_car);
		waitUntil("the first page", () -> lines(cart) == 10 && !rows(main).isEmpty());
		check(main, 0, "45.00");
		Adapter first = cart.getRefreshableView().getAdapter();
		// After a refresh, checking row 0 gives 45 again, not 90.
		pull(cart, false, () -> cart.getRefreshableView().getAdapter() != first && !rows(main).isEmpty());// a refresh drops the choice and its total
		check(main, 0, "45.00");
		pull(cart, true, () -> lines(cart) == 20 && !rows(main).isEmpty());// so does the next page
		// Loading the next page drops the choice and puts the total back to 0.00.
		assertEquals("0.00", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
		check(main, 0, "45.00");

		ShadowToast.reset();
		// Past the last page the answer is a toast, and the list stays as it is.
		pull(cart, true, () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));// past the last page
		try (AutoCloseable broken = TestSupport.answering("/mall/shopCar/getSeeShopCar.htm", TestSupport.BROKEN, CartApi::register)) {// the network fails
			pull(cart, true, () -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A 21st line appears on the server after the failed request.
		server.data().addToCart("56", "1008", "21件套", 1, 45, "");
		// The retried page brings in the new line.
		pull(cart, true, () -> lines(cart) == 21);
		// 21 × ¥45 = ¥945.
		selectAll(main, true, "945.00");
		assertEquals(21, checkedOut(main).size());
	}

	/** Drags the list down from its top (a refresh) or up at its end (the next page) as a finger does, and waits until the answer shows. */
	static void pull(PullToRefreshListView view, boolean up, BooleanSupplier shown) {
		ListView list = view.getRefreshableView();
		if (up) {
			list.setSelection(list.getCount() - 1);
			ShadowLooper.idleMainLooper();
		}
		// 20 moves of 1/20 of the height move the finger a full height from the middle, upward for
		// a pull-up.
		int x = view.getWidth() / 2, y = view.getHeight() / 2, step = (up ? -view.getHeight() : view.getHeight()) / 20;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
		// Done when the refresh has ended and the expected answer shows.
		waitUntil("the answer to the pull", () -> !view.isRefreshing() && shown.getAsBoolean());
	}

	/** How many lines the list holds (its header and footer are the pull views). */
	static int lines(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Logs in, puts one of each goods (floor and index pairs, the first value of each of its properties) into the cart
	 * from its property panel, and opens the cart tab.
	 */
	static MainActivity cartWith(String account, String password, int... goods) {
		MainActivity main = TestSupport.startApp();
		TestSupport.logIn(main, account, password);
		click(main.findViewById(R.id.tab_home_rb));
		for (int i = 0; i < goods.length; i += 2) {
			GoodsFirstPageActivity page = GoodsTest.openFromFloor(main, goods[i], goods[i + 1]);
			View panel = GoodsTest.chooseProperties(page, 0, 2);
			ShadowToast.reset();
			click(panel.findViewById(R.id.tv_addshopcar));
			waitUntil("the answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
			click(panel.findViewById(R.id.iv_delete));
			TestSupport.goBack(page, main);
		}
		click(main.findViewById(R.id.tab_shopcar_rb));
		// One cart row for each floor and index pair.
		waitUntil("the cart", () -> rows(main).size() == goods.length / 2);
		return main;
	}

	/** The cart's rows on screen. */
	static List<View> rows(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview_shop_car)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only goods rows have a checkbox; the pull views are left out.
			if (list.getChildAt(i).findViewById(R.id.item_cb) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static void check(MainActivity main, int row, String total) {
		click(rows(main).get(row).findViewById(R.id.item_cb));
		assertEquals(total, ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
	}

	static void selectAll(MainActivity main, boolean on, String total) {
		// Clicked only when the state differs, since each click toggles the box.
		if (((android.widget.CheckBox) main.findViewById(R.id.iv_select_all)).isChecked() != on) {
			click(main.findViewById(R.id.iv_select_all));
		}
		assertEquals(total, ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
	}

	/** Checks out and reads the lines the order screen was started with. */
	private static List<GoodsInfo> checkedOut(MainActivity main) {
		click(main.findViewById(R.id.tv_balance));
		// The order screen gets the checked lines as JSON in the "jsonStr" extra.
		String json = shadowOf(main).getNextStartedActivity().getStringExtra("jsonStr");
		return new Gson().fromJson(json, GoodsList.class).goodsList;
	}
}
