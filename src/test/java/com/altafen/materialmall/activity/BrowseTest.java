/*
 * Robolectric tests of browsing: drilling three category levels into a goods list, searching with
 * paging, opening the source and agreement web pages, and sorting, filtering and paging a goods
 * list. TestSupport.answering returns an AutoCloseable during which one server path answers
 * differently, for example as a broken connection; after the block the tests rely on the normal
 * answers being back. pull() fakes a finger drag on a pull-to-refresh list to ask for the next
 * page or a refresh, and goodsCount counts only the goods rows. Each load is asynchronous, so
 * results are awaited with waitUntil before asserting.
 */
package com.altafen.materialmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.bean.Goods_LV;
import com.altafen.materialmall.server.GoodsApi;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories, goods lists, search, web pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Paths whose answers tests break for one request at a time.
	 */
	private static final String SEARCH = "/mall/goods/getMaterialIndexCondition.htm";
	private static final String GOODS_LIST = "/mall/goods/getMoreHotGoods.htm";

	@Test
	public void browsesThreeCategoryLevelsIntoAList() throws Exception {
		MainActivity main = TestSupport.startApp();
		// no category at all: the screen says so
		try (AutoCloseable none = TestSupport.answering("/mall/goods/getThreeKinds.htm", c -> c.failInt("没有下级分类"), GoodsApi::register)) {
			TestSupport.click(main.findViewById(R.id.feilei_iv));
			MaterialCategoryActivity empty = TestSupport.openNext(main, MaterialCategoryActivity.class);
			TestSupport.waitUntil("the answer", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			TestSupport.goBack(empty, main);
		}
		TestSupport.click(main.findViewById(R.id.feilei_iv));
		MaterialCategoryActivity kinds = TestSupport.openNext(main, MaterialCategoryActivity.class);
		ListView first = kinds.findViewById(R.id.first_lv);
		// Adapters are set when each level's answer arrives, so a non-null adapter marks the level
		// as loaded.
		TestSupport.waitUntil("level 1", () -> first.getAdapter() != null);
		assertEquals("装饰材料\n五金工具\n", TestSupport.texts(first));
		// Clicking the first entry of a level loads the next level from it.
		first.performItemClick(first.getChildAt(0), 0, 0);
		ListView second = kinds.findViewById(R.id.second_lv);
		TestSupport.waitUntil("level 2", () -> second.getAdapter() != null);
		assertEquals("地板\n瓷砖\n", TestSupport.texts(second));
		second.performItemClick(second.getChildAt(0), 0, 0);
		GridView third = kinds.findViewById(R.id.third_gv);
		TestSupport.waitUntil("level 3", () -> third.getAdapter() != null);
		assertEquals("实木地板\n复合地板\n", TestSupport.texts(third));
		third.performItemClick(third.getChildAt(0), 0, 0);
		GoodsListViewActivity list = TestSupport.openNext(kinds, GoodsListViewActivity.class);
		// The pull-to-refresh view wraps a ListView; rows are read from the inner one.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_goods)).getRefreshableView();
		TestSupport.waitUntil("the goods", () -> rows.getAdapter() != null);
		// Ten goods, a full first page.
		assertEquals(10, goodsCount(rows));
		String shown = TestSupport.texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("实木地板\n排序\n筛选\n橡木实木地板\n不包邮\n¥268.0\n柚木实木地板\n包邮\n¥398.0"));
	}

	@Test
	public void searchesByAWordAndPagesTheResults() throws Exception {
		MainActivity main = TestSupport.startApp();
		TestSupport.click(main.findViewById(R.id.search_iv));
		SearchActivity search;
		// The search screen's first load runs while the search path is broken, so it ends with the
		// network-failure toast.
		try (AutoCloseable broken = TestSupport.answering(SEARCH, TestSupport.BROKEN, GoodsApi::register)) {
			search = TestSupport.openNext(main, SearchActivity.class);
			TestSupport.waitUntil("the failure", () -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		PullToRefreshListView ptr = search.findViewById(R.id.lv_search);
		ListView rows = ptr.getRefreshableView();
		// the first load failed: a pull-up lists the next page, a refresh the first
		pull(ptr, true);
		// Page 2 of the recommended goods holds 2 goods; the refresh that follows brings back page
		// 1's 10.
		TestSupport.waitUntil("page 2", () -> goodsCount(rows) == 2);
		pull(ptr, false);
		// before a word is typed: the recommended goods of the home floors
		TestSupport.waitUntil("the recommended goods", () -> goodsCount(rows) == 10);
		// Position 0 is the list's header view, so position 1 is the first goods.
		assertEquals("橡木实木地板", ((Goods_LV) rows.getItemAtPosition(1)).getGoodsName());

		((EditText) search.findViewById(R.id.seekcontent_et)).setText("地板");
		TestSupport.click(search.findViewById(R.id.tv_search));
		// 13 floors in the seed, best sellers first, 10 a page
		TestSupport.waitUntil("the found goods", () -> "强化复合地板".equals(((Goods_LV) rows.getItemAtPosition(1)).getGoodsName()));
		assertEquals(10, goodsCount(rows));
		// The failed pull-up must not advance the page: the next pull-up then asks page 2 again,
		// giving 10 + 3 = 13 goods.
		pullUpFailing(ptr, SEARCH);
		pull(ptr, true);
		TestSupport.waitUntil("page 2", () -> goodsCount(rows) == 13);

		rows.performItemClick(rows.getChildAt(0), 1, 1);
		// Clicking the first goods starts its detail screen with goods id "1003" in the intent.
		assertEquals("1003", shadowOf(search).getNextStartedActivity().getStringExtra("searchactivity_goods_id"));

		// a new word starts at page 1: one tap lists its goods
		((EditText) search.findViewById(R.id.seekcontent_et)).setText("九牧");
		TestSupport.click(search.findViewById(R.id.tv_search));
		TestSupport.waitUntil("九牧's goods", () -> goodsCount(rows) == 2);
		// past the end of its list; a word that finds nothing then empties the list
		ShadowToast.reset();
		pull(ptr, true);
		TestSupport.waitUntil("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.seekcontent_et)).setText("冰箱");
		ShadowToast.reset();
		TestSupport.click(search.findViewById(R.id.tv_search));
		// Waits for any toast, then checks it is the no-data one and that the list was emptied to
		// 0 goods.
		TestSupport.waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, goodsCount(rows));
	}

	@Test
	public void opensTheSourcePageAndTheAgreementPage() {
		MainActivity main = TestSupport.startApp();
		TestSupport.click(main.findViewById(R.id.build_home_origin));
		H5Activity h5 = TestSupport.openNext(main, H5Activity.class);
		assertEquals("回到源头", ((TextView) h5.findViewById(R.id.title_tv)).getText().toString());
		// The source row opens the H5 screen with its title and loads the shop's page.
		assertEquals("http://www.shop.example", shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
		TestSupport.goBack(h5, main);

		TestSupport.click(main.findViewById(R.id.tab_my_rb));
		TestSupport.click(main.findViewById(R.id.ll_login));
		LoginActivity login = TestSupport.openNext(main, LoginActivity.class);
		TestSupport.click(login.findViewById(R.id.register_tv));
		RegisterActivity register = TestSupport.openNext(login, RegisterActivity.class);
		// The agreement link on the register screen opens the web view screen on the registration
		// agreement page.
		TestSupport.click(register.findViewById(R.id.tv_register_text));
		WebViewActivity web = TestSupport.openNext(register, WebViewActivity.class);
		assertEquals("注册协议", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("http://mall.example/registerpro.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void sortsFiltersAndPagesAGoodsList() throws Exception {
		MainActivity main = TestSupport.startApp();
		GridView hot = main.findViewById(R.id.gridview_hotcategory);
		TestSupport.waitUntil("hot kinds", () -> hot.getAdapter() != null);
		// The first hot category opens its goods list.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		GoodsListViewActivity list;
		try (AutoCloseable broken = TestSupport.answering(GOODS_LIST, TestSupport.BROKEN, GoodsApi::register)) {
			list = TestSupport.openNext(main, GoodsListViewActivity.class);
			TestSupport.waitUntil("the failure", () -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		PullToRefreshListView ptr = list.findViewById(R.id.listview_goods);
		ListView rows = ptr.getRefreshableView();
		// the first load failed: a pull-up lists the next page, a refresh the first
		pull(ptr, true);
		// Page 2 of this list holds 1 goods; after the refresh there are 10, so the later page 2
		// gives 10 + 1 = 11.
		TestSupport.waitUntil("page 2", () -> goodsCount(rows) == 1);
		pull(ptr, false);
		TestSupport.waitUntil("the goods", () -> goodsCount(rows) == 10);

		TestSupport.click(list.findViewById(R.id.iv_reorder));
		ListView sorts = TestSupport.lastWindow().findViewById(R.id.lv_reorder_screen);
		// The third sort option, at index 2, reorders the list.
		sorts.performItemClick(sorts.getChildAt(2), 2, 2);
		TestSupport.waitUntil("sorted", () -> TestSupport.texts(rows).startsWith("桦木实木地板"));

		pullUpFailing(ptr, GOODS_LIST);
		pull(ptr, true);
		// The failed pull-up left the page unchanged, so this pull-up yields 10 + 1 = 11 goods.
		TestSupport.waitUntil("page 2", () -> goodsCount(rows) == 11);
		// page 2 keeps the price order: the dearest goods comes last
		assertEquals("黑胡桃实木地板", ((Goods_LV) rows.getItemAtPosition(11)).getGoodsName());

		TestSupport.click(list.findViewById(R.id.iv_screen));
		ListView values = TestSupport.lastWindow().findViewById(R.id.lv_reorder_screen);
		TestSupport.waitUntil("filter values", () -> values.getAdapter() != null);
		assertEquals(7, values.getCount());
		// Seven filter values, the one at position 1 being the chosen colour.
		assertEquals("胡桃色", values.getItemAtPosition(1));
		values.performItemClick(values.getChildAt(1), 1, 1);
		// the 胡桃色 goods, cheapest first
		TestSupport.waitUntil("filtered", () -> goodsCount(rows) == 4);
		// a refresh keeps the sort and the filter
		Object filtered = rows.getAdapter();
		pull(ptr, false);
		TestSupport.waitUntil("refreshed", () -> rows.getAdapter() != filtered);
		assertEquals(4, goodsCount(rows));
		String shown = TestSupport.texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("价格\n胡桃色\n柞木实木地板\n不包邮\n¥208.0\n橡木实木地板"));
	}

	private static int goodsCount(ListView rows) {
		// Zero before any adapter is set; otherwise the header and footer pull views are taken off
		// the count.
		return rows.getAdapter() == null ? 0 : rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** A pull-up whose request fails, as a broken connection does: the next pull-up asks the same page again. */
	private static void pullUpFailing(PullToRefreshListView ptr, String path) throws Exception {
		try (AutoCloseable broken = TestSupport.answering(path, TestSupport.BROKEN, GoodsApi::register)) {
			ShadowToast.reset();
			pull(ptr, true);
			TestSupport.waitUntil("the failure", () -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** Drags the list up past its end (or down past its top), as a finger does, and lets go. */
	private static void pull(PullToRefreshListView ptr, boolean up) {
		// Selects the last row for a pull-up or the first for a refresh, then idles the main
		// looper so the selection is applied before the touches.
		ptr.getRefreshableView().setSelection(up ? ptr.getRefreshableView().getCount() - 1 : 0);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// For a pull-up the finger goes 350, 300, 345, 0, 0; for a refresh each y becomes 350
		// minus it, 0, 50, 5, 350, 350, dragging downward.
		int[] ys = {350, 300, 345, 0, 0};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// Events are 10 ms apart at x 100, all sharing the same down time t.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, up ? ys[i] : 350 - ys[i], 0));
		}
	}
}
