/*
 * Shows one product's detail page and lets the user choose attributes, quantity and a promotion
 * before buying or adding to the cart. onCreateView reads the product id from the launching
 * intent, then posts a request whose reply parseTopGoodsInfo spreads over the header, the
 * promotion label, the bargain grid, the detail images and several stored preference values. The
 * two popups and the buy, cart and favourite actions all read the fields filled there, such as
 * intentId, topSellPrice, imageUrl, totalCount and promotionContext, together with preference keys
 * written elsewhere. setSendData gathers the current choice into the JSON text that is handed to
 * the order-confirmation screen.
 */
package com.altafen.materialmall.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.BitmapUtils;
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
import com.altafen.materialmall.activity.GoodsListViewActivity;
import com.altafen.materialmall.activity.LoginActivity;
import com.altafen.materialmall.adapter.DetailsImageAdapter;
import com.altafen.materialmall.adapter.GoodsProAdapter;
import com.altafen.materialmall.adapter.GridViewAdapter;
import com.altafen.materialmall.adapter.PromotionAdapter;
import com.altafen.materialmall.bean.AddShopCar;
import com.altafen.materialmall.bean.DeleteShopCart;
import com.altafen.materialmall.bean.GoodsDetailsPro;
import com.altafen.materialmall.bean.GoodsFirstPage;
import com.altafen.materialmall.bean.GoodsInfo;
import com.altafen.materialmall.bean.GoodsList;
import com.altafen.materialmall.bean.GoodsPromotion;
import com.altafen.materialmall.bean.Goods_Home;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpListUtil;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.MyGridView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能说明：商品首页  【商品信息界面】
 */
public class FragmentGoodsGoods extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.rl_goods_property)
    private RelativeLayout rl_goods_property;               //商品属性布局
    @ViewInject(R.id.rl_sale_promotion)
    private RelativeLayout rl_sales_promotion;              //促销内容布局
    /**
     * Stock label inside the attribute popup. It is looked up each time the popup opens, not
     * injected, because it lives in the popup's own layout.
     */
    private TextView tv_stockcount;
    @ViewInject(R.id.rl_more)
    private RelativeLayout rl_more;                         //更多好货
    @ViewInject(R.id.brand)
    private TextView brand;
    @ViewInject(R.id.advertizing)                           //商品广告语
    private TextView advertizing;
    @ViewInject(R.id.iv_goods)
    private ImageView iv_goods;                             //商品图片
    @ViewInject(R.id.tv_originalprice)
    private TextView tv_originalprice;                      //商品市场价
    @ViewInject(R.id.tv_discountprice)
    private TextView tv_discountprice;                      //商品销售价
    @ViewInject(R.id.delete_originalprice)
    public View delete_originalprice;                       //中线打断原价
    @ViewInject(R.id.tv_sell_count)
    private TextView tv_sell_count;                         //销售数量
    @ViewInject(R.id.tv_select_promotion)
    private TextView tv_select_promotion;                   //显示用户选择的促销
    @ViewInject(R.id.tv_goodspro)
    public TextView tv_goodspro;
    /**
     * Quantity shown on the main page. The attribute popup copies this text into its own counter
     * when it opens, and writes the chosen count back when it closes.
     */
    @ViewInject(R.id.tv_goods_num)
    public TextView tv_goods_num;
    @ViewInject(R.id.gridview)
    private MyGridView bargainsGridView;                  //显示特惠商品分类商品列表
    @ViewInject(R.id.lv_goods_details)
    private ListView lv_goods_details;                    //显示商品图文详情的ListView
    @ViewInject(R.id.iv_real_goods)
    private ImageView iv_real_goods;                    //获取商品的真实图片
    @ViewInject(R.id.iv_collection) //收藏
    public ImageView iv_collection;

    /**
     * These views belong to the attribute popup. They are found again each time the popup is
     * inflated, so they point at the most recently opened popup.
     */
    private ImageView proImage;
    public TextView tv_goodsNum;
    public TextView tv_proName;
    public TextView add, reduce;
    public MyGridView proGridView;
    private TextView proSellPrice;
    private PopupWindow pop_goods_property;
    public GoodsProAdapter mGoodsProAdapter;
    private PopupWindow pop_sales_promotion;
    private ListView lv_sale_promotion;
    private List<GoodsFirstPage.ResultData.BargainGoods> bargainList;
    private List<String> detailsImageList;                            //存储商品详情图文的list
    private List<GoodsFirstPage.ResultData.DetailDisplay> detailDisplayList;   //存储商品详情图文的数据结构
    private GoodsFirstPage goodsDetails;                                       //获取gson解析数据的实例
    private BitmapUtils bitmapUtils;                                           //获取BitmapUtils实例
    /**
     * One list of values per attribute that has values, built from the comma-separated proValue
     * strings in the detail reply.
     */
    public List<List<String>> allProList;
    public AddShopCar addShopCar;                                              //点击加入购物车返回的数据
    public DeleteShopCart deleteShopCart;                                      //添加收藏的时候返回的数据
    private List<String> promotionContextList;
    /**
     * Static, so every instance shares it. The background download in getBitmap sets it once the
     * image has been decoded.
     */
    public static Bitmap bitmap;                                   //获取商品图片的bitmap对象
    public List<String> fullMoneyList, supMoneyList, promotionIdList;   //获取满多少  减去多少  促销内容列表
    /**
     * totalCount starts as the product's inventory from the header reply. The attribute adapter's
     * callback replaces it with the stock of the chosen combination, and it caps the quantity the
     * plus button allows.
     */
    public long totalCount, goodsStockCount, stockCount;
    public GoodsFirstPageActivity goodsFirstPageActivity;
    public boolean collectionFlag = true; //为true表示未收藏，点击添加收藏；为false表示已收藏，点击取消收藏
    /**
     * Purchase quantity. It starts at 1, the plus and minus buttons change it, and it is forced to
     * 0 when stock is 0; a value of 0 blocks buying and adding to the cart.
     */
    public int goodsNum = 1;
    public double sellPrice;
    public int isDelivery;
    public String goodsName;
    public String logoUrl;                           //特惠商品的图片
    public String delivery;
    private String topGoodsName2;                    //去掉头尾空格得到了产品名称
    /**
     * Sent as salesPromotionId and packed into the order JSON. It keeps "0" until a promotion is
     * picked or a single promotion is auto-selected.
     */
    public String promotionId = "0";
    public GoodsDetailsPro goodsDetailsPro;        //商品详情 获取商品属性时返回的JavaBean
    public GoodsFirstPage.ResultData goodsFirstPage;                             //获取商品首页商品详情返回的数据中的resultData部分
    public GoodsList goodsInfoList;
    public List<GoodsFirstPage.ResultData.SalesPromotion> salesPromotionList;    //获取顶部商品的销售促销内容的一部分
    public List<String> barginGoodsIdList;
    public GoodsPromotion goodsPromotion;                                  //商品促销内容的完整Bean
    public GoodsFirstPage.ResultData.GoodsTop goodsTop;
    public List<String> proList;
    /**
     * Attribute text the user has chosen. setSendData reloads it from the "haveselected_goods_pro"
     * preference, so it only changes after that method runs.
     */
    public String goodsPro;
    public String notSelectPro;                                                    //获取未选择的商品属性名称
    public String proName;
    public String proValue;
    public List<String> nameList;
    public String color;
    public String topSellPrice;            //商品页面顶部商品现在的销售价
    /**
     * Set by the plus button. It is one of the conditions under which closing the attribute popup
     * copies goodsNum back to the main page.
     */
    public boolean changeNumFlag = false;
    public String memberID = "";
    public String goodsKindId;                      //从分类获取的商品分类ID
    public String goodsAdvert;
    public String topGoodsName;
    public String imageUrl;                         //商品图片
    public String supMoney;
    public String fullMoney;
    public String promotionContext;                  //商品促销内容，为String型的字符串
    public String jsonStr;                              //发送给确认订单界面的商品信息
    /**
     * Product id that every request in this class sends. It stays null until getIntentData finds a
     * matching source tag.
     */
    public String intentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inject call needs this view before any field annotated with ViewInject can be used.
        // The following steps run in order: listeners need the injected views, parsing needs
        // bitmapUtils, and the request needs intentId from getIntentData.
        View view = inflater.inflate(R.layout.fragment_goods_goods, null);
        ViewUtils.inject(this, view);
        registerListener();
        bitmapUtils = new BitmapUtils(getActivity());
        // When an image fails to load, BitmapUtils shows this drawable instead, so empty or broken
        // URLs still leave a placeholder.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
        getIntentData();
        setTopGoodsInfo();                    //获取商品顶部信息
        return view;
    }

    private void registerListener() {
        rl_sales_promotion.setOnClickListener(this);
        rl_goods_property.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        // brand is registered here, but onClick has no case for its id, so tapping it does
        // nothing.
        brand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the id of the clicked view. The favourite button makes the user log in
        // first: an empty stored member id opens the login screen instead of toggling.
        switch (v.getId()) {
            case R.id.iv_collection:                    //点击收藏
                memberID = SharedPreferencesUtil.read(getActivity(), "id");//从SharedPreferences读取会员ID
                if (memberID.equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    toggleCollection();
                }
                break;
            case R.id.rl_goods_property://属性选择
                // Refreshes an adapter left over from an earlier popup when an attribute was
                // already chosen. showPopGoodsProperty then builds a new popup and a new adapter
                // anyway.
                if (goodsPro != null) {
                    if (mGoodsProAdapter != null) {
                        mGoodsProAdapter.notifyDataSetChanged();
                    }
                }
                showPopGoodsProperty();       //选择商品属性的弹窗
                break;
            case R.id.rl_sale_promotion://选择促销活动
                // 先根据条件判断当前是否有促销方式
                if (salesPromotionList == null || salesPromotionList.size() == 0) {
                    Toast.makeText(getActivity(), "商品没有促销活动", Toast.LENGTH_SHORT).show();
                } else if (salesPromotionList.size() == 1) {
                    Toast.makeText(getActivity(), "无更多促销内容", Toast.LENGTH_SHORT).show();
                } else if (salesPromotionList.size() > 1) {
                    showPopSalePromotion();      //选择促销内容的弹窗

                }
                break;
            case R.id.rl_more:
                Intent intent = new Intent(getActivity(), GoodsListViewActivity.class);
                // Opens the list screen filtered by the bargain kind id. goodsKindId is null until
                // setQualityGoods has seen at least one bargain item.
                intent.putExtra("goods_kind_flag", "4");
                intent.putExtra("bargingoods_kinds_id", goodsKindId);
                startActivity(intent);
                break;
        }
    }

    /**
     * @Descriptoin 获取商品首页顶部商品的信息
     */
    public void setTopGoodsInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The member id is read fresh on each call and sent with the product id. It is empty when
        // nobody is logged in, and the reply's status field then decides the favourite icon.
        memberID = SharedPreferencesUtil.read(getActivity(), "id");//从SharedPreferences读取会员ID
        params.addBodyParameter("goodsId", intentId);
        params.addBodyParameter("memberId", memberID);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/goods/goodsIndexHome.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Failure is only logged, so the page keeps its layout defaults and none of the
                // follow-up setup in parseTopGoodsInfo runs.
                Log.e("-----商品首页顶部商品接口错误信息----", e.getExceptionCode() + "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String topGoodsInfoData = responseInfo.result;
                System.out.println("------商品首页顶部商品返回数据-----" + topGoodsInfoData.toString());
                // All page setup after the request happens inside this parse call.
                parseTopGoodsInfo(topGoodsInfoData);           //解析返回的商品信息的Json数据
            }
        });
    }

    /**
     * @param topGoodsInfoData 获取商品首页顶部商品的数据
     * @Descriptoin 解析商品首页顶部商品的返回数据
     */
    public void parseTopGoodsInfo(String topGoodsInfoData) {
        Gson gson = new Gson();
        // Gson returns null for empty input, which the check below covers. A resultFlg other than
        // "1" shows the server message instead of filling the page.
        goodsDetails = gson.fromJson(topGoodsInfoData, GoodsFirstPage.class);
        if (goodsDetails != null) {
            if (TextUtils.equals(goodsDetails.resultFlg, "1")) {
                goodsFirstPage = goodsDetails.resultData;
                // These promotions decide the flow later: none or one means no choice is needed,
                // and more than one makes buying wait until a choice is made in
                // showPopSalePromotion.
                salesPromotionList = goodsDetails.resultData.salesPromotionList;
                System.out.println("--商品首页顶部商品返回的促销内容--" + salesPromotionList);

                promotionIdList = new ArrayList<String>();
                if (salesPromotionList != null) {
                    for (int i = 0; i < salesPromotionList.size(); i++) {
                        // Collects the promotion ids in reply order. They are then serialised into
                        // one string and stored under "goodstop_salesid_list", and a serialisation
                        // IOException is only printed.
                        promotionIdList.add(salesPromotionList.get(i).salesId);
                    }

                    String goodstop_salesid_list = null;     //获取商品顶部商品促销内容返回的ID
                    try {
                        goodstop_salesid_list = SpListUtil.List2String(promotionIdList);
                        SpUtil.putString(getActivity(), "goodstop_salesid_list", goodstop_salesid_list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A single promotion is applied automatically: its text, id and full/sup
                    // amounts become the current selection, and the order JSON is built and stored
                    // at once. This is why JudgeCondition treats a list of size 1 as already
                    // resolved.
                    if (salesPromotionList.size() == 1) {// 如果只有一个促销方式
                        tv_select_promotion.setText(salesPromotionList.get(0).context);
                        promotionId = salesPromotionList.get(0).salesId;
                        promotionContext = salesPromotionList.get(0).context;
                        SpUtil.putString(getActivity(), "promotion_content", promotionContext);
                        fullMoney = salesPromotionList.get(0).fullMoney;
                        supMoney = salesPromotionList.get(0).supMoney;

                        setSendData();                       //封装发送到确认订单界面的商品Json数据
                        SpUtil.putString(getActivity(), "goodsfirst_to_confirmorder", jsonStr);         //将所有促销活动信息传递给 确认订单界面

                    }

                }
                tv_sell_count.setText("月销量" + goodsFirstPage.monthNumber + "笔");       //设置买过的人  获取月销量信息
                // An empty status means the product is not in the member's favourites.
                // collectionFlag then tells toggleCollection which message and icon state to show
                // after the next successful request.
                if (goodsFirstPage.status.equals("")) {
                    collectionFlag = true;
                    iv_collection.setSelected(false);
                } else {//为非空 说明已经收藏过了
                    collectionFlag = false;
                    iv_collection.setSelected(true);
                }
                if (goodsFirstPage != null) {
                    goodsTop = goodsFirstPage.goodsTop;
                    if (goodsTop != null) {
                        topGoodsName = goodsTop.goodsName;            //获取顶部商品的名字
                        // The trimmed name is shown and later stored by setGoodsInfo. The
                        // untrimmed topGoodsName is what goes into the order JSON.
                        topGoodsName2 = topGoodsName.trim();          //去掉商品名称的首尾的空格
                        brand.setText(topGoodsName2);                 //设置顶部商品的名字
                        goodsAdvert = goodsDetails.resultData.goodsTop.goodsAdvert;//获取顶部商品图片切换的广告语
                        advertizing.setText(goodsDetails.resultData.goodsTop.goodsAdvert);       //设置商品广告语
                        tv_originalprice.setText("市场价¥：" + goodsTop.marketPrice);      //设置商品顶部市场原价
                        topSellPrice = goodsTop.sellPrice;
                        // A missing sell price leaves the label with only its prefix.
                        if (topSellPrice != null) {
                            tv_discountprice.setText("特惠价：¥" + topSellPrice);  //设置商品顶部销售特惠价
                        } else {
                            tv_discountprice.setText("特惠价：¥");
                        }
                        // Stores the price as text, so a missing price is stored as the word null.
                        SpUtil.putString(getActivity(), "goodsfirst_top_price", topSellPrice + "");
                        //获取商品顶部的图片
                        imageUrl = goodsTop.logoUrl;
                        bitmapUtils.display(iv_goods, imageUrl);

                        // Inventory from the reply is the starting stock limit for the attribute
                        // popup, until an attribute choice reports a combination's stock.
                        totalCount = goodsTop.goodsInventory; //获取商品库存
                    }

                }
                //让顶部商品图片获取焦点
                iv_goods.setFocusable(true);
                iv_goods.setFocusableInTouchMode(true);
                iv_goods.requestFocus();
            } else {
                ToastUtils.showToastInThread(getActivity(), goodsDetails.resultMsg);
            }
        }
        // These calls run even when parsing failed or the flag was not "1". Each one copes with a
        // null goodsFirstPage or null fields, and getBitmap swallows any exception from a null
        // URL.
        setQualityGoods();    //为特惠商品分类获取商品列表信息
        setGoodsDetailsImage();//设置商品图文详情里的图片信息
        setGoodsInfo();   //设置商品的名字,商品的广告语,商品图片元素,商品编号ID

        getBitmap(imageUrl);   //将商品的bitmap对象存储在sharedPreferences中
    }


    /**
     * @Descriptoin 显示商品属性选择面板
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("InlinedApi")
    public void showPopGoodsProperty() {
        // "not_select_promotion" is non-empty while some attribute is still unchosen. It is passed
        // to the adapter and later tested by both judge methods.
        notSelectPro = SpUtil.getString(getActivity(), "not_select_promotion", "");
        if (notSelectPro.equals("")) {
            SpUtil.putString(getActivity(), "not_select_promotion", "");
        }
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_goods_property, null);
        //创建并显示popWindow  设置宽度高度以及popWindow里面的控件点击事件
        pop_goods_property = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods_goods, null);
        pop_goods_property.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
        view.getBackground().setAlpha(0);
        tv_stockcount = (TextView) view.findViewById(R.id.tv_stockcount);    //初始化商品库存的TextView
        tv_goodsNum = (TextView) view.findViewById(R.id.tv_goodsnum);        //初始化商品数量的TextView
        proImage = (ImageView) view.findViewById(R.id.iv_goods_image2);     //初始化商品顶部图片显示的ImgeView
        proSellPrice = (TextView) view.findViewById(R.id.tv_goods_price);      //初始化商品销售价的TextView
        tv_stockcount.setText("库存：" + totalCount + "件");    //显示商品库存
        bitmapUtils.display(proImage, imageUrl);            //显示商品的图片
        // String.valueOf turns a missing price into the text null rather than throwing.
        String priceStr = String.valueOf(topSellPrice);
        proSellPrice.setText("¥ " + priceStr);   //显示商品的价格

        //如果商品没有货了  就将商品数量设置为0
        if (totalCount == 0) {
            tv_goodsNum.setText("0");
            goodsNum = 0;
        }
        String goodsNumStr = tv_goods_num.getText().toString();       //点击商品属性的时候记录用户选好的商品数量
        if (!goodsNumStr.equals("")) {
            tv_goodsNum.setText(goodsNumStr);
        }
        //点击商品详情时，查询商品详情返回的商品属性
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();                //初始化网络请求的参数
        params.addBodyParameter("goodsId", intentId);
        // The attribute list is fetched on every opening. Until the reply arrives, the popup shows
        // stock, price and image but no attribute rows.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/goods/goodsDetail.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "获取商品详情失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String goodsDetailData = responseInfo.result;
                Gson gson = new Gson();
                goodsDetailsPro = gson.fromJson(goodsDetailData, GoodsDetailsPro.class);  //获取商品详情返回的属性列表信息
                if (goodsDetailsPro != null) {
                    if (goodsDetailsPro.resultData != null) {
                        if (goodsDetailsPro.resultData.goodsDetail != null) {
                            nameList = new ArrayList<String>();
                            allProList = new ArrayList<List<String>>();
                            // Example: proName "color" with proValue "red,blue" adds "color" to
                            // nameList and ["red","blue"] to allProList. An attribute with a null
                            // proValue adds a name but no value list, so the two lists can differ
                            // in length.
                            for (int i = 0; i < goodsDetailsPro.resultData.goodsDetail.size(); i++) {
                                proName = goodsDetailsPro.resultData.goodsDetail.get(i).proName;
                                proValue = goodsDetailsPro.resultData.goodsDetail.get(i).proValue;

                                nameList.add(proName);     //将商品属性名称放入集合
                                if (proValue != null) {      //将商品属性值放入集合  用来判断用户是否选择了商品属性

                                    String[] arr = proValue.split(",");     //用来将得到的String属性字符串 根据逗号分隔，得到集合
                                    proList = new ArrayList<String>();
                                    for (int j = 0; j < arr.length; j++) {
                                        proList.add(arr[j]);                    //将截取的数值 增加到集合里面去
                                    }
                                    allProList.add(proList);   //所有的商品属性的集合
                                }
                            }
                            ListView lv_property = (ListView) view.findViewById(R.id.lv_property);  //初始化商品属性信息的listView
                            // The adapter receives the earlier choice (goodsPro), the
                            // unchosen-attribute text and the product id. It reports the stock of
                            // the chosen combination through the listener below.
                            mGoodsProAdapter = new GoodsProAdapter(getActivity(), allProList, nameList, goodsPro, notSelectPro, intentId);         //商品属性适配器
                            lv_property.setAdapter(mGoodsProAdapter);
                            mGoodsProAdapter.setmItemOnClickListener(new GoodsProAdapter.ItemOnClickListener() {
                                @Override
                                public void itemOnClickListener(View v, long stockCount) {
                                    // The reported stock replaces the popup's limit. A stock of 0
                                    // zeroes the quantity, so a sold-out combination cannot be
                                    // bought.
                                    goodsStockCount = stockCount;
                                    totalCount = stockCount;
                                    tv_stockcount.setText(goodsStockCount + "");   //设置选择商品属性后，刷新商品库存数据
                                    if (goodsStockCount == 0) {
                                        goodsNum = 0;
                                        tv_goodsNum.setText(goodsNum + "");
                                    }
                                }

                            });
                        }
                    }
                }
            }
        });

        //给popWindow 设置参数
        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);//关闭商品属性面板
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                     //点击确定存储已选择的属性值

                // setSendData must run first: it reloads goodsPro from preferences, and the checks
                // and label below read that refreshed value. The JSON and count are stored so the
                // order screen can read them.
                setSendData();
                SpUtil.putString(getActivity(), "goodsfirst_to_confirmorder", jsonStr);         //将所有促销活动信息传递给 确认订单界面
                SpUtil.putString(getActivity(), "buy_account", goodsNum + "");

                // The main-page count is updated when an attribute text exists, the count was
                // changed with plus, or the attribute list has loaded.
                if (!goodsPro.equals("") || changeNumFlag || nameList != null) {
                    tv_goods_num.setText(goodsNum + "");         //显示添加商品的数量
                }
                System.out.println("----已经选择的商品属性---" + goodsPro);
                tv_goodspro.setText(goodsPro);                      //显示存储的商品属性值
                pop_goods_property.dismiss();
                backgroundAlpha(1f);
            }
        });
        add = (TextView) view.findViewById(R.id.tv_add);
        //点击加号，商品数量加1
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count only grows while it is below stock. Example: with stock 3 and count 3
                // the press shows the out-of-stock message. Unlike minus, this press does not
                // write "buy_account".
                if ((int) totalCount > goodsNum) {
                    goodsNum = goodsNum + 1;
                    tv_goodsNum.setText(goodsNum + "");
                    changeNumFlag = true;
                } else {
                    Toast.makeText(getActivity(), "商品库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点击减号，商品数量减一
        reduce = (TextView) view.findViewById(R.id.tv_reduce);
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1 with this button; only a zero-stock condition sets
                // it to 0.
                if (goodsNum > 1) {
                    goodsNum = goodsNum - 1;
                    tv_goodsNum.setText(goodsNum + "");
                    SpUtil.putString(getActivity(), "buy_account", goodsNum + "");
                }
            }
        });
        //点击立即购买  跳转至确认订单界面
        TextView tv_buy_now = (TextView) view.findViewById(R.id.tv_buy_now2);
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs a stored member id. Without one the login screen opens and the
                // selection checks are skipped.
                memberID = SharedPreferencesUtil.read(getActivity(), "id");//从SharedPreferences读取会员ID
                if (memberID.equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    JudgeCondition();
                }
            }
        });
        //点击加入购物车的按钮逻辑判断
        TextView addShopCar = (TextView) view.findViewById(R.id.tv_addshopcar);
        addShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberID = SharedPreferencesUtil.read(getActivity(), "id");//从SharedPreferences读取会员ID
                if (memberID.equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    JudgeAddShopCarCondition();
                }
            }
        });

    }

    /**
     * @Descriptoin 显示商品促销活动的面板
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("InlinedApi")
    public void showPopSalePromotion() {

        // Same popup pattern as the attribute panel: full width, focusable, window dimmed to 0.7.
        // The promotions are fetched again here rather than reused from the header reply.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_sales_promotion, null);
        pop_sales_promotion = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods_goods, null);
        pop_sales_promotion.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
        //此时需要用GoodsId，网络请求返回对应商品的促销活动
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsId", intentId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/goods/getSalesGoods.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "请求网络失败", Toast.LENGTH_SHORT).show();
                Log.e("请求错误代码", e.getExceptionCode() + "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String goodsPromotionData = responseInfo.result;
                System.out.println("===获取到的促销内容===" + goodsPromotionData.toString());
                Gson gson = new Gson();
                goodsPromotion = gson.fromJson(goodsPromotionData, GoodsPromotion.class);

                // Four parallel lists filled in reply order, so the same position gives one
                // promotion's text, full amount, sup amount and id.
                promotionContextList = new ArrayList<String>();
                fullMoneyList = new ArrayList<String>();
                supMoneyList = new ArrayList<String>();
                promotionIdList = new ArrayList<String>();

                if (goodsPromotion.resultFlg.equals("1")) {
                    for (int i = 0; i < goodsPromotion.resultData.size(); i++) {
                        String context = goodsPromotion.resultData.get(i).context;      //返回的促销内容
                        String fullMoney = goodsPromotion.resultData.get(i).fullMoney;  //促销  满多少
                        String supMoney = goodsPromotion.resultData.get(i).supMoney;    //促销  减多少
                        String salesId = goodsPromotion.resultData.get(i).salesId;      //促销  ID
                        promotionContextList.add(context);                       //促销内容集合
                        fullMoneyList.add(fullMoney);                            //满多少集合
                        supMoneyList.add(supMoney);                              //减多少集合
                        promotionIdList.add(salesId);                            //促销ID集合
                        // The adapter and listener are set again on every pass of the loop. The
                        // ones left after the last pass cover the complete lists.
                        lv_sale_promotion = (ListView) view.findViewById(R.id.lv_promotion_sales);
                        PromotionAdapter promotionAdapter = new PromotionAdapter(getActivity(), promotionContextList);
                        lv_sale_promotion.setAdapter(promotionAdapter);
                        lv_sale_promotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                TextView tv_promotion_content = (TextView) view.findViewById(R.id.tv_promotion_content);
                                // The text is read from the clicked row, while the amounts and id
                                // come from the parallel lists at the same position. All are
                                // stored, and the order JSON is rebuilt so it carries the new
                                // promotion.
                                promotionContext = tv_promotion_content.getText().toString();
                                SpUtil.putString(getActivity(), "promotion_content", promotionContext);

                                FragmentGoodsGoods.this.fullMoney = fullMoneyList.get(position);
                                FragmentGoodsGoods.this.supMoney = supMoneyList.get(position);
                                promotionId = promotionIdList.get(position);
                                SpUtil.putString(getActivity(), "goods_promotion_id", promotionId);
                                setSendData();
                                SpUtil.putString(getActivity(), "goodsfirst_to_confirmorder", jsonStr);
                                tv_select_promotion.setText(promotionContext);

                                pop_sales_promotion.dismiss();
                                backgroundAlpha(1f);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
        //关闭促销内容的面板
        ImageView img_delete = (ImageView) view.findViewById(R.id.iv_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a choice leaves the previous promotion selection unchanged.
                if (pop_sales_promotion.isShowing()) {
                    if (pop_sales_promotion != null) {
                        pop_sales_promotion.dismiss();
                        backgroundAlpha(1f);
                    }
                }
            }
        });
    }


    /**
     * @Descriptoin 第一次显示商品详情图文的时候需要过滤下
     */
    public void setGoodsDetailsImage() {

        detailsImageList = new ArrayList<String>();
        detailDisplayList = new ArrayList<GoodsFirstPage.ResultData.DetailDisplay>();
        if (goodsFirstPage != null) {
            // Entry 0 is shown alone in iv_real_goods, and only entries from index 1 go into the
            // list. Example: four entries give one header image and three list rows.
            detailDisplayList = goodsFirstPage.fileDataList;
            if (detailDisplayList != null && detailDisplayList.size() > 0) {
                for (int i = 1; i < detailDisplayList.size(); i++) {
                    detailsImageList.add(detailDisplayList.get(i).relativePath);
                }
                DetailsImageAdapter detailsImageAdapter = new DetailsImageAdapter(getActivity(), detailsImageList);
                lv_goods_details.setAdapter(detailsImageAdapter);

                //获取商品详情图文信息的数据
                bitmapUtils.display(iv_real_goods, detailDisplayList.get(0).relativePath);
            }

        }

    }

    /**
     * @Descriptoin 设置特惠商品分类的商品信息
     */
    public void setQualityGoods() {

        List<Goods_Home> allBargainGoods = new ArrayList<Goods_Home>();
        // The first bargain item's kind id feeds the more button. At most six items are shown:
        // with ten items only the first six are used, and with four all four are used.
        bargainList = goodsFirstPage != null ? goodsFirstPage.goodsList : null;
        barginGoodsIdList = new ArrayList<String>();
        if (bargainList != null && bargainList.size() > 0) {
            goodsKindId = bargainList.get(0).goodsKindId;           //获取商品详情中，商品分类的ID号，用于根据分类查询更多商品信息
            if (bargainList.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    String barginGoodsId = bargainList.get(i).id;   //获取每一个商品的id
                    goodsName = bargainList.get(i).goodsName;       //获取特惠商品名字
                    barginGoodsIdList.add(barginGoodsId);           //存储所有商品的ID
                    isDelivery = bargainList.get(i).isDelivery;     //判断是否包邮
                    logoUrl = bargainList.get(i).logoUrl;           //获取商品的图片
                    sellPrice = bargainList.get(i).sellPrice;       //获取商品的价格
                    // isDelivery equal to 1 adds the free-shipping label; any other value leaves
                    // it empty.
                    if (isDelivery == 1) {
                        delivery = "包邮";
                    } else {
                        delivery = "";
                    }
                    allBargainGoods.add(new Goods_Home(logoUrl, delivery, sellPrice, goodsName, R.drawable.shopcarred));
                }

            } else {
                for (int i = 0; i < bargainList.size(); i++) {
                    goodsName = bargainList.get(i).goodsName;        //获取特惠商品名字
                    isDelivery = bargainList.get(i).isDelivery;      //判断是否包邮
                    logoUrl = bargainList.get(i).logoUrl;            //获取商品的图片
                    sellPrice = bargainList.get(i).sellPrice;        //获取商品  销售价格
                    String barginGoodsId = bargainList.get(i).id;
                    barginGoodsIdList.add(barginGoodsId);            //存储所有商品的ID
                    if (isDelivery == 1) {
                        delivery = "包邮";
                    } else {
                        delivery = "";
                    }
                    allBargainGoods.add(new Goods_Home(logoUrl, delivery, sellPrice, goodsName, R.drawable.shopcarred));
                }
            }
            GridViewAdapter gridViewAdapter = new GridViewAdapter(getActivity(), allBargainGoods);
            bargainsGridView.setAdapter(gridViewAdapter);
            bargainsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions match barginGoodsIdList order. The source tag
                    // "FragmentGoodsGoods" makes getIntentData on the new page read
                    // "bargin_goods_id".
                    String currentGoodsId = barginGoodsIdList.get(position);
                    Intent intent = new Intent(getActivity(), GoodsFirstPageActivity.class);
                    intent.putExtra("bargin_goods_id", currentGoodsId);
                    intent.putExtra("goods_goods_fromwhich", "FragmentGoodsGoods");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * 添加或取消收藏当前商品
     */
    public void toggleCollection() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", memberID);
        params.addBodyParameter("goodsIds", intentId);
        // Adding and removing use the same request. The local collectionFlag alone decides which
        // success message shows and which way the icon and flag flip.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/recommend/getAddHouse.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "请求网络失败", Toast.LENGTH_SHORT).show();
                Log.e("===点击收藏错误代码===", e.getExceptionCode() + "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String collectionData = responseInfo.result;
                Gson gson = new Gson();
                deleteShopCart = gson.fromJson(collectionData, DeleteShopCart.class);
                // Only resultFlg 1 flips the state; any other reply leaves the icon and flag as
                // they were.
                if (deleteShopCart.resultFlg == 1) {
                    if (collectionFlag) {
                        Toast.makeText(getActivity(), "添加收藏成功", Toast.LENGTH_SHORT).show();
                        iv_collection.setSelected(true);
                        collectionFlag = false;
                    } else {
                        Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                        iv_collection.setSelected(false);
                        collectionFlag = true;
                    }
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * @Descriptoin 确认订单以及发送请求参数
     */
    public String setSendData() {
        // A new wrapper is built on each call, so the JSON always holds exactly one goods entry
        // for the current selection.
        goodsInfoList = new GoodsList();
        goodsInfoList.goodsList = new ArrayList<GoodsInfo>();
        //处理获取到的商品属性字符串，按空格分割后用逗号拼接
        goodsPro = SpUtil.getString(getActivity(), "haveselected_goods_pro", "");
        // Turns the space-separated attribute text into comma-separated text. Example: "red XL"
        // becomes ",red,XL", and substring(1) gives "red,XL". An empty string splits to one empty
        // part, so the result is "" and substring(1) stays in range.
        String[] proParts = goodsPro.split(" ");
        String proWithLeadingComma = "";
        for (int i = 0; i < proParts.length; i++) {
            proWithLeadingComma = proWithLeadingComma + "," + proParts[i];
        }
        String joinedPro = proWithLeadingComma.substring(1);
        String buyCount = String.valueOf(goodsNum);     //购买商品的数量
        String buyPrice = null;
        if (topSellPrice != null) {
            // Total price is unit price times quantity. Example: "12.5" and 3 give "37.5". With no
            // price, buyPrice stays null.
            buyPrice = String.valueOf(Double.parseDouble(topSellPrice) * goodsNum);         //购买商品的 数量乘以 单价
        }
        GoodsInfo goodsInfo = new GoodsInfo(topGoodsName, imageUrl, buyPrice, promotionContext, fullMoney, supMoney, intentId, promotionId, buyCount, joinedPro);
        goodsInfoList.goodsList.add(goodsInfo);
        //将所有的商品信息整合成为Json字符串
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        jsonStr = gson.toJson(goodsInfoList);
        return jsonStr;
    }

    /**
     * @Descriptoin 判断条件给出相应的提示
     */
    public void JudgeCondition() {
        notSelectPro = SpUtil.getString(getActivity(), "not_select_promotion", "");
        // A promotion counts as settled when one was picked, when there is no list, or when the
        // list has one auto-selected entry. Combining that with whether attributes remain unchosen
        // gives the four messages. A present but empty list with no pick matches no branch, so
        // nothing happens.
        if (notSelectPro.equals("") && (promotionContext != null || salesPromotionList == null || ((salesPromotionList != null) && (salesPromotionList.size() == 1)))) {
            if (goodsNum != 0) {
                // The JSON is rebuilt here so the order screen gets the latest count and
                // promotion, not the last stored copy.
                String jsonStr2 = setSendData();
                Intent intent = new Intent(getActivity(), FirmOrderActivity.class);
                intent.putExtra("jsonStr", jsonStr2);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "商品数量为0", Toast.LENGTH_SHORT).show();
            }
        } else if (notSelectPro.equals("") && promotionContext == null && (salesPromotionList != null && salesPromotionList.size() > 1)) {
            Toast.makeText(getActivity(), "请选择促销活动", Toast.LENGTH_SHORT).show();
        } else if (!notSelectPro.equals("") && (promotionContext != null || (salesPromotionList == null || salesPromotionList.size() == 1))) {
            Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT).show();
        } else if (!notSelectPro.equals("") && (salesPromotionList != null && salesPromotionList.size() > 1) && promotionContext == null) {
            Toast.makeText(getActivity(), "请选择促销活动" + " " + "和商品属性", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Descriptoin 点击加入购物车判断条件是否符合
     */
    public void JudgeAddShopCarCondition() {
        notSelectPro = SpUtil.getString(getActivity(), "not_select_promotion", "");
        // Same selection rules as JudgeCondition, but a passing check posts to the cart instead of
        // opening the order screen.
        if (notSelectPro.equals("") && (promotionContext != null || salesPromotionList == null || ((salesPromotionList != null) && (salesPromotionList.size() == 1)))) {
            if (goodsNum != 0) {
                addShopCar();
            } else {
                Toast.makeText(getActivity(), "商品数量为0", Toast.LENGTH_SHORT).show();
            }
        } else if (notSelectPro.equals("") && promotionContext == null && (salesPromotionList != null && salesPromotionList.size() > 1)) {
            Toast.makeText(getActivity(), "请选择促销活动", Toast.LENGTH_SHORT).show();
        } else if (!notSelectPro.equals("") && (promotionContext != null || (salesPromotionList == null || salesPromotionList.size() == 1))) {
            Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT).show();
        } else if (!notSelectPro.equals("") && (salesPromotionList != null && salesPromotionList.size() > 1) && promotionContext == null) {
            Toast.makeText(getActivity(), "请选择促销活动" + " " + "和商品属性", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Descriptoin 点击加入购物车返回网络数据，发送请求的参数
     */
    public void addShopCar() {
        // Login is checked again because this method can be called on its own; it shows a message
        // instead of opening the login screen.
        memberID = SharedPreferencesUtil.read(getActivity(), "id");//从SharedPreferences读取会员ID
        if (memberID.equals("")) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            String activePrice = String.valueOf(topSellPrice);
            String haveselected_goods_pro = SpUtil.getString(getActivity(), "haveselected_goods_pro", "");             //查询已经选择的商品属性
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("memberId", memberID);
            params.addBodyParameter("goodsId", intentId);
            // The attribute text goes as stored, space-separated, unlike the comma-joined form in
            // setSendData. promotionId is "0" when no promotion was set.
            params.addBodyParameter("goodsMainProperty", haveselected_goods_pro);
            params.addBodyParameter("goodsCount", "" + goodsNum);
            params.addBodyParameter("activePrice", activePrice);
            params.addBodyParameter("salesPromotionId", promotionId);

            httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/shopCar/getAddShopCar.htm", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(getActivity(), "请求网络失败", Toast.LENGTH_SHORT).show();
                    Log.e("---错误代码---", e.getExceptionCode() + e.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String addShopCarData = responseInfo.result;
                    Gson gson = new Gson();
                    addShopCar = gson.fromJson(addShopCarData, AddShopCar.class);
                    if (addShopCar.resultFlg == 1) {
                        Toast.makeText(getActivity(), "加入购物车成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), addShopCar.resultMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    /**
     * @Descriptoin 根据图片的URL  获取对应的bitmap图片对象
     */
    public Bitmap getBitmap(final String urls) {
        // The download runs on a new thread, so the value returned is whatever the static field
        // holds when this method returns. The decoded image is stored in the field only once the
        // thread finishes.
        bitmap = null;                         //获取商品图片的bitmap对象
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(urls);
                    URLConnection con = url.openConnection();
                    int totalSize = ((HttpURLConnection) con).getContentLength();
                    con.connect();
                    InputStream inputStream = con.getInputStream();
                    // The stream's buffer size is the content length the server reports. Any
                    // exception from opening, reading or decoding is only printed, and the
                    // preference write is skipped.
                    BufferedInputStream stream = new BufferedInputStream(inputStream, totalSize);
                    bitmap = BitmapFactory.decodeStream(stream);
                    SpUtil.putString(getActivity(), "商品图片", urls);
                    stream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return bitmap;
    }

    /**
     * @Descriptoin 获取上一个界面传递过来的值
     */
    public void getIntentData() {
        Intent intent = getActivity().getIntent();
        // With no extras intentId keeps its earlier value. Each source screen puts the id under
        // its own key, chosen here by the "goods_goods_fromwhich" tag; an unknown tag leaves
        // intentId unchanged but still stores it.
        if (intent.getExtras() != null) {                   //如果传递值，则更改，否则仍旧为上一次传递的值
            //获取活动之间的跳转传值情况
            String goodsGoodsFromWhere = intent.getExtras().getString("goods_goods_fromwhich");
            if (goodsGoodsFromWhere.equals("FragmentGoodsGoods")) {  //从特惠商品列表跳转过来
                intentId = intent.getExtras().getString("bargin_goods_id");
            } else if (goodsGoodsFromWhere.equals("FragmentShoppingCart")) {
                intentId = intent.getExtras().getString("id_intentto_goodshome");
            } else if (goodsGoodsFromWhere.equals("GoodsListViewActivity")) {
                intentId = intent.getExtras().getString("goods_listview_id");
            } else if (goodsGoodsFromWhere.equals("FragmentHome")) {    //获取首页商品信息
                intentId = intent.getExtras().getString("recommend_good_id");
            } else if (goodsGoodsFromWhere.equals("SearchActivity")) {    //根据SearchActivity跳转过来
                intentId = intent.getExtras().getString("searchactivity_goods_id");
            } else if (goodsGoodsFromWhere.equals("MyFavoriteActivity")) {  //我的收藏页面点击商品
                intentId = intent.getExtras().getString("myfavorite_goods_id");
            } else if (goodsGoodsFromWhere.equals("OrderDetailActivity")) {//订单详情
                intentId = intent.getExtras().getString("goodsdetails_goods_id");
            } else if (goodsGoodsFromWhere.equals("GoodsEvaluateActivity")) {//评论信息
                intentId = intent.getExtras().getString("goodsevaluateactivity_goods_id");
            }
            SpUtil.putString(getActivity(), "intentto_goodsfirst_id", intentId);

        }

    }

    /**
     * @Descriptoin 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. The popups use 0.7 to dim the page
        // behind them and 1 to restore it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * @Descriptoin 存储该商品的id，商品名字，商品广告语，商品图片
     */
    public void setGoodsInfo() {
        // Any of these may be null when the header reply lacked goodsTop or the request failed.
        SpUtil.putString(getActivity(), "商品名称", topGoodsName2);
        SpUtil.putString(getActivity(), "商品广告语", goodsAdvert);
        SpUtil.putString(getActivity(), "商品图片", imageUrl);
        SpUtil.putString(getActivity(), "商品id", intentId);
    }

    /**
     * @Descriptoin 清空商品选择时存储的属性值
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored count and attribute-selection keys so the next product page starts
        // with no leftover choice. The order JSON and the chosen attribute text are left in place.
        SpUtil.remove(getActivity(), "buy_account");
        SpUtil.remove(getActivity(), "color");
        SpUtil.remove(getActivity(), "size");
        SpUtil.remove(getActivity(), "stan");
        SpUtil.remove(getActivity(), "sha");
        SpUtil.remove(getActivity(), "doo");
        SpUtil.remove(getActivity(), "not_select_promotion");
    }
}
