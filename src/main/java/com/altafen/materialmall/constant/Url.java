/*
 * Declares the server endpoints as static final strings. Most join BASE_URL with a path under
 * /mall/, a few use other prefixes such as /buildcmbs/, /tracmbs/ or /add/, and BASE_URL_SHARE is
 * a separate root for sharing. Because each operand is a constant, every joined value is a
 * compile-time constant copied into the calling classes, so a change to BASE_URL takes effect only
 * in classes rebuilt afterwards. MATERIAL_CATEGORY_URL and XYPAY_URL start from their own literal
 * host text instead of BASE_URL, so editing BASE_URL leaves those two unchanged.
 */
package com.altafen.materialmall.constant;

public class Url {
	//分享链接地址
	public static final String BASE_URL_SHARE = "http://mall-share.example/";
	
	//接口地址
	 public static final String BASE_URL="http://mall-api.example/";
	/**
	 * Each endpoint is BASE_URL joined with a .htm path by +; both parts are constants, so the
	 * compiler computes the whole value.
	 */
	public static final String IS_ALREADY_REGISTER = BASE_URL + "/mall/member/isRegister.htm";
	public static final String REGISTER_URL = BASE_URL + "/mall/member/register.htm";
	/**
	 * Points at a static .html page under BASE_URL, not a .htm handler like the entries around it.
	 */
	public final static String REGISTER_TEXT = BASE_URL + "registerpro.html";
	
	/**
	 * Shares the /mall/sms/ prefix with IMAGE_CODE, the image-code endpoint further down.
	 */
	public static final String SEND_VERIFY_CODE_URL = BASE_URL + "/mall/sms/smsDock.htm";
	public static final String LOGIN_URL = BASE_URL + "/mall/member/login.htm";
	
	public final static String GET_AREA_LIST_URL = BASE_URL	+ "/mall/zone/getListZone.htm";
	
	public static final String RETRIEVE_PASSWORD_URL = BASE_URL + "/mall/member/findPassword.htm";// 找回密码
	/**
	 * Listing, saving, updating and deleting addresses all use paths under /mall/delieverAddress/.
	 */
	public static final String RECEIVER_ADDRESS_URL = BASE_URL+ "/mall/delieverAddress/getList.htm";// 获取指定会员的地址列表
	
	/**
	 * Reading and updating personal info are separate endpoints, getPersonDetail.htm and
	 * getUpdatePersonal.htm.
	 */
	public static final String GET_PERSONAL_INFO_URL= BASE_URL + "/mall/member/getPersonDetail.htm"; // 获取个人信息
	public static final String UPDATE_PERSONAL_INFO_URL= BASE_URL + "/mall/member/getUpdatePersonal.htm"; // 修改个人信息
	/**
	 * Together with RECEIVER_ADDRESS_URL, these three cover the full set of address operations.
	 */
	public final static String ADD_RECEIVER_ADDRESS_URL = BASE_URL + "/mall/delieverAddress/saveAddress.htm";// 新增收货地址
	public final static String UPDATE_RECEIVER_ADDRESS_URL = BASE_URL + "/mall/delieverAddress/getUpdateAddress.htm";// 修改收货地址
	public final static String DELETE_RECEIVER_ADDRESS_URL = BASE_URL + "/mall/delieverAddress/getDelectAddress.htm";// 删除收货地址
	/**
	 * The order list, the order detail and each order action, from evaluation to deletion, sit
	 * under /mall/order/.
	 */
	public final static String GET_ALL_ORDER_URL = BASE_URL + "/mall/order/getOrderList.htm";// 获取订单列表
	public final static String GET_ORDER_DETAIL_URL = BASE_URL + "/mall/order/getOrderDetail.htm";// 获取订单详情
	public final static String RELEASE_EVALUATE_URL = BASE_URL + "/mall/order/readyToAlreadyRemark.htm";// 发布评价
	public final static String CANCEL_ORDER_URL = BASE_URL + "/mall/order/readyToCancel.htm";// 取消商品
	public final static String REMIND_DELIVERY_URL = BASE_URL + "/mall/order/readyToRemindGoods.htm";// 订单发货提醒
	public final static String CONFIRM_RECEIPT_URL = BASE_URL + "/mall/order/readToConfirm.htm";// 确认收货
	public final static String DELETE_ORDER_URL = BASE_URL + "/mall/order/deleteOrder.htm";// 删除订单
	/**
	 * Postage lookup lives under /mall/goods/, not /mall/order/.
	 */
	public static final String GET_POST_AMOUNT_URL = BASE_URL+ "/mall/goods/getPostAmount.htm";// 获取邮费信息
	public static final String SUBMIT_ORDER_URL = BASE_URL + "/mall/order/submitOrder.htm";// 单商品购买-提交订单
	/**
	 * The Alipay path segment is capitalized, and URL paths are compared case-sensitively, so keep
	 * its case when editing.
	 */
	public static final String ALIPAY_MONEY_URL = BASE_URL + "/mall/Alipay/alipayMoneyApp.htm";// 支付宝支付
	//图片验证码
	public static final String IMAGE_CODE = BASE_URL + "/mall/sms/validateCode.htm";
	/**
	 * Uses the /buildcmbs/ prefix instead of /mall/. ADVERTOPIC_URL ends in the same
	 * getAdvertTopic.htm but sits under /mall/recommend/, so the two are distinct endpoints.
	 */
	public static final String TOPAdVERT_URL = BASE_URL + "/buildcmbs/advert/getAdvertTopic.htm";
	//首页商品分类
	public final static String HOT_CATEGORY_URL = BASE_URL + "/mall/goods/getHotKinds.htm";
	//商品首页广告轮播
	public final static String ADVERTOPIC_URL = BASE_URL + "/mall/recommend/getAdvertTopic.htm";
	//商品详情信息获取
	public static final String GOODS_DETAILS_URL = BASE_URL + "/mall/goods/goodsDetail.htm";
	//商品详情页生成二维码
	public final static String QR_CODE = BASE_URL + "/mall/member/erweima.htm";
	//商品详情页填写评价
	public final static String ADD_GOOD_IDEA = BASE_URL + "/mall/goodIdea/add.htm";
	//商品详情页评价展示
	public static final String GOODS_EVALUATE_URL = BASE_URL + "/mall/recommend/getEvaluate.htm";
	//商品商家信息获取
	public static final String COMMODITY_HOME_DETAILS_URL = BASE_URL + "/mall/goods/goodsIndexHome.htm";
	//首页搜索获取品牌风格
	public static final String HOME_SEARCH_URL = BASE_URL+ "/mall/goods/getMaterialIndexCondition.htm";
	//首页搜索品类信息（第三季界别）
	public final static String THIRD_FENLEI_URL = BASE_URL + "/mall/goods/getThreeKinds.htm";
	//首页商品详情展示首页轮播、品牌风格
	public final static String MORE_GOODS_URL = BASE_URL + "/mall/goods/getMoreHotGoods.htm";
	//首页每个分类下的按照风格聚类的商品列表
	public static final String HOME_GOODS_RECOMMEND_URL = BASE_URL + "/mall/goods/getRecommendGoods.htm";
	//促销展示商品信息
	public final static String GOODS_PROMOTION_URL = BASE_URL + "/mall/goods/getSalesGoods.htm";
	//更多筛选(lable筛选)
	public final static String MORE_SCREEN_URL = BASE_URL + "/mall/kinds/getKindsProperty.htm";
	//添加至购物车
	public static final String ADD_SHOPCAR_URL = BASE_URL + "/mall/shopCar/getAddShopCar.htm";
	//删除购物车
	public static final String DELETE_SHOPCART_URL = BASE_URL + "/mall/shopCar/getDelectShopCar.htm";
	//确认订单填写信息——启动类型
	public final static String GOODS_PROPERTY_URL = BASE_URL + "/mall/goods/getGoodsStock.htm";
	//显示购物车信息
	public static final String VIEW_SHOPCART_URL = BASE_URL + "/mall/shopCar/getSeeShopCar.htm";
	//修改购物车商品数量
	public final static String MODIFY_SHOPCART_URL = BASE_URL + "/mall/shopCar/getUpdateShopCar.htm";
	//品类获取
	public static final String MATERIAL_CATEGORY_URL = "http://mall-api.example/" + "/tracmbs/material/getThreeKinds.htm";
	//商品发货前的退款（无需退货）
	public final static String NO_DELIVERY_REFUND_URL = BASE_URL + "/mall/order/moneyRefund.htm";
	//订单发货之前的退货退款（需要物流）申请
	public final static String ORDERREFUND_NODELIVERY_URL = BASE_URL + "/mall/order/orderRefund.htm";
	//获取退款物流地址
	public final static String REFUND_ADDRESS_URL = BASE_URL + "/mall/goods/getRefundBackAddress.htm";
	//获取商品评价
	public final static String GOODS_EVALUTE_URL = BASE_URL + "/mall/goods/getGoodsRemark.htm";
	// 获取手续费比例
	public static final String GET_FEE_DETAIL = BASE_URL + "/mall/member/getFeeByAccount.htm";
	//我的收藏
	public final static String MY_FAVORITE_URL = BASE_URL + "/mall/recommend/getHouse.htm";
	//个人中心 钱包余额
	public final static String WALLET_BALANCE = BASE_URL + "/mall/member/myBalance.htm";
	//增加收藏
	public final static String ADD_COLLECTION_URL = BASE_URL + "/mall/recommend/getAddHouse.htm";
	//增加提交评价
	public final static String ADD_CREATION_TROUBLE_COMMENT = BASE_URL + "/mall/recommend/addRecommend.htm";
	//发现展示评价
	public final static String CREATION_TROUBLE_COMMENT = BASE_URL + "/mall/recommend/getRecommendList.htm";
	// 交易记录
	public final static String TRADE_RECODE_URL = BASE_URL + "/mall/recommend/getBusinessList.htm";
	
	// 绑定银行卡
	public static final String BINDING_BANK_URL = BASE_URL + "/add/pay/xyPay.htm";
	
	//快捷支付，充值，支付页面
	public static final String XYPAY_URL = "http://mall-api.example/" + "/mall/pay/xyPay.htm";
}
