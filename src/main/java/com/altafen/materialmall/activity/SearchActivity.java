/*
 * Searches goods by the text in the search box and shows the results in a pull-to-refresh list.
 * Each request posts the current text, a page number and a page size to the goods search endpoint,
 * and parseJson turns the reply into list rows. A tap on the search button or a pull-down loads
 * page 1 and replaces the list. A pull-up raises page and sets isLoadMore so the reply is
 * appended, and parseJson lowers page again when that pull-up fails or brings nothing. page,
 * isLoadMore, goodsList and idList are shared by the click handler, both pull handlers and the
 * network callbacks, and tapping a row opens GoodsFirstPageActivity with the id stored at that
 * row's index.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.GoodsListAdapter;
import com.altafen.materialmall.bean.Goods_LV;
import com.altafen.materialmall.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索型材
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mode BOTH is set in registerListener, so both a pull-down and a pull-up fire a refresh
	 * callback.
	 */
	@ViewInject(R.id.lv_search)
	private PullToRefreshListView goodsListView;

	@ViewInject(R.id.tv_search)
	private TextView search;

	@ViewInject(R.id.seekcontent_et)
	private EditText seekcontent_et;

	@ViewInject(R.id.search_back_iv)
	private ImageView search_back_iv;

	/**
	 * Scratch holder for the row being built; each parsed item replaces it before it is added to
	 * goodsList.
	 */
	private Goods_LV goods_LV;
	private List<Goods_LV> goodsList; // 请求数据后赋值的集合

	/**
	 * Goods ids kept in the same order as goodsList, so a row's index in goodsList is also its
	 * id's index here.
	 */
	private List<String> idList;
	private GoodsListAdapter goodsListAdapter;

	private SearchBean searchBean;
	/**
	 * Refilled from the search box on every request, so a pull-up searches whatever text is in the
	 * box at that moment.
	 */
	public String searchContent = ""; // 搜索的内容
	/**
	 * Page numbers start at 1; only a pull-up raises it, and only a failed or empty pull-up lowers
	 * it again.
	 */
	public int page = 1;
	public String pageSize = "10";
	/**
	 * Set only by a pull-up; parseJson and onFailure clear it once that reply has been handled,
	 * which is how they tell an append from a fresh search.
	 */
	public boolean isLoadMore; // 是否加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search);
		// Injection must follow setContentView and come before registerListener, because the
		// @ViewInject fields are null until the layout's views are bound to them.
		ViewUtils.inject(this);
		registerListener();
		// The first load runs at once, before anything is typed, and sends whatever text the box
		// starts with.
		getSearchListView();
	}

	// 注册相关监听
	private void registerListener() {
		search_back_iv.setOnClickListener(this);
		search.setOnClickListener(this);
		// 0.设置listView模式
		goodsListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 1.设置listview加载文字
		goodsListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		goodsListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		goodsListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新更多");
		goodsListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		goodsListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		goodsListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");

		// 2.设置listview状态监听
		goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The request is started from a worker thread after a one-second pause, and only
				// the call that ends the refresh animation is posted back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// A pull-down always goes back to the first page, so the reply takes the
						// page-1 branch in parseJson and replaces the list.
						page = 1;
						// 刷新listView展示的数据,前十条数据
						getSearchListView();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// This runs once the request has been sent, because xUtils send
								// returns at once and the reply arrives later in the callback.
								goodsListView.onRefreshComplete();
							}
						});
					}
				}).start();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The page is raised before the request, so page 2 becomes 3 and page=3 is
						// sent; onFailure or parseJson put it back to 2 when nothing is added.
						page++;
						isLoadMore = true;
						getSearchListView();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goodsListView.onRefreshComplete();
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_iv:
			finish();
			break;
		case R.id.tv_search:
			// 新的搜索从第一页开始
			page = 1;
			getSearchListView();
			break;
		}
	}

	/**
	 * 加载搜索框中的内容
	 */
	public void getSearchListView() {
		// A new HttpUtils is created for each request; the reply comes back through the
		// RequestCallBack below.
		HttpUtils util = new HttpUtils(); // 数据来源HttpUtils，框架自带的

		RequestParams params = new RequestParams();
		searchContent = seekcontent_et.getText().toString();
		params.addBodyParameter("indexCondition", searchContent);
		params.addBodyParameter("pageSize", pageSize);
		// The page goes out as a string body parameter, like pageSize.
		params.addBodyParameter("page", page + "");
		System.out.println("===page===" + page + "===pageSize===="+pageSize);

		util.send(HttpRequest.HttpMethod.POST,
				"http://api.example//mall/goods/getMaterialIndexCondition.htm", params, new RequestCallBack<String>() {

					// Example: a pull-up from page 2 sends page 3 and fails here, so page drops
					// back to 2 and the next pull-up asks for page 3 again. A failed search or
					// pull-down leaves page as it is.
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "请求网络失败",
								Toast.LENGTH_SHORT).show();
						System.out.println("请求错误代码" + error.getExceptionCode());
						// 上拉加载失败：退回页码，下次上拉仍加载这一页
						if (isLoadMore) {
							page--;
							isLoadMore = false;
						}
					}

					// The raw reply string is handed to parseJson, which does all the list
					// building and page bookkeeping.
					public void onSuccess(ResponseInfo<String> info) {
						String jsonString = info.result;
						System.out.println("------搜索接口返回的数据------"
								+ jsonString);

						parseJson(jsonString);
					}

				});
	}

	/**
	 * 解析json数据，给控件赋值
	 *
	 * @param jsonString
	 */
	public void parseJson(String jsonString) {

		Gson gson = new Gson();
		// A resultFlg of 1 means the search succeeded; any other flag goes to the else branch
		// further down.
		searchBean = gson.fromJson(jsonString, SearchBean.class);
		if (searchBean.resultFlg == 1) {
			if (searchBean.resultData != null) {
				// If both lists are absent: on page 1 nothing was found and the list is left empty;
				// after a pull-up the page++ is undone, a toast is shown, and the list stays as it is.
				if (searchBean.resultData.activeList == null && searchBean.resultData.goodsList == null) {
					if (!isLoadMore) {
						goodsListView.setAdapter(null);
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						return;
					}
					page--;
					isLoadMore = false;
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					return;
				}
				// Later pages append to the existing lists. Page 1 replaces them, so repeated
				// searches do not stack results; a later page with no list before it starts one.
				if (page > 1 && goodsList != null) {
					/*
					 * 添加两个循环，第一个循环用来给activeList赋数据，第二个循环给goodsList赋数据
					 *
					 */
					if (searchBean.resultData.activeList != null) {
						// Active items are added first and regular goods after them, so goodsList
						// and idList stay index-aligned; active items take their id from goodsId,
						// regular goods from id.
						for (int i = 0; i < searchBean.resultData.activeList
								.size(); i++) {
							String img = searchBean.resultData.activeList.get(i).logoUrl;
							String name = searchBean.resultData.activeList.get(i).goodsName;
							String huoDaoFu = searchBean.resultData.activeList.get(i).isDelivery;
							String price = searchBean.resultData.activeList.get(i).sellPrice;
							String id = searchBean.resultData.activeList.get(i).goodsId;
							// An isDelivery of "1" becomes the 包邮 label, and any other value shows
							// no label.
							if (huoDaoFu.equals("1")) {
								huoDaoFu = "包邮";
							} else {
								huoDaoFu = "";
							}
							// The price comes back as a string and is parsed to a double for the
							// row.
							double price_double = Double.parseDouble(price);
							goods_LV = new Goods_LV(img, name, huoDaoFu,
									price_double);
							goodsList.add(goods_LV); // ===加载listView中的数据
							idList.add(id);
						}
					}
					if (searchBean.resultData.goodsList != null) {
						for (int i = 0; i < searchBean.resultData.goodsList
								.size(); i++) {
							String img = searchBean.resultData.goodsList.get(i).logoUrl;
							String name = searchBean.resultData.goodsList.get(i).goodsName;
							String huoDaoFu = searchBean.resultData.goodsList.get(i).isDelivery;
							String price = searchBean.resultData.goodsList.get(i).sellPrice;
							String id = searchBean.resultData.goodsList.get(i).id;
							if (huoDaoFu.equals("1")) {
								huoDaoFu = "包邮";
							} else {
								huoDaoFu = "";
							}
							double price_double = Double.parseDouble(price);
							goods_LV = new Goods_LV(img, name, huoDaoFu,
									price_double);
							goodsList.add(goods_LV); // ===加载listView中的数据
							idList.add(id);
						}
					}

				} else {
					// 此判断使代码可以重复点击，不报错，并以此为基准给listView动态添加、加载数据
					goodsList = new ArrayList<Goods_LV>();
					idList = new ArrayList<String>();

					if (searchBean.resultData.activeList != null) {
						for (int i = 0; i < searchBean.resultData.activeList
								.size(); i++) {
							String img = searchBean.resultData.activeList.get(i).logoUrl;
							String name = searchBean.resultData.activeList.get(i).goodsName;
							String huoDaoFu = searchBean.resultData.activeList.get(i).isDelivery;
							String price = searchBean.resultData.activeList.get(i).sellPrice;
							String id = searchBean.resultData.activeList.get(i).goodsId;
							if (huoDaoFu.equals("1")) {
								huoDaoFu = "包邮";
							} else {
								huoDaoFu = "";
							}
							double price_double = Double.parseDouble(price);
							goods_LV = new Goods_LV(img, name, huoDaoFu,
									price_double);
							goodsList.add(goods_LV); // ===加载listView中的数据
							idList.add(id);
						}
					}
					// Regular goods follow the active items here as well, so the order on page 1
					// matches the order used when appending later pages.
					if (searchBean.resultData.goodsList != null) {
						for (int i = 0; i < searchBean.resultData.goodsList
								.size(); i++) {
							String img = searchBean.resultData.goodsList.get(i).logoUrl;
							String name = searchBean.resultData.goodsList.get(i).goodsName;
							String huoDaoFu = searchBean.resultData.goodsList.get(i).isDelivery;
							String price = searchBean.resultData.goodsList.get(i).sellPrice;
							String id = searchBean.resultData.goodsList.get(i).id;
							if (huoDaoFu.equals("1")) {
								huoDaoFu = "包邮";
							} else {
								huoDaoFu = "";
							}
							double price_double = Double.parseDouble(price);
							goods_LV = new Goods_LV(img, name, huoDaoFu,
									price_double);
							goodsList.add(goods_LV); // ===加载listView中的数据
							idList.add(id);
						}
					}
				}
				// Cleared only after a reply has been merged, so the next reply is taken as a
				// fresh search unless a new pull-up sets it again.
				isLoadMore = false;
			}
		} else {
			// Example: on a pull-up page went from 2 to 3 and the server sent a non-1 flag, so
			// page goes back to 2, the list keeps its rows, and the method returns before the
			// adapter is rebuilt.
			if (isLoadMore) {
				Toast.makeText(getApplicationContext(), "没有更多数据了",
						Toast.LENGTH_SHORT).show();
				// 多出来的数需要在上拉加载时用到，这里进行了处理,防止无效加1累计
				page--;

				isLoadMore = false;
				return;
			}
			// No match: the list is left empty, the old results are not shown again.
			goodsListView.setAdapter(null);
			Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT)
					.show();
			System.out.println("调用搜索接口的错误信息" + searchBean.resultMsg);
			return;
		}

		// A new adapter over the whole goodsList is built after every successful merge, so
		// appended rows appear together with the earlier pages.
		goodsListAdapter = new GoodsListAdapter(getApplicationContext(),
				goodsList); // 得到adapter
		goodsListView.setAdapter(goodsListAdapter); // 给listView添加adapter

		// 给控件设置条目监听
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
									int arg2, long arg3) {
				Intent intent = new Intent(SearchActivity.this,
						GoodsFirstPageActivity.class);
				intent.putExtra("goods_goods_fromwhich", "SearchActivity");
				// 将商品ID传过去（位置减去下拉刷新的头部）
				intent.putExtra("searchactivity_goods_id", idList.get(arg2 - 1));
				startActivity(intent);
			}

		});

	}

}
