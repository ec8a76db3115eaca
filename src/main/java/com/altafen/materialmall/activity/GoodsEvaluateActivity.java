/*
 * Shows the logged-in member's goods evaluations as a paged pull-to-refresh list, ten rows per
 * request. initData posts the current page number, and the callback passes the reply to parseJson.
 * parseJson either replaces the shared goodsEvaluateList with a new adapter, or appends to it for
 * later pages. Pull-down resets page to 1 and pull-up advances it and sets isLoadMore. If a
 * pull-up fails or returns nothing, page is stepped back and the flag is cleared. Tapping a row
 * opens GoodsFirstPageActivity with that row's goods id.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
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
import com.altafen.materialmall.bean.GoodsEvaluateBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.AutoScaleImageView3;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluateActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	/**
	 * Read from the shared preference key "id" in onCreate and sent as the userId body field on
	 * every page request.
	 */
	private String memberId;
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	/**
	 * Kept as a String because it goes straight into the request body; page is 1-based, and page 1
	 * always means a full reload.
	 */
	private String pageSize = "10";
	private int page = 1;
	private GoodsEvaluateBean goodsEvaluateBean;
	private List<GoodsEvaluateBean.GoodsEvaluateInfo> goodsEvaluateList;
	private MyEvaluateAdapter adapter;
	/**
	 * True only from a pull-up until its reply is handled, so the failure and no-data branches
	 * know to undo the page increment.
	 */
	private boolean isLoadMore = false;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluate);
		bitmapUtils = new BitmapUtils(this);
		// Must run after setContentView and before registerListener, because the listeners are
		// attached to the injected back_iv and pull_lv fields.
		ViewUtils.inject(this);
		memberId = SharedPreferencesUtil.read(this, "id");
		registerListener();
		initData();
	}

	/**
	 * Sends whatever page currently holds and never changes it on success; callers set page and
	 * isLoadMore before calling.
	 */
	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", memberId);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", pageSize);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://mall.example//mall/recommend/getEvaluate.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.printMsg("商品评价的json:" + responseInfo.result);
						parseJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToastInThread(GoodsEvaluateActivity.this, "网络连接异常");
						ToastUtils.printMsg("商品评价异常码:"+error.getExceptionCode());
						// 上拉加载失败：退回页码，下次上拉仍加载这一页
						if (isLoadMore) {
							page--;
							isLoadMore = false;
						}
					}
				});
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 */
	protected void parseJson(String json) {
		// Parse errors end up in the catch block, which leaves the list, adapter and page as they
		// were.
		try {
			Gson gson = new Gson();
			goodsEvaluateBean = gson.fromJson(json, GoodsEvaluateBean.class);
			if (goodsEvaluateBean != null) {
				// With flag "1", the reply is appended when page > 1 and an adapter exists;
				// otherwise it becomes the whole list. For example, a pull-up moves page from 1 to
				// 2 and a 10-item reply grows a 10-row list to 20.
				if ("1".equals(goodsEvaluateBean.resultFlg)) {
					if (page > 1 && adapter != null) {
						if (goodsEvaluateBean.resultData == null) {
							ToastUtils.showToastInThread(GoodsEvaluateActivity.this,
									"对不起，没有更多数据了！！！");
							page--;
							isLoadMore = false;
							return;
						}
						System.out.println(goodsEvaluateBean.resultData.size()
								+ "" + "我在这" + goodsEvaluateBean.resultData.size());
						goodsEvaluateList.addAll(goodsEvaluateBean.resultData);
						adapter.notifyDataSetChanged();
					} else {
						// A null resultData on a full reload becomes an empty list, so getCount
						// can still call size().
						goodsEvaluateList = goodsEvaluateBean.resultData != null ? goodsEvaluateBean.resultData
								: new ArrayList<GoodsEvaluateBean.GoodsEvaluateInfo>();
						System.out.println("adapter为空");
						// A new adapter is bound because the adapter reads the goodsEvaluateList
						// field, which was just reassigned.
						adapter = new MyEvaluateAdapter();
						pull_lv.setAdapter(adapter);
					}
					isLoadMore = false;
				}
				// Flag "0" during a pull-up means the next page is past the end, so it is rolled
				// back. On a reload it clears the list view instead.
				if ("0".equals(goodsEvaluateBean.resultFlg)) {
					// 没有更多数据
					if (isLoadMore) {
						ToastUtils.showToastInThread(this, "没有更多数据了");
						page--;
						isLoadMore = false;
						return;
					}
					pull_lv.setAdapter(null);
					ToastUtils.showToastInThread(this, "暂无数据");
				}
			}
		} catch (JsonSyntaxException e) {
			// Only JsonSyntaxException is caught here.
			e.printStackTrace();
			Log.v("wenchao", "数据解析异常!");
		}
	}

	private void registerListener() {
		back_iv.setOnClickListener(this);
		// Opens the goods page for the tapped row, tagging the intent with this activity's name as
		// its source.
		pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GoodsEvaluateActivity.this, GoodsFirstPageActivity.class);
				intent.putExtra("goods_goods_fromwhich", "GoodsEvaluateActivity");
				// the list view has a header row, so positions start at 1
				intent.putExtra("goodsevaluateactivity_goods_id", goodsEvaluateList.get(position-1).goodsId);
				startActivity(intent);
			}
		});
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Waits one second on a worker thread before sending. The indicator is closed on
				// the UI thread right after the request is started, not when its reply arrives.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Resetting to 1 makes parseJson take the replace branch instead of
						// appending.
						page = 1;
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
						// The page is advanced before sending so the request asks for the next
						// page. isLoadMore lets a failed or empty reply undo this.
						page = page + 1;
						isLoadMore = true;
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	/**
	 * Reads the outer goodsEvaluateList directly, so rows appended in parseJson appear after
	 * notifyDataSetChanged.
	 */
	public class MyEvaluateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			ToastUtils.printMsg("集合的size" + goodsEvaluateList.size());
			return goodsEvaluateList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsEvaluateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyEvaluateHolder myEvaluateHolder;
			View view;
			// A row is inflated only when there is no view to recycle. Its child views are cached
			// in the tag, so reused rows skip findViewById.
			if (convertView == null) {
				myEvaluateHolder = new MyEvaluateHolder();
				view = View.inflate(GoodsEvaluateActivity.this,
						R.layout.evaluate_item, null);
				myEvaluateHolder.goods_pic_iv = (AutoScaleImageView3) view
						.findViewById(R.id.goods_pic_iv);
				myEvaluateHolder.goods_describe_tv = (TextView) view
						.findViewById(R.id.goods_describe_tv);
				myEvaluateHolder.goods_property_tv = (TextView) view
						.findViewById(R.id.goods_property_tv);
				myEvaluateHolder.goods_price_tv = (TextView) view
						.findViewById(R.id.goods_price_tv);
				myEvaluateHolder.goods_evaluate_tv = (TextView) view
						.findViewById(R.id.goods_evaluate_tv);
				myEvaluateHolder.goods_count_tv = (TextView) view
						.findViewById(R.id.goods_count_tv);
				view.setTag(myEvaluateHolder);
			} else {
				myEvaluateHolder = (MyEvaluateHolder) convertView.getTag();
				view = convertView;
			}
			
			bitmapUtils.display(myEvaluateHolder.goods_pic_iv, goodsEvaluateList.get(position).logoUrl);
			myEvaluateHolder.goods_describe_tv.setText(goodsEvaluateList.get(position).goodsName);
			myEvaluateHolder.goods_property_tv.setText(goodsEvaluateList.get(position).goodsMainPro);
			// The price shown is unit amount times count, for example "12.5" and "3" give 37.5.
			// Both fields must be numeric strings, or the parse throws.
			double goodsAmount = Double.parseDouble(goodsEvaluateList.get(position).goodsAmout);
			long count = Long.parseLong(goodsEvaluateList.get(position).goodsCount);
			myEvaluateHolder.goods_price_tv.setText(goodsAmount*count+"");
			// The three checks run in order, so when several flags are "1" the last match wins and
			// 差评 takes priority.
			if(TextUtils.equals("1", goodsEvaluateList.get(position).favourableComment)){
				myEvaluateHolder.goods_evaluate_tv.setText("好评");
			}
			if(TextUtils.equals("1", goodsEvaluateList.get(position).neutralComment)){
				myEvaluateHolder.goods_evaluate_tv.setText("中评");
			}
			if(TextUtils.equals("1", goodsEvaluateList.get(position).negativeComment)){
				myEvaluateHolder.goods_evaluate_tv.setText("差评");
			}
			myEvaluateHolder.goods_count_tv.setText(goodsEvaluateList.get(position).goodsCount);
			return view;
		}
	}

	/**
	 * Holds the child views of one evaluate_item row; it is stored as that row's tag.
	 */
	class MyEvaluateHolder {
		AutoScaleImageView3 goods_pic_iv;
		TextView goods_describe_tv;
		TextView goods_property_tv;
		TextView goods_price_tv;
		TextView goods_evaluate_tv;
		TextView goods_count_tv;
	}
}
