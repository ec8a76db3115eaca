/*
 * Gathers shared constants: string key names, order states as digit strings and integer request
 * codes. Each is static final with a literal value, so the compiler copies it into every class
 * that uses it, and a changed value reaches those classes only once they are recompiled.
 */
package com.altafen.materialmall.constant;

public class Constant {
	// 判断当前项目是否为正式版/测试版
	public static final boolean isOfficial = true;
	public static final String HEAD_PATH = "head_path";
	public static final String ZONE_CODE = "zone_code";
	public static final String ZONE_NAME = "zone_name";
	public static final String ZONE_ID = "zone_id";
	public static final String EXTEND_ID = "extend_id";
	public static final String USERINFO = "userInfo";
	public static final String ACCOUNT = "account";
	public static final String PHONE = "phone";
	public static final String isLogin = "isLogin";
	public static final String ID = "id";
	public static final String NICK_NAME = "nick_name";
	public static final String SEX = "sex";
	// 快捷支付中发送的金额
	public static final String SEND_AMOUNT_TO_SHORTCUT="send_amount_to_shortcut";
	// 地址页面请求码
	public static final int add_address_requst_code = 1001;
	public static final int modify_address_requst_code = 1002;
	// 返回的默认地址ID
	public static final String ADDRESS_ID = "address_id";
	// 返回的地址ID
	public static final String ADD_NEW_ADDRESS = "add_new_address";
	public static final String DETAIL_ADDRESS = "detail_address";
	public static final String IS_DEFAULT = "is_default";

	/**
	 * Order states are the strings "0" to "4", not ints, so compare them with String.equals.
	 */
	public final static String ORDER_STATE = "order_state";// 获取订单状态
	public final static String ALL_ODER = "";// 全部类型订单
	public final static String NO_PAY = "0";// 待付款
	public final static String NO_DELIVERY = "1";// 待发货
	public final static String NO_RECEIVER = "2";// 待收货
	public final static String NO_EVALUATE = "3";// 待评价
	public final static String FINISH = "4";// 已完成
	public final static String ORDER_ID = "order_id";// 订单id
	public final static String EVALUATE_INFO = "evaluate_info";// 评价信息
	public final static int CONFIRM_RECEIVER = 1000;// 交易确认收货请求码
	public final static String RECEIVER_NAME = "receiver_name";// 收货人
	public final static String ORDER_AMOUNT = "order_amount";// 订单金额
	// 首页商品分类
	public static final String INTENT_FLAG = "intent_flag";
	public static final String GOODS_ID = "goods_id";
	public static final String RECOMMEND_GOODS_ID = "recommend_goods_id";
	public final static String ORDER_JSON = "jsonStr";// Json
	public final static String PROMOTION_ID = "promotion_id";
	public static final String ORDER_INTENT_FLAG = "order_intent_flag";

	/**
	 * A string, "2", with the same value as Constant1.regDevice.
	 */
	public static final String regDevice = "2";

	/**
	 * QR_CODE_URL and WEBVIEW_URL are key names whose values are the constant names in lower case.
	 */
	public final static String QR_CODE_URL = "qr_code_url";// 二维码URL
	public static final String WEBVIEW_URL = "webview_url";
}
