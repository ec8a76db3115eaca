/*
 * Holds a second set of string key names, order states as digit strings and integer request codes.
 * Every name it shares with Constant, such as GOODS_ID, ORDER_STATE, NO_PAY to FINISH and the
 * codes 1000 to 1002, has the same value in both classes, so keys taken from either class are
 * equal strings. Names found only here, such as SELECT_ADDDRESS_ID or BUY_ACCOUNT, have no
 * counterpart in Constant. All members are static final literals that the compiler inlines into
 * the classes using them.
 */
package com.altafen.materialmall.constant;

public class Constant1 {
	// 商品ID
	public static final String GOODS_ID = "goods_id";
	//切换账号
	public static final String BUY_ACCOUNT = "buy_account";
	//1:购物车 2:立即购买
	public static final String SHOPCAR_GOODS_ID = "shopcar_goods_id";
	//确认订单回显的数量数据
	public static final String SELECTED_GOODS_PROPERTY = "selected_goods_property";
	//老用户不想使用促销活动
	public static final String NOT_SELECT_PROMOTION = "not_select_promotion";
	//支付成功
	public static final String FIRM_ORDER_ID = "firm_order_id";
	/**
	 * Sits under the same payment-success heading as FIRM_ORDER_ID, but the two keys hold
	 * different text, one ending in order_id and one in order_no.
	 */
	public static final String FIRM_ORDER_NO = "firm_order_no";
	//头像URL
	public static final String HEAD_PATH = "head_path";
	//地理位置有限城市名字
	public static final String LOCATION_CITYNAME = "location_cityname";
	//定位
	public static final String ZONE_CODE = "zone_code";
	//城市名字下标
	public static final String ZONE_NAME = "zone_name";
	//userinfo
	public static final String USERINFO = "userInfo";
	//账号
	public static final String ACCOUNT = "account";
	//id
	public static final String ID = "id";
	//电话
	public static final String PHONE = "phone";
	//昵称
	public static final String NICK_NAME = "nick_name";
	//性别
	public static final String SEX = "sex";
	//2:注册设备，作为遇见我的依据
	public static final String regDevice = "2";
	//订单ID
	public final static String ORDER_ID = "order_id";
	//待付款订单ID
	public final static String NOPAY_ORDER_ID = "nopay_order_id";
	// 订单金额
	public final static String ORDER_AMOUNT = "order_amount";
	//确认订单时是否属于第一次支付使用  true:第一次下单 false:不是第一次下单
	public static final String ISFIRST_INSTALL = "isfirst_install";
	//所选促销活动的具体优惠
	public static final String PROMOTION_CONTENT = "promotion_content";

	// 默认地址ID
	public static final String ADDRESS_ID = "address_id";
	// 选择的地址ID
	public static final String SELECT_ADDDRESS_ID = "select_address_id";
	// 是否默认地址
	public static final String IS_DEFAULT = "is_default";
	// 详细地址
	public static final String DETAIL_ADDRESS = "detail_address";
	
	/**
	 * Same value as Constant.ADD_NEW_ADDRESS, so the two are interchangeable wherever only the
	 * string matters.
	 */
	public static final String ADD_NEW_ADDRESS = "add_new_address";// 添加新地址后的地址ID
	public final static String ORDER_STATE = "order_state";// 获取订单状态
	public final static String ALL_ODER = "";// 全部类型订单
	public final static String EVALUATE_INFO = "evaluate_info";// 评价信息
	/**
	 * Values usually repeat the name in lower case, but not always: USERINFO is userInfo, and
	 * SELECT_ADDDRESS_ID, both GODDS_ID keys and BARGINGOODS_KIND_ID hold differently spelled
	 * text, so refer to a key through its constant rather than retyping it.
	 */
	public final static String SEND_MORE_ZONECODE = "send_more_zonecode";// 发送更多信息中的Zonecode
	public final static String WHICH_INTENT_TO_PUBLIC = "which_intent_to_public";
	//去购物/售罄
	public static final String GOODSEVALUATEACTIVITY_GODDS_ID = "goodsevaluateactivity_goods_id";
	//搜索页进来的商品Id
	public static final String SEARCHACTIVITY_GODDS_ID = "searchactivity_goods_id";
	
	//购物车完毕后TO收银台
	public final static String WHICH_INTENTTO_CASHDESK = "which_intentto_cashdesk";
	//马上支付
	public final static String GOODSFIRST_TOP_PRICE = "goodsfirst_top_price";
	//促销活动选择
	public final static String HAVESELECTED_GOODS_PRO = "haveselected_goods_pro";
	//促销活动详情
	public final static String GOODSTOP_SALESID_LIST = "goodstop_salesid_list";
	//促销活动跳转到确认订单
	public final static String GOODSFIRST_TO_CONFIRMORDER = "goodsfirst_to_confirmorder";
	//我的收藏
	public static final String MYFAVORITE_GOODS_ID = "myfavorite_goods_id";
	//其他收藏的项目进来的商品Id
	public static final String RECOMMEND_GOOD_ID = "recommend_good_id";
	
	//进来的商品来自哪个activity的标记
	public static final String GOODS_GOODS_FROMWHICH = "goods_goods_fromwhich";
	//首页热点广告
	public final static String GOODS_PROMOTION_ID = "goods_promotion_id";
	/**
	 * Declared beside GOODS_PROMOTION_ID under the home-page advertisement heading.
	 */
	public final static String TOP_INTENT_URI = "top_intent_uri";
	//购物车List
	public final static String SHOPCAR_GOODSID_LIST = "shopcar_goodsid_list";
	//收货人信息
	public final static String RECEIVER_NAME = "receiver_name";// 收货人
	//购物侧滑
	public final static String GOODS_LISTVIEW_ID = "goods_listview_id";
	//促销ID
	public final static String BARGINGOODS_KIND_ID = "bargingoods_kinds_id";
	//单个分类id暂存
	public final static String GOODS_KIND_FLAG = "goods_kind_flag";
	//品牌ID
	public final static String HOT_GOODS_ID = "hot_goods_id";
	/**
	 * Listed under the brand ID heading together with HOT_GOODS_ID.
	 */
	public final static String BARGIN_GOODS_ID = "bargin_goods_id";
	//INTENT_FROM_CATEGORY:从首页分类跳转到商品首页 INTENT_FROM_HOMEPAGE:从首页热点广告中的商品跳转到商品首页
	public final static String INTENTTO_GOODSFIRST_ID = "intentto_goodsfirst_id";
	//商品id
	public static final String GOODSDETAILS_GOODS_ID = "goodsdetails_goods_id";
	//商品首页额id
	public static final String ID_INTENTTO_GOODSHOME = "id_intentto_goodshome";
	//退款情况下是否有拒发货（已发货状态）
	public static final String IF_REFUND_SUCCESS = "if_refund_success";
	/**
	 * GOODS_DATA_ID ends the key names; the members after it are order states and request codes
	 * that repeat Constant's values.
	 */
	public static final String GOODS_DATA_ID = "goods_data_id";
	public static final String NO_PAY = "0";// 待付款
	public static final String NO_DELIVERY = "1";// 待发货
	public static final String NO_RECEIVER = "2";// 待收货
	public static final String NO_EVALUATE = "3";// 待评价
	public static final String FINISH = "4";// 已完成
	/**
	 * Request code 1000, the same int as Constant.CONFIRM_RECEIVER; 1001 and 1002 follow for
	 * address entry.
	 */
	public static final int CONFIRM_RECEIVER = 1000;// 交易确认收货请求码
	//输入地址
	public static final int add_address_requst_code = 1001;
	public static final int modify_address_requst_code = 1002;
}
