/*
 * Home screen fragment of the mall app that sizes its banner, carousel and hot-category areas from
 * the screen width and then fills them from three POST endpoints. onCreateView injects the views,
 * scales them and starts a single location request. onActivityCreated shows any cached carousel
 * JSON at once and then refreshes the carousel from the network. When a location arrives, the
 * listener stops the client, stores the city, asks for that city's hot categories, and only after
 * that succeeds calls getRecommendGoods to build the recommended-goods list.
 */
package com.altafen.materialmall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.AdActivity;
import com.altafen.materialmall.activity.CreationActivity;
import com.altafen.materialmall.activity.GoodIdeaActivity;
import com.altafen.materialmall.activity.GoodsListViewActivity;
import com.altafen.materialmall.activity.H5Activity;
import com.altafen.materialmall.activity.MainActivity;
import com.altafen.materialmall.activity.MaterialCategoryActivity;
import com.altafen.materialmall.activity.SearchActivity;
import com.altafen.materialmall.adapter.GVHomeAdapter;
import com.altafen.materialmall.adapter.GV_HotCategory_Adapter;
import com.altafen.materialmall.bean.AdverTopic;
import com.altafen.materialmall.bean.GoodsRecommend;
import com.altafen.materialmall.bean.Goods_Home;
import com.altafen.materialmall.bean.HotCategory;
import com.altafen.materialmall.bean.HotCategoryInf;
import com.altafen.materialmall.util.AppUtils;
import com.altafen.materialmall.util.ListViewUtils;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.widget.CacheUtils;
import com.altafen.materialmall.widget.MyGridView;
import com.altafen.materialmall.widget.MyListView;
import com.altafen.materialmall.widget.RollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Fragment that is its own click listener for the two header icons and the four action tiles;
 * several fields below hold parsed server data that later click listeners read back by position.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {
	/**
	 * Fields marked ViewInject are filled by ViewUtils.inject in onCreateView and are null before
	 * that call.
	 */
	@ViewInject(R.id.search_iv)
	private LinearLayout search_iv;// 头部搜索

	@ViewInject(R.id.feilei_iv)
	private ImageView feilei_iv;// 头部分类
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout bottomImage;
	@ViewInject(R.id.rl_gridview_hotcategory)
	private RelativeLayout rl_gridview_hotcategory;
	/**
	 * Created lazily on the first carousel parse and reused afterwards, so a cached parse followed
	 * by the network parse adds only one pager to the container.
	 */
	private RollViewPager rollViewPager;
	@ViewInject(R.id.traffic_top_news_title)
	private TextView top_news_title;// 顶部新闻标题
	@ViewInject(R.id.traffic_top_news_viewpager)
	private LinearLayout top_news_viewpager;// 顶部新闻viewpager布局
	private List<ImageView> topNewsPointList;// 顶部新闻标题小点列表
	/**
	 * Rebuilt on every carousel parse with one entry per advert, in the same order as the image
	 * list.
	 */
	private List<String> topNewsDescList;// 顶部新闻标题列表
	private List<String> topNewsImageUrlList;// 顶部新闻标题图片地址列表
	/**
	 * Indexed by carousel position; the carousel item listener reads the entry for the tapped
	 * slide, and an empty string means the tap does nothing.
	 */
	public List<String> topIntentUrlList;// 顶部新闻标题跳转地址列表
	@ViewInject(R.id.traffic_dots_ll)
	private LinearLayout dots_ll;// 顶部新闻viewpager小点布局

	/**
	 * Advert list from the latest parse; its size decides how many dots initPoint creates.
	 */
	private List<AdverTopic.Adver> resultDataList;// 顶部广告列表对象
	private MainActivity activity;
	/**
	 * Created in onCreateView; the location listener unregisters itself and stops this client
	 * after the first result.
	 */
	public LocationClient mLocationClient = null;
	private String hotGoodsImage;
	private String hotGoodsName;
	private String hotGoodsId;
	/**
	 * hGList and hotGoodsIdList are rebuilt together for each hot-category response, so index i in
	 * both refers to the same category.
	 */
	private List<HotCategory> hGList;
	private List<String> hotGoodsIdList;
	private HotCategoryInf hotCategoryInf;// 热门分类对象
	@ViewInject(R.id.gridview_hotcategory)
	private MyGridView gridview_hotcategory;// 热门类型
	public AdverTopic adverTopic;// 轮播图对象
	public GoodsRecommend goodsRecommend;// 商品推荐组合对象
	/**
	 * One inner list per recommended module; allIdList holds the matching goods IDs at the same
	 * indexes.
	 */
	private List<List<Goods_Home>> moduleList;
	private List<Goods_Home> qualityGoodsList;
	public List<String> typeNameList;
	public List<String> dataIdList;
	public List<String> goodsIdList;
	public List<List<String>> allIdList;
	/**
	 * typeName and dataId are overwritten in the module loop, so afterwards they hold only the
	 * last module's values.
	 */
	public String typeName;
	public String dataId;
	private GVHomeAdapter gvHomeAdapter;
	@ViewInject(R.id.mlv_home)
	private MyListView myListView;

	private MainActivity mainActivity;
	private List<HotCategoryInf.HotGoods> hotGoodsList;
	private GV_HotCategory_Adapter gv_HotCategory_Adapter;

	@ViewInject(R.id.tv_hotcategory)
	private TextView tv_hotcategory;

	private LinearLayout home_creation;

	private LinearLayout home_trouble;

	private LinearLayout home_comment;

	private LinearLayout home_origin;

	@ViewInject(R.id.tv_chuangyi)
	private TextView tv_chuangyi;

	@ViewInject(R.id.tv_maobing)
	private TextView tv_maobing;

	@ViewInject(R.id.tv_tucao)
	private TextView tv_tucao;

	@ViewInject(R.id.tv_yuantou)
	private TextView tv_yuantou;

	/**
	 * Null until the first location result; sent as zoneCode for hot categories and passed to the
	 * recommended-goods adapter.
	 */
	public String cityName; // 当前所在城市名称

	/**
	 * Screen width in pixels, set in initView and used to derive section heights.
	 */
	private int width; // 屏幕宽度

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_firstpage2, container,
				false);
		// Must run before initView, which dereferences the injected views.
		ViewUtils.inject(this, view);
		initView();
		// The listener is registered before initLocation calls start, so the first result is not
		// missed.
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		initLocation();
		// Kept for the location listener, which stores the city through it, and for the carousel
		// click intents.
		activity = (MainActivity) getActivity();
		registerListener(view);
		return view;
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		// Converts the simplified-Chinese labels to traditional characters; if the converter
		// throws IOException, the labels keep their layout text.
		try {
			JChineseConvertor jChineseConvertor = JChineseConvertor
					.getInstance();
			tv_hotcategory.setText(jChineseConvertor.s2t("热门分类")); // 热门分类繁体转换
			tv_chuangyi.setText(jChineseConvertor.s2t("我有好创意")); // 我有好创意繁体转换
			tv_maobing.setText(jChineseConvertor.s2t("我要挑毛病")); // 我要挑毛病繁体转换
			tv_tucao.setText(jChineseConvertor.s2t("我要吐槽")); // 我要吐槽繁体转换
			tv_yuantou.setText(jChineseConvertor.s2t("去源头看看")); // 去源头看看繁体转换
		} catch (IOException e) {
			e.printStackTrace();
		}
		// All three heights scale with the screen width so the sections keep their design
		// proportions.
		ViewGroup.LayoutParams layoutParams = bottomImage.getLayoutParams();
		ViewGroup.LayoutParams layoutParams2 = top_news_viewpager.getLayoutParams();
		ViewGroup.LayoutParams layoutParams3 = rl_gridview_hotcategory.getLayoutParams();
		this.width = (this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth());
		// For a 1080-pixel-wide screen: banner 1080*630/720 = 945, carousel 1080*345/720 = 517
		// (517.5 truncated), hot-category area 1080*490/720 = 735. Multiplying before dividing
		// keeps integer precision.
		int height = width * 630 / 720; // 按720宽度的设计稿等比缩放
		layoutParams.height = height;
		layoutParams2.height = width * 345 / 720;
		layoutParams3.height = width * 490 / 720; // 热门分类最下方的layout

		bottomImage.setLayoutParams(layoutParams);
		top_news_viewpager.setLayoutParams(layoutParams2);
		rl_gridview_hotcategory.setLayoutParams(layoutParams3);

	}

	/**
	 * 注册监听事件
	 *
	 * @param view
	 */
	private void registerListener(View view) {
		// The four action tiles are looked up with findViewById instead of injection, which is why
		// this method needs the root view.
		feilei_iv.setOnClickListener(this);
		search_iv.setOnClickListener(this);

		home_creation = (LinearLayout) view.findViewById(R.id.build_home_creation);
		home_trouble = (LinearLayout) view.findViewById(R.id.build_home_trouble);
		home_comment = (LinearLayout) view.findViewById(R.id.build_home_comment);
		home_origin = (LinearLayout) view.findViewById(R.id.build_home_origin);
		home_creation.setOnClickListener(this);
		home_trouble.setOnClickListener(this);
		home_comment.setOnClickListener(this);
		home_origin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feilei_iv:
				Intent intent_category = new Intent(getActivity(),
						MaterialCategoryActivity.class);
				startActivity(intent_category);
				break;
			case R.id.search_iv:
				Intent intent_search = new Intent(getActivity(),
						SearchActivity.class);
				startActivity(intent_search);
				break;
			case R.id.build_home_creation:
				// Three tiles open their screen only when judgeIsLogin returns true; the origin
				// tile below opens without that check.
				if(AppUtils.judgeIsLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), GoodIdeaActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.build_home_trouble:
				if(AppUtils.judgeIsLogin(getActivity())) {
					Intent intent1 = new Intent(getActivity(), CreationActivity.class);
					// The trouble and comment tiles open the same CreationActivity, told apart
					// only by this extra being "trouble" or "comment".
					intent1.putExtra("which_intent_to_public", "trouble");
					startActivity(intent1);
				}
				break;
			case R.id.build_home_comment:
				if(AppUtils.judgeIsLogin(getActivity())) {

					Intent intent2 = new Intent(getActivity(), CreationActivity.class);
					intent2.putExtra("which_intent_to_public", "comment");
					startActivity(intent2);
				}
				break;
			case R.id.build_home_origin:
				// Opens the in-app web page with a fixed URL and a title passed in intent_flag.
				Intent intent3 = new Intent(getActivity(), H5Activity.class);
				intent3.putExtra("url", "http://www.shop.example");
				intent3.putExtra("intent_flag", "回到源头");
				startActivity(intent3);
				break;
		}

	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data loading starts here, once the fragment is attached to its activity.
		mainActivity = (MainActivity)getActivity();
		initData(mainActivity);
	}

	/**
	 * 初始化数据
	 *
	 * @param mainActivity
	 */
	private void initData(final MainActivity mainActivity) {
		// The cache is looked up by this URL string; a hit is parsed at once so the carousel shows
		// before the network reply.
		String url = "http://api.shop.example//buildcmbs/advert/getAdvertTopic.htm";
		String json = CacheUtils.getCache(this.getActivity(), url);
		// A null cache entry skips straight to the network request, which runs in every case.
		if (json != null) {

			parseJsonData(json, mainActivity);
		}
		reqUrl(mainActivity);

	}

	/**
	 *请求数据
	 * @param mainActivity
	 */
	public void reqUrl(final MainActivity mainActivity) {

		// POST with no body parameters; success re-parses the carousel, and the empty failure
		// handler leaves whatever the cache showed on screen.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String homePageUrl = "http://api.shop.example//mall/recommend/getAdvertTopic.htm";
		httpUtils.send(HttpRequest.HttpMethod.POST, homePageUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						parseJsonData(result, mainActivity);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	/**
	 * 解析首页json数据
	 * @param result
	 */
	private void parseJsonData(String result, MainActivity mainActivity) {
		// Gson throws JsonSyntaxException on malformed JSON; adverTopic is replaced on every call.
		Gson gson = new Gson();
		adverTopic = gson.fromJson(result, AdverTopic.class);

		// The null check makes a second parse (cache then network) reuse the existing pager
		// instead of stacking another one.
		if (rollViewPager == null) {
			rollViewPager = new RollViewPager(mainActivity);
			top_news_viewpager.addView(rollViewPager);

		}
		// New lists on every parse, so a later response replaces the slides instead of appending
		// to them.
		topNewsDescList = new ArrayList<String>();
		topNewsImageUrlList = new ArrayList<String>();
		topIntentUrlList = new ArrayList<String>();

		resultDataList = adverTopic.resultData;
		for (int i = 0; i < resultDataList.size(); i++) {
			// Every slide gets the same fixed caption text; only the image and target URL come
			// from the advert.
			topNewsDescList.add("文本");
			topNewsImageUrlList.add(resultDataList.get(i).headPath);
			topIntentUrlList.add(resultDataList.get(i).sujectUrl);
		}

		System.out.println("------轮播图图片地址-----" + topNewsImageUrlList);
		// Captions are shown in top_news_title, and images are loaded from the collected URLs.
		rollViewPager.setDescs(top_news_title, topNewsDescList);
		rollViewPager.setImageUrls(topNewsImageUrlList);

		// 初始化小点点
		initPoint(resultDataList, mainActivity);
		// Rolling starts after the dots exist; setCurrentItem(0, false) then jumps to the first
		// slide without animation, matching the red first dot.
		rollViewPager.startRoll();
		rollViewPager.setCurrentItem(0, false);
		// 为图片设置点击事件
		rollViewPager
				.setOnItemClickListener(new RollViewPager.IOnItemClickListener() {

					@SuppressLint("SetJavaScriptEnabled")
					@Override
					public void onItemClick(int position) {
						// A slide whose target URL is an empty string ignores taps; any other
						// value is passed to AdActivity.
						if (!topIntentUrlList.get(position).equals("")) {
							Intent intent = new Intent(activity,
									AdActivity.class);
							intent.putExtra("top_intent_uri",
									topIntentUrlList.get(position));
							startActivity(intent);

						}

					}
				});

	}

	/*
	 * 添加轮播图底下的小点
	 */
	private void initPoint(List<AdverTopic.Adver> dataList,
						   MainActivity mainActivity) {
		// Dots are rebuilt from scratch; removeAllViews keeps a second parse from doubling them.
		topNewsPointList = new ArrayList<ImageView>();
		dots_ll.removeAllViews();// 移除所有的点

		for (int i = 0; i < dataList.size(); i++) {
			ImageView image = new ImageView(mainActivity);
			// Only the first dot starts red, marking position 0; all others start white.
			if (i == 0) {
				image.setBackgroundResource(R.drawable.red);
			} else {
				image.setBackgroundResource(R.drawable.white);
			}

			topNewsPointList.add(image);// 将点添加进集合

			// 给容器父类（LinearLayout）添加布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 8 is in raw pixels, not density-independent units.
			params.leftMargin = 8;

			// 将布点对象添加到布局容器中
			dots_ll.addView(image, params);

		}
		// The pager receives the dot views so it can recolor them as it rolls.
		rollViewPager.setTopNewsPoints(topNewsPointList);

	}

	/********************************************** ListView组合的使用 **************************************************/
	/**
	 * 获取推荐商品接口
	 */
	public void getRecommendGoods() {
		// Called only from the hot-category success callback, so the recommended list loads only
		// after the location and hot-category steps have both succeeded.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams request = new RequestParams();
		String moduleUrl = "http://api.shop.example//mall/goods/getRecommendGoods.htm";
		httpUtils.send(HttpRequest.HttpMethod.POST, moduleUrl, request,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("---获取推荐商品json---" + result);
						Gson gson = new Gson();
						goodsRecommend = gson.fromJson(result,
								GoodsRecommend.class);
						// typeNameList, allIdList and dataIdList are reset before the flag check,
						// so a non-"1" flag leaves them empty while the list view keeps its
						// previous adapter.
						final String resultFlg = goodsRecommend.resultFlg;
						typeNameList = new ArrayList<String>();
						allIdList = new ArrayList<List<String>>();
						dataIdList = new ArrayList<String>();
						if (resultFlg.equals("1")) {
							moduleList = new ArrayList<List<Goods_Home>>();

							// A null resultData leaves the list view untouched.
							if (goodsRecommend.resultData != null) {
								for (int i = 0; i < goodsRecommend.resultData
										.size(); i++) {
									typeName = goodsRecommend.resultData.get(i).activityName;
									dataId = goodsRecommend.resultData.get(i).dataId;

									typeNameList.add(typeName);
									dataIdList.add(dataId);

									// Fresh per module, so each module's goods and IDs stay
									// separate and in the same order.
									qualityGoodsList = new ArrayList<Goods_Home>();
									goodsIdList = new ArrayList<String>();

									for (int j = 0; j < goodsRecommend.resultData
											.get(i).goodsList.size(); j++) {
										String logoUrl = goodsRecommend.resultData
												.get(i).goodsList.get(j).logoUrl;
										String goodsName = goodsRecommend.resultData
												.get(i).goodsList.get(j).goodsName;
										double sellPrice = goodsRecommend.resultData
												.get(i).goodsList.get(j).sellPrice;
										String goodsId = goodsRecommend.resultData
												.get(i).goodsList.get(j).goodsId;

										String isDelivery = goodsRecommend.resultData
												.get(i).goodsList.get(j).isDelivery;
										// A delivery flag of "1" becomes the free-shipping label;
										// any other value becomes an empty label.
										if(isDelivery.equals("1")){
											isDelivery = "包邮";
										}else {
											isDelivery = "";
										}

										// Constructor order is logo, shipping label, price, name,
										// then a fixed cart icon drawable.
										Goods_Home home = new Goods_Home(
												logoUrl,isDelivery, sellPrice,
												goodsName, R.drawable.shopcarred);
										qualityGoodsList.add(home);
										goodsIdList.add(goodsId);
									}

									// moduleList and allIdList grow in step, so index i in each
									// refers to module i.
									moduleList.add(qualityGoodsList);
									allIdList.add(goodsIdList);
								}
								// The adapter receives cityName as it stands when this response
								// arrives.
								gvHomeAdapter = new GVHomeAdapter(
										mainActivity, moduleList,
										typeNameList, allIdList,
										dataIdList, cityName);
								myListView.setAdapter(gvHomeAdapter);
								// Runs after setAdapter so the height is worked out from the new
								// items.
								ListViewUtils.fixListViewHeight(myListView);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/*****************************************
	 * 定位SDK监听函数 *******************************************
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Handles the single location result and chains the hot-category and recommended-goods
	 * requests.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Unregistering and stopping first means this handler runs once per start call.
			mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
			mLocationClient.stop(); // 停止定位服务

			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			// Builds a diagnostic text of the fix; the branches below add fields that depend on
			// the location type.
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// GPS results also carry speed, satellites, altitude, direction and address; network
			// results carry address and operator; the error types add only a description.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 单位：公里每小时
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());// 单位：米
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\ndescribe : ");
				sb.append("gps定位成功");

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				sb.append("\ndescribe : ");
				sb.append("网络定位成功");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				sb.append("\ndescribe : ");
				sb.append("离线定位成功，离线定位结果也是有效的");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}

			// getCity can return null; the city is stored only when present, but the request below
			// is sent either way.
			cityName = location.getCity();
			if (cityName != null) {
				SpUtil.putString(activity, "location_cityname", cityName); // 存储当前城市名称
			}
			System.out.println("----热门分类中获取到的城市名称---" + cityName);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The hot categories are requested for the city name as zoneCode.
			params.addBodyParameter("zoneCode", cityName);
			String url = "http://api.shop.example//mall/goods/getHotKinds.htm";
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("----热门分类请求到的数据----"
									+ result);
							Gson gson = new Gson();
							hotCategoryInf = gson.fromJson(result,
									HotCategoryInf.class);

							// A null resultData leaves hGList empty, so the grid gets an adapter
							// with no items.
							hotGoodsList = hotCategoryInf.resultData;
							hGList = new ArrayList<HotCategory>();
							hotGoodsIdList = new ArrayList<String>();
							if (hotGoodsList != null) {

								for (int i = 0; i < hotGoodsList.size(); i++) {
									hotGoodsImage = hotGoodsList.get(i).logoUrl;
									hotGoodsName = hotGoodsList.get(i).name;
									hotGoodsId = hotGoodsList.get(i).id;
									HotCategory hotCate = new HotCategory(hotGoodsImage,
											hotGoodsName);
									hGList.add(hotCate);
									hotGoodsIdList.add(hotGoodsId);
								}
							}
							System.out.println("热门分类商品种类ID"
									+ hotGoodsIdList.toString());

							// A new adapter is set on each response, replacing any earlier grid
							// contents.
							gv_HotCategory_Adapter = new GV_HotCategory_Adapter(
									getActivity(), hGList);

							gridview_hotcategory
									.setAdapter(gv_HotCategory_Adapter);

							// Taps read hotGoodsIdList by position, which works because it was
							// filled in the same order as hGList.
							gridview_hotcategory
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {

											Intent intent = new Intent(
													getActivity(),
													GoodsListViewActivity.class);
											// Flag "2" together with hot_goods_id tells
											// GoodsListViewActivity to list goods of the tapped
											// hot category.
											intent.putExtra("goods_kind_flag",
													"2");
											intent.putExtra("hot_goods_id",
													hotGoodsIdList
															.get(position));
											startActivity(intent);
										}
									});

							// If the hot-category request fails, this call is never reached and
							// the recommended list stays empty.
							getRecommendGoods();
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

		}

	}

	/**
	 * 定位声明
	 */
	private void initLocation() {
		// Configures a one-shot, high-accuracy fix with address data, then starts the client.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度

		option.setCoorType("bd09ll"); // 设置返回经纬度坐标类型：百度经纬度坐标

		// A scan span of 0 requests a single fix instead of periodic updates.
		option.setScanSpan(0); // 设置发起定位请求的间隔，0代表单次定位

		// The address is needed for getCity in the listener to return a city name.
		option.setIsNeedAddress(true); // 设置是否需要地址信息

		option.setOpenGps(true); // 设置是否使用gps

		option.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果

		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果

		option.setIsNeedLocationPoiList(true);
		// 设置是否需要POI结果，可以在BDLocation.getPoiList得到

		option.setIgnoreKillProcess(false);
		// 设置是否在stop的时候杀死定位进程

		option.SetIgnoreCacheException(false);
		// 设置是否收集Crash信息

		option.setEnableSimulateGps(false);
		// 设置是否需要过滤GPS仿真结果

		mLocationClient.setLocOption(option);

		// start comes after setLocOption so the request uses these options.
		mLocationClient.start(); // 发起定位请求
	}

}
