/*
 * Exercises the goods page against the local MallServer: goods opened from home-page floors, its
 * three tabs, failing and late server answers, property and promotion choice, favourites, sharing
 * and adding to the cart. Tests that reroute an endpoint with server.route re-register the goods
 * routes with GoodsApi.register in a finally block, so later tests meet the normal server.
 * openFromFloor and chooseProperties are package-visible, and MyOrdersTest reuses them to reach
 * and buy goods. Assertions read either the screen's texts in view order or the server's stored
 * data.
 */
package com.altafen.materialmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.server.GoodsApi;
import com.altafen.materialmall.server.MallData;
import com.altafen.materialmall.server.MallServer;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods page, properties and promotions, favourite, share, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Test
	public void showsAGoodsFromAHomeFloorInThreeTabs() {
		// Floor 0, item 0 is the oak floorboard, whose name, prices and monthly sales the first
		// assertion expects.
		GoodsFirstPageActivity page = openFromFloor(TestSupport.startApp(), 0, 0);
		View view = page.getWindow().getDecorView();
		String shown = TestSupport.texts(view);
		assertTrue(shown, shown.contains("橡木实木地板\n收藏\n北美橡木 天然纹理\n特惠价：¥268.00\n市场价¥：328.00\n月销量36笔"));
		assertTrue(shown, shown.contains("特惠商品\n更多好货 >\n柚木实木地板\n¥398.0"));
		// Each tab loads its content from the server, so the test waits for the text instead of
		// asserting at once.
		TestSupport.click(page.findViewById(R.id.no_delivery_rb));
		TestSupport.waitUntil("the details", () -> TestSupport.texts(view).contains("规格 : 910x125x18mm"));
		assertTrue(TestSupport.texts(view).contains("大自然\n配送区域：\n 郑州市  北京市  \n商品参数\n颜色 : 原木色,胡桃色\n"));
		TestSupport.click(page.findViewById(R.id.no_receiver_rb));
		TestSupport.waitUntil("the evaluations", () -> TestSupport.texts(view).contains("4人"));
		// With 4 evaluations, 75.00% and 25.00% mean three good ones and one middle one.
		assertTrue(TestSupport.texts(view).contains("好评\n75.00%\n中评\n25.00%\n差评\n0.00%"));
	}

	@Test
	public void aGoodsTheServerDoesNotKnowShowsItsAnswers() {
		MallServer server = TestSupport.servers();
		// The unknown goods 9999 gets "商品不存在" from the default goods route. Its evaluations route
		// is forced to fail as well.
		server.route("/mall/goods/getGoodsRemark.htm", c -> c.fail("商品不存在"));// nor its evaluations
		try {
			// Opens the page directly for goods id 9999, without going through a home floor.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsFirstPageActivity.class)
					.putExtra("goods_goods_fromwhich", "FragmentHome").putExtra("recommend_good_id", "9999");
			GoodsFirstPageActivity page = Robolectric.buildActivity(GoodsFirstPageActivity.class, intent).setup().get();
			TestSupport.waitUntil("the answer", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
			TestSupport.click(page.findViewById(R.id.no_receiver_rb));
			// A failed evaluations request shows a general failure toast, not the server's
			// message.
			TestSupport.waitUntil("the evaluations' answer", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			// Each pass reroutes the goods answer so that one list is empty: first goodsList, then
			// fileDataList.
			for (String empty : new String[] {"goodsList", "fileDataList"}) {// a goods without other goods of its kind, then without images
				// The answer carries only the goods name, the status and the one empty list. Every
				// other key is absent.
				server.route("/mall/goods/goodsIndexHome.htm", c -> c.ok(Map.of("goodsTop", Map.of("goodsName", "橡木实木地板"), "status", "", empty, List.of())));
				GoodsFirstPageActivity one = Robolectric.buildActivity(GoodsFirstPageActivity.class, intent).setup().get();
				TestSupport.waitUntil("the goods", () -> "橡木实木地板".equals(TestSupport.text(one, R.id.brand)));
				// An empty or absent list leaves its view without any adapter.
				assertNull(((AdapterView<?>) one.findViewById(R.id.gridview)).getAdapter());
				assertNull(((AdapterView<?>) one.findViewById(R.id.lv_goods_details)).getAdapter());
			}
		} finally {
			// The server is shared through TestSupport.servers(), so the normal routes are
			// restored even when an assertion fails.
			GoodsApi.register(server);
		}
	}

	@Test
	public void leavingTheGoodsPageBeforeItsAnswers() {
		MainActivity main = TestSupport.startApp();
		GoodsFirstPageActivity page = openFromFloor(main, 0, 0);
		MallServer server = TestSupport.servers();
		server.route("/mall/goods/getGoodsRemark.htm", c -> {
			// The handler takes the same lock that the test holds below, so the failing evaluation
			// answer cannot be sent until the test releases it.
			synchronized (c.data()) {// the network fails for the evaluations
				return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", "");
			}
		});
		try {
			ListView details;
			// While the lock is held, both tabs are requested and the page is left, so the blocked
			// evaluation answer reaches a page that has already gone.
			synchronized (server.data()) {// the server answers once the page is left
				TestSupport.click(page.findViewById(R.id.no_delivery_rb));
				TestSupport.click(page.findViewById(R.id.no_receiver_rb));
				// The details list is captured before leaving so that its adapter can still be
				// checked afterwards.
				details = page.findViewById(R.id.mlv_goods_details);
				TestSupport.goBack(page, main);
			}
			// The wait needs the details adapter to be set after leaving and at least one second
			// to have passed, which gives the late evaluation failure time to arrive.
			long end = System.currentTimeMillis() + 1000;
			TestSupport.waitUntil("the answers", () -> details.getAdapter() != null && System.currentTimeMillis() > end);
		} finally {
			GoodsApi.register(server);
		}
	}

	@Test
	public void choosesPropertiesQuantityAndPromotion() {
		GoodsFirstPageActivity page = openFromFloor(TestSupport.startApp(), 0, 0);
		// Picks value 1 in the first property row and the first value in the second row.
		View popup = chooseProperties(page, 1, 2);
		// stock of 胡桃色 910x125x18mm: half of the 120
		assertEquals("60", ((TextView) popup.findViewById(R.id.tv_stockcount)).getText().toString());
		// Two increments take the quantity from 1 to 3.
		TestSupport.click(popup.findViewById(R.id.tv_add));
		TestSupport.click(popup.findViewById(R.id.tv_add));
		assertEquals("3", ((TextView) popup.findViewById(R.id.tv_goodsnum)).getText().toString());
		// Closing the panel copies the chosen values, each followed by two spaces, and the
		// quantity onto the page.
		TestSupport.click(popup.findViewById(R.id.iv_delete));
		assertEquals("胡桃色  910x125x18mm  ", ((TextView) page.findViewById(R.id.tv_goodspro)).getText().toString());
		assertEquals("3", ((TextView) page.findViewById(R.id.tv_goods_num)).getText().toString());

		// two promotions for this goods: 满1000减100 on all floors, 满500减30 on it alone
		TestSupport.click(page.findViewById(R.id.rl_sale_promotion));
		// The promotions sit in a popup window, so they are looked up through the newest window
		// rather than the activity.
		ListView promotions = TestSupport.lastWindow().findViewById(R.id.lv_promotion_sales);
		TestSupport.waitUntil("the promotions", () -> promotions.getChildCount() == 2);
		assertEquals("满1000减100\n满500减30\n", TestSupport.texts(promotions));
		promotions.performItemClick(promotions.getChildAt(1), 1, 1);
		assertEquals("满500减30", ((TextView) page.findViewById(R.id.tv_select_promotion)).getText().toString());
	}

	@Test
	public void favouritesAndUnfavouritesAGoods() {
		// The favourites are later read for member "2", the member these checks expect after
		// logging in.
		MainActivity main = loggedInAtHome();
		// Floor 1, item 1 is goods 1009.
		GoodsFirstPageActivity page = openFromFloor(main, 1, 1);
		TestSupport.click(page.findViewById(R.id.iv_collection));
		TestSupport.waitUntil("the answer", () -> page.findViewById(R.id.iv_collection).isSelected());
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.servers().data().favourites("2").contains("1009"));
		TestSupport.goBack(page, main);

		// The reopened page reads the favourite state again, so its icon starts out selected.
		GoodsFirstPageActivity again = openFromFloor(main, 1, 1);
		assertTrue(again.findViewById(R.id.iv_collection).isSelected());
		TestSupport.click(again.findViewById(R.id.iv_collection));
		TestSupport.waitUntil("the answer", () -> !again.findViewById(R.id.iv_collection).isSelected());
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.servers().data().favourites("2").contains("1009"));
	}

	@Test
	public void sharesAGoods() {
		// Floor 0, item 2 is goods 1005, the 800x800 tile.
		GoodsFirstPageActivity page = openFromFloor(TestSupport.startApp(), 0, 2);
		TestSupport.click(page.findViewById(R.id.ll_shared));
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 2 of the share board leads to a share dialog whose success toast names 微信.
		board.getListView().performItemClick(null, 2, 2);
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		String content = TestSupport.texts(share.getWindow().getDecorView());
		// The shared content is the name, the subtitle and a link built from goodsId 1005.
		assertTrue(content, content.contains("800x800抛光砖\n客厅地砖 高光亮面\nhttp://shop.example/goods/goodsint.htm?goodsId=1005"));
		TestSupport.click(share.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("微信 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsTwoGoodsToTheCart() {
		MainActivity main = loggedInAtHome();
		// 强化复合地板 from the bottom bar: first without its colour and size, then with them
		GoodsFirstPageActivity page = openFromFloor(main, 0, 1);
		// Without properties chosen, adding to the cart is refused with a toast.
		TestSupport.click(page.findViewById(R.id.rl_addshopcar));
		assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
		View popup = chooseProperties(page, 1, 2);
		TestSupport.click(popup.findViewById(R.id.iv_delete));
		TestSupport.click(page.findViewById(R.id.rl_addshopcar));
		TestSupport.waitUntil("the answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.goBack(page, main);

		// 梅花双头扳手套装 from the property panel, two of them
		GoodsFirstPageActivity wrench = openFromFloor(main, 1, 0);
		// With only one row picked, the wrench's value 1 is 12件套.
		View panel = chooseProperties(wrench, 1, 1);
		TestSupport.click(panel.findViewById(R.id.tv_add));
		// The toast is cleared so that the earlier, identical success toast cannot satisfy the
		// next wait.
		ShadowToast.reset();
		TestSupport.click(panel.findViewById(R.id.tv_addshopcar));
		TestSupport.waitUntil("the answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

		StringBuilder cart = new StringBuilder();
		// Each of member 2's cart lines is rendered as goods id, trimmed property, count, price
		// and promotion, e.g. "1003 橡木纹  12mm x1 ¥89.0 promotion 501".
		for (MallData.CartLine l : TestSupport.servers().data().cart("2")) {
			cart.append(l.goodsId).append(' ').append(l.property.trim()).append(" x").append(l.count)
					.append(" ¥").append(l.price).append(" promotion ").append(l.promotionId).append('\n');
		}
		// trim() removes only the trailing spaces, so the two spaces between the values stay.
		assertTrue(cart.toString(), cart.toString().contains("1003 橡木纹  12mm x1 ¥89.0 promotion 501\n"));
		assertTrue(cart.toString(), cart.toString().contains("1008 12件套 x2 ¥45.0 promotion 503\n"));
	}

	static MainActivity loggedInAtHome() {
		MainActivity main = TestSupport.startApp();
		// Logs in before returning to the home tab, where the floors are.
		TestSupport.logIn(main, "13800000002", "abc123");
		TestSupport.click(main.findViewById(R.id.tab_home_rb));
		return main;
	}

	/** From the home page: the goods at index of the floor. */
	static GoodsFirstPageActivity openFromFloor(MainActivity main, int floor, int index) {
		ListView floors = main.findViewById(R.id.mlv_home);
		// The floors load asynchronously, so floor 1 needs at least two children before it can be
		// used.
		TestSupport.waitUntil("the floors", () -> floors.getChildCount() > floor);
		AdapterView<?> grid = floors.getChildAt(floor).findViewById(R.id.gv_home_goods);
		// Position and id are both given as index.
		grid.performItemClick(grid.getChildAt(index), index, index);
		GoodsFirstPageActivity page = TestSupport.openNext(main, GoodsFirstPageActivity.class);
		// The page counts as ready once the brand text is non-empty.
		TestSupport.waitUntil("the goods", () -> ((TextView) page.findViewById(R.id.brand)).getText().length() > 0);
		return page;
	}

	/** Opens the property panel and picks, in the first rows (at most those the goods has), the value at index (row 0) or the first, each time waiting for the stock. */
	static View chooseProperties(GoodsFirstPageActivity page, int index, int rowCount) {
		TestSupport.click(page.findViewById(R.id.rl_goods_property));
		View popup = TestSupport.lastWindow();
		ListView rows = popup.findViewById(R.id.lv_property);
		TestSupport.waitUntil("the properties", () -> rows.getChildCount() > 0);
		// The loop is bounded by the rows on screen, so asking for two rows on goods with one
		// picks only the first.
		for (int r = 0; r < Math.min(rowCount, rows.getChildCount()); r++) {
			AdapterView<?> values = rows.getChildAt(r).findViewById(R.id.gridview_pro);
			// With index 1 and rowCount 2, this picks the second value of row 0 and the first
			// value of row 1.
			int v = r == 0 ? index : 0;
			TextView stock = popup.findViewById(R.id.tv_stockcount);
			// The stock is cleared before each pick so that the wait sees the stock for this
			// choice, not the previous one.
			stock.setText("");
			values.performItemClick(values.getChildAt(v), v, v);
			TestSupport.waitUntil("the stock", () -> stock.getText().length() > 0);
		}
		return popup;
	}
}
