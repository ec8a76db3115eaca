/*
 * Shows the logged-in member's shopping cart, loaded page by page from the server, and lets the
 * user select rows, see the total of the selected rows, switch to edit mode and check out. On
 * resume the member id is read; viewShoppingCart then POSTs the page, and parseViewShopCarJson
 * fills four lists that share one index per row (goodsList, cartGoodsInfoList, idList,
 * goodsIdList). A new ShopCarAdapter is then built and selectStatus resets the totals. Row clicks
 * come back through the adapter callback, which updates positionList, sumPrice and selectedNum.
 * getSendList turns positionList into order JSON. Paging state (page, allPageGoodsNum, isLoadMore)
 * is shared by the refresh threads and the request callbacks, and per-row check and delete flags
 * live in ShopCarAdapter's static maps.
 */
package com.altafen.materialmall.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.FirmOrderActivity;
import com.altafen.materialmall.activity.GoodsFirstPageActivity;
import com.altafen.materialmall.activity.MainActivity;
import com.altafen.materialmall.adapter.ShopCarAdapter;
import com.altafen.materialmall.bean.GoodsInfo;
import com.altafen.materialmall.bean.GoodsList;
import com.altafen.materialmall.bean.ShopCarBean;
import com.altafen.materialmall.bean.ShopCart;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpListUtil;
import com.altafen.materialmall.util.SpUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentShoppingCart extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView and used as the Toast context in onResume, onClick and the request
	 * failure path.
	 */
	private MainActivity mainActivity;

	

	
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	/**
	 * True is normal mode and false is edit mode. It is passed to the adapter through
	 * setEditStatus, and onClick checks it to refuse select-all while editing.
	 */
	private boolean notEditing = true;
	
	private ShopCart shopCart;
	/**
	 * Scratch fields that the parse loops overwrite for each item. After a load they hold only the
	 * last item's values.
	 */
	public List<ShopCart.CartGoods> shopCartList;
	public String goodsImage;
	public long shopCartId;
	public String goodsName;
	public String goodsPro;
	public long goodsNum;
	public double goodsPrice;
	public double singlePrice;
	/**
	 * Rows bound to the adapter. Index i here matches index i in cartGoodsInfoList, idList,
	 * goodsIdList and allPositionList. It is rebuilt when page is 1 and appended to on later
	 * pages.
	 */
	private List<ShopCarBean> goodsList;
	public ShopCarAdapter shopCarAdapter;
	
	public String goodsId;
	public String context;
	public String fullMoney;
	public String supMoney;
	public String salesPromotionId;
	public String memberID;
	public List<GoodsInfo> cartGoodsInfoList;// 存储商品信息
	public List<Long> idList;// 存储购物车ID

	/**
	 * Created once and cleared in place on a first-page load, so the item-click listener always
	 * reads the current list.
	 */
	public List<String> goodsIdList = new ArrayList<String>();// 商品ID列表

	@ViewInject(R.id.iv_select_all)
	private CheckBox iv_select_all;// 全选

	public boolean selectAllFlag;// 是否全选的布尔值
	/**
	 * Adapter positions of the checked rows, in the order they were checked. selectStatus
	 * recreates it and getSendList reads it.
	 */
	public List<Integer> positionList;
	public GoodsList goodsInfoList;
	/**
	 * Every loaded position, 0 to n-1. Select-all copies it into positionList.
	 */
	public List<Integer> allPositionList;
	public int selectedNum = 0;// 选中商品的个数
	private String totalPrice;
	/**
	 * Running total of the checked rows. Row clicks add or subtract each row's subtotal.
	 */
	public double sumPrice;
	@ViewInject(R.id.tv_money)
	public TextView tv_money;// 金额
	@ViewInject(R.id.tv_balance)
	public TextView balance;// 结算
	
	@ViewInject(R.id.listview_shop_car)
	private PullToRefreshListView listview_shop_car;
	/**
	 * page is 1-based and is sent to the server together with pageSize on every request.
	 */
	public int pageSize = 10;
	public int page = 1;
	/**
	 * Each pull-up adds pageSize, so it equals (page-1)*pageSize. For example, on page 3 it is 20,
	 * the list position of the first row on that page.
	 */
	private int allPageGoodsNum = 0;// 之前各页已加载的商品个数
	/**
	 * Set by pull-up so that the failure and no-data paths roll back page and allPageGoodsNum. It
	 * is cleared once a result is handled.
	 */
	private boolean isLoadMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shop_car, null);
		// Fills the @ViewInject fields from the inflated view. This must run before
		// registerListener, which dereferences those views.
		ViewUtils.inject(this, v);
		mainActivity = (MainActivity) getActivity();
		registerListener();

		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// An empty id means no member is logged in. In that case only a toast is shown and no
		// request is sent. The cart is reloaded on every resume with the current page value.
		memberID = SharedPreferencesUtil.read(getActivity(), "id");
		if(memberID.equals("")){
			Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			viewShoppingCart();
		}
	}
	

	private void registerListener() {
		tv_edit.setOnClickListener(this);
		iv_select_all.setOnClickListener(this);
		balance.setOnClickListener(this);
		
		listview_shop_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),GoodsFirstPageActivity.class);
				// The pull-to-refresh list puts its loading header at position 0, so the row index
				// is position-1. For example, a click on the first cart row arrives as position 1
				// and reads goodsIdList.get(0).
				intent.putExtra("id_intentto_goodshome", ""+ goodsIdList.get(position-1));
				intent.putExtra("goods_goods_fromwhich", "FragmentShoppingCart");
				startActivity(intent);
			}
		});
		
		
		// BOTH turns on pull-down (reload) and pull-up (next page). The label proxies below
		// address the header with (true,false) and the footer with (false,true).
		listview_shop_car.setMode(PullToRefreshBase.Mode.BOTH);
		// 对两个方向上的刷新下拉、上拉提示语的设置
		ILoadingLayout startLabels = listview_shop_car.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 下拉刷新提示
		startLabels.setRefreshingLabel("正在刷新");// 正在刷新时的提示
		startLabels.setReleaseLabel("松开刷新更多");// 释放之后的提示
		ILoadingLayout endLabels = listview_shop_car.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载");// 上拉加载更多提示
		endLabels.setRefreshingLabel("正在加载");// 正在刷新时提示
		endLabels.setReleaseLabel("松开加载更多");
		listview_shop_car.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The background thread waits one second and then sends the request.
				// HttpUtils.send is asynchronous, so onRefreshComplete runs on the UI thread right
				// after the request is sent, not after the response arrives.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Going back to page 1 makes the parser rebuild every list instead of
						// appending to them.
						page = 1;
						allPageGoodsNum=0;
						viewShoppingCart();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listview_shop_car.onRefreshComplete();
								// 下拉刷新时取消全选与总金额
								iv_select_all.setChecked(false);
								// selectAllFlag is copied from the checkbox so the two stay in
								// step after the reset.
								selectAllFlag = iv_select_all.isChecked();
								totalPrice = "0.00";
								tv_money.setText(totalPrice);
								System.out.println("---下拉刷新---");
							}
						});
					}
				}).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Advances to the next page. For example, going from page 1 to page 2
						// makes allPageGoodsNum 10, the position where the new rows start.
						page += 1;
						allPageGoodsNum += pageSize;
						isLoadMore=true;
						viewShoppingCart();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listview_shop_car.onRefreshComplete();
								System.out.println("----上拉加载---");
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
		// 编辑
		case R.id.tv_edit:
			// memberID is read in onResume. Edit mode is refused while nobody is logged in.
			if(memberID.equals("")){
				Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			// Selection and edit mode are exclusive, so edit mode can only be toggled when nothing
			// is checked.
			if(iv_select_all.isChecked() || selectedNum != 0){
				Toast.makeText(getActivity(), "请取消商品的选中状态", Toast.LENGTH_SHORT).show();
				return;
			}
			toggleEditStatus();
			break;
			// 全选
		case R.id.iv_select_all:
			// The click has already flipped the checkbox, so it is unchecked again when the
			// fragment is in edit mode.
			if (notEditing == false) {
				Toast.makeText(getActivity(), "请取消商品的编辑状态", Toast.LENGTH_SHORT)
						.show();
				iv_select_all.setChecked(false);
				break;
			}
			
			selectAll();

			break;

		case R.id.tv_balance:
			getSendList();
			break;
		}

	}

	/** 切换条目的编辑状态 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void toggleEditStatus() {

		// Entering edit mode sets the delete flag for every loaded row in the adapter's static map
		// before the refresh. When the list is null or empty nothing changes and notEditing stays
		// true.
		if (notEditing == true) {
			if (null != goodsList && goodsList.size() > 0) {
				for (int i = 0; i < goodsList.size(); i++) {
					ShopCarAdapter.getIsDelete().put(i, true);
				}
				// 调用数据更新
				dataChanged();
				notEditing = false;// 变成false后为可编辑状态
				shopCarAdapter.setEditStatus(notEditing);
			}
		} else {

			// Leaving edit mode clears the delete flag for every loaded row.
			for (int i = 0; i < goodsList.size(); i++) {
				ShopCarAdapter.getIsDelete().put(i, false);
			}
			dataChanged();
			notEditing = true;
			shopCarAdapter.setEditStatus(notEditing);
		}

	}

	public void selectAll() {
		// The checkbox has already been toggled by the click, so its new state decides whether
		// rows are checked or cleared.
		selectAllFlag = iv_select_all.isChecked();
		if (selectAllFlag == true) {
			// Adds singlePrice*num for every row. For example, rows of 12.5×2 and 3×1 give 28.0,
			// which the "#####0.00" pattern formats as "28.00".
			sumPrice = 0.00;
			if (goodsList != null) {
				for (int i = 0; i < goodsList.size(); i++) {
					ShopCarAdapter.getIsSelected().put(i, true);
					
					// 商品单价乘以数量
					double everyPrice = goodsList.get(i).getSinglePrice()
							* goodsList.get(i).getNum();
					// 商品单价累加
					sumPrice += everyPrice;
				}
				//java精确格式化
				DecimalFormat myFormat = new DecimalFormat("#####0.00");
				
				totalPrice = myFormat.format(sumPrice);
				tv_money.setText(totalPrice);
				dataChanged();
				// 保存选中的商品数量
				selectedNum = goodsList.size();
				// 保存选中的商品的位置list
				positionList = new ArrayList<Integer>(allPositionList);

			} else {
				// Nothing is loaded, so the checkbox cannot stay checked.
				iv_select_all.setChecked(false);
			}

		} else {

			// Clears every checked flag and resets the total, the count and positionList.
			for (int i = 0; i < goodsList.size(); i++) {
				if (ShopCarAdapter.getIsSelected().get(i) == true) {
					ShopCarAdapter.getIsSelected().put(i, false);
				}
			}
			sumPrice = 0.00;
			tv_money.setText("" + sumPrice);
			dataChanged();
			// 保存选中的商品数量
			selectedNum = 0;
			// 保存选中的商品的位置list
			positionList.clear();

		}

	}

	// 查看购物车
	public void viewShoppingCart() {
		// Sends the member id, page and pageSize as form fields in a POST. The response goes to
		// parseViewShopCarJson.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberID);
		params.addBodyParameter("page", ""+page);
		params.addBodyParameter("pageSize", ""+pageSize);
		String url = "http://mall.example//mall/shopCar/getSeeShopCar.htm";
		http.send(HttpRequest.HttpMethod.POST,
				url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mainActivity, "请求网络失败", Toast.LENGTH_SHORT).show();
						// Only a failed pull-up rolls back the paging state. For example, a failed
						// request for page 3 returns page to 2 and allPageGoodsNum from 20 to 10,
						// so the next pull-up asks for page 3 again.
						if(isLoadMore){// 上拉加载失败则退回页码
							page--;
							allPageGoodsNum -= pageSize;
							isLoadMore=false;
						}
						Log.e("请求错误代码", error.getExceptionCode() + "");
					}

					@SuppressLint("CommitPrefEdits")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						System.out.println("----查看购物车返回Json----" + json);
						parseViewShopCarJson(json);
					}
				});
	}

	// 解析购物车Json
	public void parseViewShopCarJson(String json) {
		// Only resultFlg "1" is treated as data. Any other flag ends up in the else branch, and a
		// null parse result only shows a toast.
		shopCart = new Gson().fromJson(json, ShopCart.class);
		System.out.println("---购物车返回数据的标志---" + (shopCart != null ? shopCart.resultFlg : null));
		
		if (shopCart != null ) {
			if("1".equals(shopCart.resultFlg)){
				// Later pages append to the existing lists. Page 1, including a reload, replaces
				// them.
				if(page>1){
					
					// A null result on a later page is treated as the end of the data, and page
					// and offset are rolled back.
					if(shopCart.resultData == null){
						Toast.makeText(getActivity(), "对不起，没有更多数据了！！！", Toast.LENGTH_SHORT).show();
						page--;
						allPageGoodsNum -= pageSize;
						return;
					}
					
					shopCartList = shopCart.resultData;
					if (shopCartList != null) {
						
						for (int i = 0; i < shopCartList.size(); i++) {
							// Positions continue from the page offset. For example, page 2 with an
							// offset of 10 adds positions 10 to 19.
							allPositionList.add(allPageGoodsNum+i);
							// 商品图片
							goodsImage = shopCartList.get(i).logoUrl;
							// 购物车ID
							shopCartId = shopCartList.get(i).id;
							// 商品名称
							goodsName = shopCartList.get(i).goodsName;
							// 商品属性 如规格 颜色
							goodsPro = shopCartList.get(i).goodsMainProperty;
							// 属性按空格分割，再用逗号连接
							String[] goodsPropList=goodsPro.split(" ");
							String addGoodsPro="";
							for (int j = 0; j < goodsPropList.length; j++) {
								addGoodsPro=addGoodsPro+","+goodsPropList[j];
							}
							// Each part is prefixed with a comma and then the first character is
							// dropped. For example, "Red XL" becomes ",Red,XL" and then "Red,XL".
							addGoodsPro=addGoodsPro.substring(1);
							
							// 商品数量
							goodsNum = shopCartList.get(i).goodsCount;
							// 商品价格
							goodsPrice = shopCartList.get(i).activePrice;
							// 商品单价
							singlePrice = shopCartList.get(i).singlePrice;
							// 商品ID
							goodsId = shopCartList.get(i).goodsId;
							// 商品详情
							context = shopCartList.get(i).context;
							// 商品促销属性Id
							salesPromotionId = shopCartList.get(i).salesPromotionId;
							// 商品促销属性
							fullMoney = shopCartList.get(i).fullMoney;
							// 商品促销属性
							supMoney = shopCartList.get(i).supMoney;

							// 转换为String
							String goodsPrice_toString = String
									.valueOf(goodsPrice);
							String goodsNum_toString = String.valueOf(goodsNum);

							// 商品信息封装成bean
							ShopCarBean goodsinfo = new ShopCarBean(goodsImage,
									goodsName, goodsPro, goodsNum, goodsPrice,
									"删除", singlePrice);
							// 商品信息加入集合
							goodsList.add(goodsinfo);

							// 生成确认订单时需要提交的信息的bean集合
							GoodsInfo goodsInfoBean = new GoodsInfo(
									goodsName, goodsImage, goodsPrice_toString,
									context, fullMoney, supMoney, goodsId,
									salesPromotionId, goodsNum_toString,
									addGoodsPro);

							// 订单信息加入集合
							cartGoodsInfoList.add(goodsInfoBean);
							// 购物车ID加入集合
							idList.add(shopCartId);
							// 商品ID加入集合
							goodsIdList.add(goodsId);

						}
						// 将集合放入到adapter
						 shopCarAdapter = new ShopCarAdapter(
								getActivity(), goodsList, idList);
						listview_shop_car.setAdapter(shopCarAdapter);
						// 保持在原来的位置
						  listview_shop_car.getRefreshableView().setSelection(allPageGoodsNum);

						// 将商品ID列表存入SharedPreference中
						try {
							// Serializes the full product-id list and stores it under
							// "shopcar_goodsid_list". An IOException is only logged.
							String list_shopcargoodsid=SpListUtil.List2String(goodsIdList);
							
							SpUtil.putString(getActivity(), "shopcar_goodsid_list", list_shopcargoodsid);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Each new adapter starts with nothing checked, so selectStatus resets the
						// totals and attaches the click callback again.
						selectStatus();
					}

				}else{
					
					// 商品信息集合
					shopCartList = shopCart.resultData;
					// 绑定数据时使用的列表
					goodsList = new ArrayList<ShopCarBean>();
					// 生成确认订单时需要提交的信息集合
					cartGoodsInfoList = new ArrayList<GoodsInfo>();
					// 保存购物车ID
					idList = new ArrayList<Long>();
					// Cleared instead of replaced, unlike the other lists, so the item-click
					// listener keeps reading this same object.
					goodsIdList.clear();
					allPositionList=new ArrayList<Integer>();
					if (shopCartList != null) {
						
						for (int i = 0; i < shopCartList.size(); i++) {
							allPositionList.add(i);

							// 商品图片
							goodsImage = shopCartList.get(i).logoUrl;
							// 购物车ID
							shopCartId = shopCartList.get(i).id;
							// 商品名称
							goodsName = shopCartList.get(i).goodsName;
							// 商品属性 如规格 颜色
							goodsPro = shopCartList.get(i).goodsMainProperty;
							// 属性按空格分割，再用逗号连接
							String[] goodsPropList=goodsPro.split(" ");
							String addGoodsPro="";
							for (int j = 0; j < goodsPropList.length; j++) {
								// In this branch each part is followed by a comma and nothing is
								// trimmed. For example, "Red XL" becomes "Red,XL,".
								addGoodsPro=addGoodsPro+goodsPropList[j]+",";
							}

							// 商品数量
							goodsNum = shopCartList.get(i).goodsCount;
							// 商品价格
							goodsPrice = shopCartList.get(i).activePrice;
							// 商品单价
							singlePrice = shopCartList.get(i).singlePrice;
							// 商品ID
							goodsId = shopCartList.get(i).goodsId;
							// 商品详情
							context = shopCartList.get(i).context;
							// 商品促销属性Id
							salesPromotionId = shopCartList.get(i).salesPromotionId;
							// 商品促销属性
							fullMoney = shopCartList.get(i).fullMoney;
							// 商品促销属性
							supMoney = shopCartList.get(i).supMoney;

							// 转换为String
							String goodsPrice_toString = String
									.valueOf(goodsPrice);
							String goodsNum_toString = String.valueOf(goodsNum);

							// 商品信息封装成bean
							ShopCarBean goodsinfo = new ShopCarBean(goodsImage,
									goodsName, goodsPro, goodsNum, goodsPrice,
									"删除", singlePrice);
							// 商品信息加入集合
							goodsList.add(goodsinfo);

							// 生成确认订单时需要提交的信息的bean集合
							GoodsInfo goodsInfoBean = new GoodsInfo(
									goodsName, goodsImage, goodsPrice_toString,
									context, fullMoney, supMoney, goodsId,
									salesPromotionId, goodsNum_toString,
									addGoodsPro);
							System.out.println("-----传入确认订单的商品属性-----"+goodsPro);

							// 订单信息加入集合
							cartGoodsInfoList.add(goodsInfoBean);
							// 购物车ID加入集合
							idList.add(shopCartId);
							// 商品ID加入集合
							goodsIdList.add(goodsId);

						}
						// 将集合放入到adapter
						 shopCarAdapter = new ShopCarAdapter(
								getActivity(), goodsList, idList);
						listview_shop_car.setAdapter(shopCarAdapter);
						// 将商品ID列表存入SharedPreference中
						try {
							String list_shopcargoodsid=SpListUtil.List2String(goodsIdList);
							
							SpUtil.putString(getActivity(), "shopcar_goodsid_list", list_shopcargoodsid);
						} catch (IOException e) {
							e.printStackTrace();
						}
						selectStatus();
					}
					
				}
				
				// 数据加载完成，重置上拉加载标志
				isLoadMore=false;
			}else {
				
				// 上拉加载时没有数据则退回页码
				if(isLoadMore){
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					page--;
					allPageGoodsNum -= pageSize;
					isLoadMore=false;
					return;
				}
				// Only the view's adapter is removed. The data lists and the shopCarAdapter field
				// keep their previous contents.
				listview_shop_car.setAdapter(null);
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Toast.makeText(getActivity(), "购物车为空", Toast.LENGTH_SHORT).show();
		}
	}

	// CheckBox选中状态的检测
	public void selectStatus() {
		// Called after every new adapter is built. It starts a fresh positionList, zeroes the
		// total and count, gives the adapter a back-reference to this fragment, and registers the
		// row callback.
		positionList = new ArrayList<Integer>();
		// 新的适配器里没有选中的商品，总金额与全选随之清零
		sumPrice = 0.00;
		selectedNum = 0;
		tv_money.setText("0.00");
		iv_select_all.setChecked(false);
		selectAllFlag = false;
		shopCarAdapter.fragmentShoppingCart = this;
		shopCarAdapter
				.setmItemOnClickListener(new ShopCarAdapter.ItemOnClickListener() {

					@Override
					public void itemOnClickListener(String singleTotal,
							boolean isChecked, int position) {
						// singleTotal is the row subtotal as a string, parsed and added to or
						// subtracted from sumPrice. Comparing selectedNum with the row count keeps
						// the select-all box in step. For example, with 3 rows, checking the third
						// makes selectedNum 3 and the box becomes checked.
						if (isChecked == true) {
							// 保存选中的商品的位置list
							positionList.add(position);
							// 计算价格
							double everyPrice = Double.valueOf(singleTotal);
							sumPrice = sumPrice + everyPrice;
							//精确格式
							DecimalFormat myFormat = new DecimalFormat("#####0.00");
							String Price = myFormat.format(sumPrice);
							tv_money.setText(Price);
							// 保存选中的商品数量
							selectedNum++;
							// 判断是否已全部选中
							if (selectedNum < goodsList.size()) {
								iv_select_all.setChecked(false);
								selectAllFlag = false;
							} else {
								iv_select_all.setChecked(true);
								selectAllFlag = true;
							}

						} else {
							// 移除取消选中的位置
							positionList.remove((Object) position);
							// 计算价格
							double everyPrice = Double.valueOf(singleTotal);
							sumPrice = sumPrice - everyPrice;
							//精确格式
							DecimalFormat myFormat = new DecimalFormat("#####0.00");
							String Price = myFormat.format(sumPrice);
							tv_money.setText(Price);
							// 保存选中的商品数量
							selectedNum--;
							// 判断是否已全部选中
							if (selectedNum < goodsList.size()) {
								iv_select_all.setChecked(false);
								selectAllFlag = false;
							} else {
								iv_select_all.setChecked(true);
								selectAllFlag = true;
							}
						}
					}
				});
	}

	public void getSendList() {
		// Builds the payload for the order screen. FieldNamingPolicy.IDENTITY makes the JSON keys
		// match the Java field names, and the JSON goes to FirmOrderActivity as the "jsonStr"
		// extra.
		goodsInfoList = new GoodsList();
		if(memberID.equals("")){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Each position indexes cartGoodsInfoList, and the order in which rows were checked is
		// kept. For example, positionList [2,0] sends row 2 and then row 0.
		if (null != positionList && positionList.size() != 0) {
			goodsInfoList.goodsList = new ArrayList<GoodsInfo>();
			for (int i = 0; i < positionList.size(); i++) {
				// 按选中的位置取出对应的订单信息
				goodsInfoList.goodsList.add(cartGoodsInfoList.get(positionList
						.get(i)));
			}

			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
					.create();
			String jsonStr = gson.toJson(goodsInfoList);

			Intent intent = new Intent(getActivity(), FirmOrderActivity.class);
			intent.putExtra("jsonStr", jsonStr);
			startActivity(intent);

		} else {
			// Fallback when no positions are recorded but select-all is on: every loaded row is
			// sent in list order.
			if (selectAllFlag == true) {
				goodsInfoList.goodsList = new ArrayList<GoodsInfo>();
				for (int i = 0; i < cartGoodsInfoList.size(); i++) {
					goodsInfoList.goodsList.add(cartGoodsInfoList.get(i));
				}

				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
						.create();
				String jsonStr = gson.toJson(goodsInfoList);

				Intent intent = new Intent(getActivity(),
						FirmOrderActivity.class);
				intent.putExtra("jsonStr", jsonStr);
				startActivity(intent);

			} else {
				Toast.makeText(getActivity(), "没有商品", Toast.LENGTH_SHORT).show();
			}

		}
		
	}

	/** 更新数据 */
	private void dataChanged() {
		// 通知listView刷新
		shopCarAdapter.notifyDataSetChanged();
	}

	
}
