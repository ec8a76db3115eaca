/*
 * Shows the member's trade records in a pull-to-refresh list, loading them from the server ten per
 * page. Pulling down resets page to 1 and reloads. Pulling up advances page and sets isLoadMore.
 * Both run on a worker thread after a one-second pause. initData posts memberId, page and
 * pageSize, and parseJson replaces the list with a new adapter for page 1 or appends to it for
 * later pages. When a later page yields no data, parseJson steps page back. page, isLoadMore and
 * tradeRecodeList are shared between the refresh threads and the response handling.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.altafen.materialmall.adapter.MyTradeRecordAdapter;
import com.altafen.materialmall.bean.TradeRecodeBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.List;

/**
 * 交易记录页面，加载数据，填充到adapter，主要是分页
 */
public class TradeRecordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;

	// 上下能拉的listview
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;

	// 交易记录实体的集合，存储从网络获取的集合，方便向page加载更多
	private List<TradeRecodeBean.TradeRecodeInfo> tradeRecodeList;

	// 交易记录的适配器
	private MyTradeRecordAdapter<TradeRecodeBean.TradeRecodeInfo> adapter;

	/** 每页数据数量 */
	private String pageSize = "10";

	/** 当前页面 */
	private int page = 1;
	/** id */
	private String memberId = "";

	/** 是否是加载更多 是true ,不是false */
	private boolean isLoadMore ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_record);
		ViewUtils.inject(this);
		memberId = SharedPreferencesUtil.read(TradeRecordActivity.this, "id");
		registerListener();
		initData();
	}

	private void initData() {

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		// page is sent as text, for example 3 becomes "3".
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("pageSize", pageSize);
		utils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/recommend/getBusinessList.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.printMsg("交易记录json" + responseInfo.result);
						parseJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.printMsg("交易记录异常码"+error.getExceptionCode());
						ToastUtils.showToastInThread(TradeRecordActivity.this, "网络连接失败");
					}
				});

	}

	protected void parseJson(String json) {
		Gson gson = new Gson();
		TradeRecodeBean bean = gson.fromJson(json, TradeRecodeBean.class);
		if (bean != null) {
			if ("1".equals(bean.resultFlg)) {
				
				// A page above 1 means this response answers a pull-up, and appending needs the
				// list and adapter from an earlier page-1 response. If page 3 comes back without
				// data, page returns to 2, so the next pull-up asks for 3 again. The early return
				// leaves isLoadMore unchanged.
				if (page > 1) {
					if (bean.resultData==null) {//如果没有数据了
						ToastUtils.showToastInThread(TradeRecordActivity.this, "对不起，没有更多数据了！！！");
						page--;
						return;
					}
					System.out.println(bean.resultData.size()+"我在这"+bean.resultData.size());
					tradeRecodeList.addAll(bean.resultData);
					adapter.notifyDataSetChanged();

				} else {

					// A page-1 response replaces the list and builds a fresh adapter, which drops
					// any pages appended before a pull-down. If resultData is null here, the list
					// stays null and the next pull-up asks for page 1 again.
					tradeRecodeList = bean.resultData;

					System.out.println("adapter为空");
					adapter = new MyTradeRecordAdapter<>(TradeRecordActivity.this,
							tradeRecodeList, "");
					pull_lv.setAdapter(adapter);

				}
				isLoadMore = false;
				
			}
			// On flag "0", a pending load-more rolls the page counter back. Otherwise the list is
			// emptied by removing its adapter.
			if ("0".equals(bean.resultFlg)) {// 当下拉到没数据时

				if (isLoadMore) {
					ToastUtils.showToastInThread(TradeRecordActivity.this, "没有更多数据了");
					page--;
					isLoadMore = false;
				} else {
					pull_lv.setAdapter(null);
					ToastUtils.showToastInThread(TradeRecordActivity.this, "暂无数据");
				}
			}
		}

	}

	private void registerListener() {
		back_iv.setOnClickListener(this);
		// 设置下拉刷新即加载更多
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新和上拉加载更多的监听回调
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// page is reset before the request so that the response is handled as a
						// first page.
						page = 1;
						initData();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// send returns without waiting for the response, so the indicator
								// stops right after the request goes out, before any data arrives.
								pull_lv.onRefreshComplete();
								System.out.println("下拉刷新");
							}
						});

					}
				}).start();
			}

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
						// If nothing has loaded yet, this asks for page 1 again with isLoadMore
						// false. Otherwise page 2 follows page 1, and isLoadMore becomes true.
						page = tradeRecodeList == null ? 1 : page + 1;// 第一页没有加载到时先加载第一页
						isLoadMore = tradeRecodeList != null;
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}

	}
}
