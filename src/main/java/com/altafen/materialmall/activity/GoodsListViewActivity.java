/*
 * Shows a paged, pull-to-refresh list of mall goods fetched by POST requests, with popups to
 * choose a sort order and an attribute filter. onCreate reads the city name and the launching
 * intent's extras (goodsKindFlag and an id) and then asks for page 1. Every later request goes
 * through getGoodsListView with the stored sortValue and screenValue, and parseGoodsListViewJson
 * either rebuilds the list for page 1 or appends to it. The fields page and isLoadMore are shared
 * by the pull handlers, the network callbacks and the parser, which use them to choose between
 * replacing, appending and rolling a page back. Tapping a row opens a detail screen with the goods
 * id kept in idList alongside goodsList.
 */
package com.altafen.materialmall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.GoodsListAdapter;
import com.altafen.materialmall.bean.Goods_LV;
import com.altafen.materialmall.bean.MoreLvBean;
import com.altafen.materialmall.bean.ScreenBean;
import com.altafen.materialmall.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**物资商城商品列表页(listview集合)
 * */
public class GoodsListViewActivity extends Activity implements OnClickListener{
	@ViewInject(R.id.back_iv) private ImageView back_iv;
	@ViewInject(R.id.iv_search) private ImageView iv_search;
	@ViewInject(R.id.iv_fenlei) private ImageView iv_fenlei;
	@ViewInject(R.id.iv_reorder) private ImageView iv_reorder;
	@ViewInject(R.id.iv_screen) private ImageView iv_screen;
	@ViewInject(R.id.listview_goods)
	private PullToRefreshListView lv_goods;
	@ViewInject(R.id.tv_home_project_category)private TextView tv_home_project_category;
	@ViewInject(R.id.home_project_sort)private LinearLayout home_project_sort;//排序商品linearlayout
	@ViewInject(R.id.tv_home_project_sort)private TextView tv_home_project_sort;
	@ViewInject(R.id.home_project_edu)private LinearLayout home_project_edu;//筛选商品linearlayout
	@ViewInject(R.id.tv_home_project_edu)private TextView tv_home_project_edu;
	/**
	 * Scratch values for the item being parsed; each loop iteration overwrites them before
	 * building one Goods_LV.
	 */
	private int isDelivery;//0表示不包邮，1表示包邮
	private double sellPrice;//商品销售价
	private String goodsName;//商品名称
	private String logoUrl;//商品logo路径
	/**
	 * Set from the intent extra goods_kind_flag; "1" sends dataId, while "2", "3" and "4" send
	 * goodsKindId, each with the city as zoneCode.
	 */
	private String goodsKindFlag;//判断来自于哪类商品
	private String goodsKindId="";//传来的商品分类id
	private String dataId="";//推荐商品楼层中传来的id
	private String id;
	/**
	 * Goods ids in the same order as goodsList, so a row's position picks its id; page 1 replaces
	 * this list and later pages append to it.
	 */
	private List<String> idList;
	private String[] proValues;//筛选条件数组
	/**
	 * The row index in the sort popup maps to sortValue in showPopReorder.
	 */
	private String[] condition={"默认","销量","价格"};//排序条件数组
	private String delivery;//拼接显示的包邮信息字符串
	/**
	 * Stays "分类" unless a flag "3" intent supplies a name; onClick uses it to require a category
	 * before filtering.
	 */
	private String finalName="分类";//接收从三级列表传来的文本
	/**
	 * Next page to request; reset to 1 by refresh, sort and filter changes, raised by a pull-up,
	 * and lowered again when that load fails or returns no data. Example: at page 2 a pull-up
	 * sends page 3, and a failure brings it back to 2.
	 */
	private int page=1;//加载更多的页码
	private String pageSize="10";
	private GoodsListAdapter goodsListAdapter;
	private List<Goods_LV> goodsList;
	private Goods_LV goods_LV;
	private PopupWindow reorderPopupWindow;//排序弹出的PopupWindow
	private PopupWindow screenPopupWindow;//筛选弹出的PopupWindow
	private List<MoreLvBean.MoreGoods> moreList;//加载更多的Json解析集合
	private MoreLvBean moreLvBean;//加载更多的Json解析对象
	private ScreenBean screenBean;//商品筛选json解析对象
	private String cityName;
	/**
	 * Set only by a pull-up and cleared by the parser or a failed request, so those paths know
	 * whether to roll page back.
	 */
	private boolean isLoadMore;//是否正在加载更多
	private String proValue;//商品属性
	private List<String> proList;//商品属性集合
	/**排序方式(默认排序默认不传值，销量排序传值为1,价格排序传值为2)*/
	private String sortValue="";
	/**筛选条件(传值为所选属性全名)**/
	private String screenValue="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_goods_listview);
		// Injection has to run before registerListener, which dereferences the injected views.
		ViewUtils.inject(this);
		registerListener();
		cityName=SpUtil.getString(getApplicationContext(),"location_cityname","");
		// Extras are read before the first request, since getGoodsListView branches on
		// goodsKindFlag and sends goodsKindId or dataId.
		getIntentData();
		// The first load uses default sort and no filter, matching the initial empty sortValue and
		// screenValue.
		getGoodsListView("","");
		
	}
	private void registerListener(){
		back_iv.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_fenlei.setOnClickListener(this);
		iv_reorder.setOnClickListener(this);
		iv_screen.setOnClickListener(this);
		// BOTH enables pulling down from the top to reload and pulling up from the bottom to load
		// the next page.
		lv_goods.setMode(Mode.BOTH);
		//设置下拉刷新标签
		lv_goods.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		lv_goods.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		lv_goods.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新更多");
		//设置上拉加载
		lv_goods.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv_goods.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		lv_goods.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		lv_goods.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Work runs on a new thread after a one-second pause; the indicator is stopped on
				// the UI thread once the request has been sent, without waiting for the response.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Resetting to 1 makes the parser rebuild the list instead of appending.
						page=1;
						getGoodsListView(sortValue,screenValue);
						runOnUiThread(new Runnable() {
							public void run() {
								lv_goods.onRefreshComplete();
							}
						});
					}
				}).start();	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new Thread(new Runnable() {			
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The page is advanced before the request and isLoadMore marks it, so a
						// failure or an empty answer can step back.
						page=page+1;
						isLoadMore=true;
						getGoodsListView(sortValue,screenValue);
						runOnUiThread(new Runnable() {
							public void run() {
								//停止刷新操作
								lv_goods.onRefreshComplete();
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
		case R.id.iv_search:
			startActivity(new Intent(this,SearchActivity.class));
			break;
		case R.id.iv_fenlei:
			startActivity(new Intent(this,MaterialCategoryActivity.class));
			break;
		case R.id.iv_reorder:
			showPopReorder();
			break;
		case R.id.iv_screen:
			// Filtering needs a category: it is allowed when a name came from the intent or the
			// list was opened with flag "2"; otherwise the user is asked to pick one.
			if(finalName.equals("分类")&&!goodsKindFlag.equals("2")){
				Toast.makeText(getApplicationContext(), "请选择分类", Toast.LENGTH_SHORT).show();
			}else{
				showPopScreen();
			}
			break;
		default:
			break;
		}	
	}
	//点击排序显示排序方式
	public void showPopReorder(){
		View contentView=LayoutInflater.from(this).inflate(R.layout.popwindow_reorder_screen, null);//获取看到的view
		ListView lv_reorder_screen=(ListView)contentView.findViewById(R.id.lv_reorder_screen);
		// Width 120 pixels, focusable; with outside touch and a background drawable set, a tap
		// outside dismisses it.
		reorderPopupWindow=new PopupWindow(contentView,120,LayoutParams.WRAP_CONTENT,true);
		View rooView=LayoutInflater.from(this).inflate(R.layout.activity_goods_listview, null);//获取根view
		reorderPopupWindow.setOutsideTouchable(true);
		reorderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//显示的位置
		reorderPopupWindow.showAsDropDown(home_project_sort);
		//排序条件数组
		List<String> list=new ArrayList<String>();
		for(int x=0; x<condition.length;x++){
			list.add(condition[x]);
		}
		lv_reorder_screen.setAdapter(new ArrayAdapter<>(this, R.layout.item_condition, R.id.tv_condition, list));
		lv_reorder_screen.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any new sort restarts from page 1 and keeps the current filter; for example,
				// tapping "价格" sets sortValue to "2" and requests page 1 sorted by price.
				page=1;
				if(position==0){
					sortValue="";
					tv_home_project_sort.setText("默认");
					getGoodsListView(sortValue,screenValue);
				}else if(position==1){
					sortValue="1";
					tv_home_project_sort.setText("销量");
					getGoodsListView(sortValue,screenValue);
				}else if(position==2){
					sortValue="2";
					tv_home_project_sort.setText("价格");
					getGoodsListView(sortValue,screenValue);
				}
				reorderPopupWindow.dismiss();
			}	
		});	
	}
	//点击筛选显示筛选条件
	@SuppressLint("InlinedApi")
	public void showPopScreen(){
		View contentView=LayoutInflater.from(this).inflate(R.layout.popwindow_reorder_screen, null);//获取看到的view
		final ListView lv_reorder_screen=(ListView)contentView.findViewById(R.id.lv_reorder_screen);
		screenPopupWindow=new PopupWindow(contentView,120,LayoutParams.WRAP_CONTENT,true);
		View rooView=LayoutInflater.from(this).inflate(R.layout.activity_goods_listview, null);//获取根view	
		screenPopupWindow.setOutsideTouchable(true);
		screenPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//显示的位置
		screenPopupWindow.showAsDropDown(home_project_edu);
		HttpUtils utils=new HttpUtils();
		RequestParams params=new RequestParams();
		// Filter options are fetched for the chosen category each time the popup opens; the popup
		// list stays empty until the answer arrives.
		params.addBodyParameter("id", goodsKindId);
		System.out.println(goodsKindId+"三级列表中所选商品的ID");
		utils.send(HttpMethod.POST, "http://shop.example//mall/kinds/getKindsProperty.htm", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				System.out.println("-----商品筛选条件------"+json);
				Gson gson=new Gson();
				screenBean = gson.fromJson(json, ScreenBean.class);
				// resultFlg 0 means no options; otherwise resultData.proValue is a comma-separated
				// list, so "a,b" gives rows a and b, and a missing value gives the single row
				// "默认".
				if(screenBean!=null&&screenBean.resultFlg==0){
					Toast.makeText(getApplicationContext(), "无筛选条件", Toast.LENGTH_SHORT).show();
				}else{
					if(screenBean!=null&&screenBean.resultData!=null){
						proValue=screenBean.resultData.proValue;
						System.out.println("===商品属性==="+proValue);
						proList=new ArrayList<String>();
						if(proValue==null){
							proList.add("默认");
						}else{
							//弹出popWindow中显示的内容
							proValues=proValue.split(",");
							for(int x=0; x<proValues.length;x++){
								proList.add(proValues[x]);
							}
						}
						lv_reorder_screen.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.item_condition, R.id.tv_condition, proList));
						//实现popWindow中的点击事件
						lv_reorder_screen.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The tapped option text becomes mainPro for this request and
								// every later one, combined with the current sort.
								screenValue=proList.get(position);
								page=1;
								getGoodsListView(sortValue,screenValue);
								screenPopupWindow.dismiss();
								tv_home_project_edu.setText(screenValue);
							}	
						});
					}
				}
			}
		});
			
	}
	/**
	 * 获取商品列表
	 * */
	public void getGoodsListView( final String condition, final String mainPro){	
		HttpUtils utils=new HttpUtils();
		RequestParams params=new RequestParams();
		// Only flags "1" to "4" add a category or floor id; any other flag sends only paging, sort
		// and filter.
		if(goodsKindFlag.equals("1")){
			params.addBodyParameter("zoneCode", cityName);
			System.out.println("----传入更多的区域名称---"+cityName);
			params.addBodyParameter("dataId", dataId);
			System.out.println("===推荐商品楼层id==="+dataId);
		}else if(goodsKindFlag.equals("3")||goodsKindFlag.equals("4")){
			params.addBodyParameter("goodsKindId", goodsKindId);
			params.addBodyParameter("zoneCode", cityName);
			System.out.println("===goodsKindId==="+goodsKindId);
		}else if(goodsKindFlag.equals("2")){
			params.addBodyParameter("goodsKindId", goodsKindId);
			params.addBodyParameter("zoneCode", cityName);
			System.out.println("----传入热门分类的区域名称----"+cityName);
		}
		//添加分页内容
		params.addBodyParameter("page",""+page);
		params.addBodyParameter("pageSize",pageSize);
		//添加排序筛选条件
		params.addBodyParameter("condition",condition);
		params.addBodyParameter("mainPro", mainPro);
		utils.send(HttpMethod.POST, "http://shop.example//mall/goods/getMoreHotGoods.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
				Log.e("网络请求错误代码", ""+arg0.getExceptionCode());
				// 上拉加载失败：退回页码，下次上拉仍加载这一页
				if(isLoadMore){
					page--;
					isLoadMore=false;
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				parseGoodsListViewJson(json);
				System.out.println("------查看商品列表返回的数据======" + json.toString());
			}
		});	
	}
	/**
	 * 解析商品列表Json
	 * */
	public void parseGoodsListViewJson(String json){
		Gson gson=new Gson();
		moreLvBean=gson.fromJson(json, MoreLvBean.class);
		if(moreLvBean!=null){
			int resultFlg=moreLvBean.resultFlg;
			// resultFlg 1 is the only success code; anything else goes to the no-data handling
			// below.
			if(resultFlg==1){
				// When page is above 1, the results are appended to the existing goodsList and
				// idList, and the adapter is only notified. Until a first page has built
				// goodsList, idList and goodsListAdapter, the results build them as page 1 does.
				if(page>1&&goodsListAdapter!=null){//加载更多数据
					moreList = moreLvBean.resultData;
					// A null resultData on a later page leaves the list and page as they are and
					// only tells the user there is nothing more.
					if(moreList==null){
						Toast.makeText(getApplicationContext(), "没有更多商品", Toast.LENGTH_SHORT).show();
						
					}else{
					for(int x=0; x<moreList.size(); x++){
						goodsName=moreList.get(x).goodsName;
						id=moreList.get(x).id;
						idList.add(id);
						isDelivery=moreList.get(x).isDelivery;
						logoUrl=moreList.get(x).path;
						sellPrice=moreList.get(x).sellPrice;
						// isDelivery 0 shows as no free shipping; any other value shows as free
						// shipping.
						if(isDelivery==0){
							delivery="不包邮";
						}else{
							delivery="包邮";
						}
						goods_LV=new Goods_LV(logoUrl, goodsName, delivery, sellPrice);
						goodsList.add(goods_LV);
					}
					goodsListAdapter.notifyDataSetChanged();
                    // The listener is set again with the same body; position is taken as one past
                    // the idList index, so position 1 opens idList.get(0).
                    lv_goods.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									GoodsListViewActivity.this,
									GoodsFirstPageActivity.class);
							intent.putExtra("goods_listview_id",idList.get(position-1));
							intent.putExtra("goods_goods_fromwhich","GoodsListViewActivity");
							startActivity(intent);
						}});
				}
				}else{//加载第一页数据
					// A fresh list and adapter replace the previous ones, dropping all earlier
					// pages.
					goodsList=new ArrayList<Goods_LV>();
					moreList = moreLvBean.resultData;
					if(moreList==null){
						Toast.makeText(getApplicationContext(), "没有更多商品", Toast.LENGTH_SHORT).show();
						
					}else{
					idList=new ArrayList<String>();
					for(int x=0; x<moreList.size(); x++){
						goodsName=moreList.get(x).goodsName;
						id=moreList.get(x).id;
						idList.add(id);
						isDelivery=moreList.get(x).isDelivery;
						logoUrl=moreList.get(x).path;
						sellPrice=moreList.get(x).sellPrice;
						if(isDelivery==0){
							delivery="不包邮";
						}else{
							delivery="包邮";
						}
						goods_LV=new Goods_LV(logoUrl, goodsName, delivery, sellPrice);
						goodsList.add(goods_LV);
					}
					goodsListAdapter=new GoodsListAdapter(getApplicationContext(), goodsList);
					lv_goods.setAdapter(goodsListAdapter);
					//商品列表点击事件
					lv_goods.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							Intent intent = new Intent(
									GoodsListViewActivity.this,
									GoodsFirstPageActivity.class);
							intent.putExtra("goods_listview_id",idList.get(position-1));
							intent.putExtra("goods_goods_fromwhich","GoodsListViewActivity");
							startActivity(intent);
						}
					});
					}	
				}
				// Cleared on every success, including an empty later page.
				isLoadMore=false;
			}else{
				// A failed later page undoes the page increase, so page 3 returns to 2 and the
				// next pull-up asks for 3 again; a failed first load empties the list view.
				if(isLoadMore){
					Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					page--;
					isLoadMore=false;
				}else{
					lv_goods.setAdapter(null);
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * 接收Intent传递的数据
	 * */
	public void getIntentData(){
		Intent intent=getIntent();
		// Without extras nothing is read, leaving goodsKindId and dataId empty and finalName as
		// "分类".
		if(intent.getExtras()!=null){
			goodsKindFlag=intent.getExtras().getString("goods_kind_flag");
			// Each flag reads its id from a different extra key; only flag "3" also gets a display
			// name, which becomes the category label and enables the filter popup.
			if(goodsKindFlag.equals("1")){
				dataId=intent.getExtras().getString("goods_data_id");
			}else if(goodsKindFlag.equals("2")){
				goodsKindId=intent.getExtras().getString("hot_goods_id");
			}else if(goodsKindFlag.equals("3")){
				goodsKindId=intent.getExtras().getString("id");
				finalName=intent.getExtras().getString("name");
				tv_home_project_category.setText(finalName);
			}else if(goodsKindFlag.equals("4")){
				goodsKindId=intent.getExtras().getString("bargingoods_kinds_id");
			}
		}
	}
}
