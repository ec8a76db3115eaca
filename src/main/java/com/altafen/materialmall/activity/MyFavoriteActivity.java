/*
 * Shows the member's favorited goods in a pull-to-refresh list with page-based loading, select-all
 * and batch delete. onCreate reads the member id and wires the listeners; onResume and each pull
 * gesture call initData, which POSTs memberId, page and pageSize and hands the reply to parseJson.
 * parseJson either replaces the list and adapter (page 1) or appends to myFavoriteList (later
 * pages), and rolls page back when no more data comes. The page and isLoadMore fields are shared
 * between the pull handlers and parseJson. The adapter reports selection changes back through the
 * handler and an item-state listener, and both keep check_iv in step with the selection.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.altafen.materialmall.adapter.MyFavoriteAdpter;
import com.altafen.materialmall.bean.MyFavoriteBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.List;

/**
 * 我的收藏界面
 */
public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	/** 是否全选 */
	@ViewInject(R.id.check_iv)
	private ImageView check_iv;
	/** 全选所在布局 */
	@ViewInject(R.id.select_all_rl)
	private RelativeLayout select_all_rl;
	/** 删除 */
	@ViewInject(R.id.delete_tv)
	private TextView delete_tv;
	/** Adapter */
	private MyFavoriteAdpter<MyFavoriteBean.MyFavoriteInfo> adapter;

	/** 会员id */
	private String memberId = "";

	/** 请求网络数据返回的集合 */
	private List<MyFavoriteBean.MyFavoriteInfo> myFavoriteList;

	/** 页数 */
	private int page = 1;
	/** 每一页显示的数据条数 */
	private String pageSize = "10";
	/**
	 * Set by pull-up before its request so parseJson can tell an empty later page (roll page back)
	 * from an empty first load (clear the list); reset once a reply is handled.
	 */
	private boolean isLoadMore = false;

	/**
	 * Given to the adapter in parseJson; message what 100 unticks select-all and empties the
	 * adapter's selection.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==100) {
				check_iv.setSelected(false);
				adapter.clearSelectedList();
			}
		}
	};

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		ViewUtils.inject(this);

		// The member id stored under "id" goes into every list request.
		memberId = SharedPreferencesUtil.read(this, "id");
		
		registerListener();
	}

	/**
	 * 获取网络数据
	 */
	private void initData() {
		HttpUtils utils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId",memberId);
		// page is sent as text; pull-down resets it to 1 and pull-up increments it before this
		// call.
		params.addBodyParameter("page",page+"");
		params.addBodyParameter("pageSize",pageSize);
		String url = "http://mall.example//mall/recommend/getHouse.htm";

		utils.send(HttpRequest.HttpMethod.POST, url, params ,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ToastUtils.printMsg("我的收藏json"+arg0.result);
				// Parsing runs in the success callback and updates the list view and adapter
				// directly.
				parseJson(arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToastInThread(MyFavoriteActivity.this, "网络连接失败");
				ToastUtils.printMsg("我的收藏异常码：" + arg0.getExceptionCode());
			}
		});
	}

	/**
	 * 解析json数据
	 * 
	 */
	protected void parseJson(String json) {
		MyFavoriteBean myFavoriteBean = new Gson().fromJson(json, MyFavoriteBean.class);

		// resultFlg "1" means the server returned data for this page.
		if (myFavoriteBean!=null&&"1".equals(myFavoriteBean.resultFlg)) {
			if (page>1) {
				if (myFavoriteBean.resultData==null) {
					ToastUtils.showToastInThread(MyFavoriteActivity.this, "对不起，没有更多数据了！！！");
					// Undo the pull-up increment so the next pull asks for the same page again,
					// e.g. a request for page 3 with no data sets page back to 2.
					page--;
					return;
				}
				System.out.println(myFavoriteBean.resultData.size()+"我在这"+myFavoriteBean.resultData.size());
				myFavoriteList.addAll(myFavoriteBean.resultData);
				adapter.notifyDataSetChanged();
			}else {
				// First page replaces the list reference and builds a new adapter on it; later
				// pages are appended to this list with addAll.
				myFavoriteList = myFavoriteBean.resultData;
				adapter = new MyFavoriteAdpter<MyFavoriteBean.MyFavoriteInfo>(this,myFavoriteList,"",handler);
				pull_lv.setAdapter(adapter);
			}
			isLoadMore = false;
		}
		// resultFlg "0" means no data: during load-more only page is rolled back, otherwise the
		// list view loses its adapter and shows nothing.
		if (myFavoriteBean!=null&&"0".equals(myFavoriteBean.resultFlg)) {
			if (isLoadMore) {
				ToastUtils.showToastInThread(MyFavoriteActivity.this, "没有更多数据了");
				page--;
				isLoadMore = false;
				return;
			}
			pull_lv.setAdapter(null);
			ToastUtils.showToastInThread(MyFavoriteActivity.this, "暂无数据");
		}

		// Registered after every parse so a newly built adapter also reports whether all items are
		// selected; adapter stays null until a page with resultFlg "1" arrives.
		if (adapter!=null) {
			adapter.setOnItemStateChanged(new MyFavoriteAdpter.OnItemStateChanged() {
				
				@Override
				public void onItemStateChanged(boolean isAllSelect) {
					System.out.println("isAllSelect:"+isAllSelect);
					check_iv.setSelected(isAllSelect);
				}
			});
		}
	}

	/**
	 * 监听事件
	 */
	private void registerListener() {
		back_iv.setOnClickListener(this);
		select_all_rl.setOnClickListener(this);
		delete_tv.setOnClickListener(this);

		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Waits one second off the UI thread, resets to page 1 and sends the asynchronous
				// request; the refresh indicator is closed on the UI thread right after sending.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						page=1;//从第一页开始加载数据
						initData();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pull_lv.onRefreshComplete();
								System.out.println("下拉刷新");
							}
						});
					}
				}).start();
			}
			// 上拉加载更多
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
						// page and isLoadMore are set before the request so parseJson appends the
						// reply or rolls back.
						page++;
						isLoadMore=true;
						initData();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								System.out.println("加载更多");
								pull_lv.onRefreshComplete();
							}
						});
					}
				}).start();
			}
		});
		//点击每一项点击事件
		pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MyFavoriteActivity.this,GoodsFirstPageActivity.class);
				
				// position is one ahead of the list index, so tapping the first item (position 1)
				// reads myFavoriteList index 0; its goods id is both saved to preferences and
				// passed as an extra.
				SpUtil.putString(MyFavoriteActivity.this, "recommend_goods_id", myFavoriteList.get(position-1).goodsId);
				intent.putExtra("goods_goods_fromwhich", "MyFavoriteActivity");
				intent.putExtra("myfavorite_goods_id", myFavoriteList.get(position-1).goodsId);
					
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一页
		case R.id.back_iv:
			finish();
			break;
			//点击全选
		case R.id.select_all_rl:
			// The current tick of check_iv decides whether this click clears or selects
			// everything.
			boolean isSelect = check_iv.isSelected();

			if (isSelect) {
				check_iv.setSelected(false);
				adapter.clearSelectedList();
				adapter.notifyDataSetChanged();
			} else {

				if (adapter == null) {
					return;
				}
				// Selection is rebuilt from empty and then every index is added, e.g. three items
				// select 0, 1 and 2.
				adapter.clearSelectedList();

				if (myFavoriteList != null && myFavoriteList.size() > 0) {

					for (int i = 0; i < myFavoriteList.size(); i++) {
						adapter.addSelected(i);
					}
					// Ticked only when the list has at least one item.
					check_iv.setSelected(true);
					adapter.notifyDataSetChanged();
				}
			}
			break;
			//点击删除
		case R.id.delete_tv:
			if (adapter != null) {
				// The adapter removes the selected favorites itself; the list is then redrawn.
				adapter.deleteMyFavorite();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	/**
	 * 刷新页面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads with the current page value on every resume, including the first start and each
		// return from the goods page.
		initData();
	}
}
