// Stand-in for the Alipay client SDK's PayTask (a payment service, not rebuilt): pays nothing and contacts nobody;
// payV2 answers resultStatus "6001" (not paid) unless a test's own call to setPaidForTest(true) made it answer "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：默认回答 "6001"（用户中途取消，即未支付），只有测试调用 setPaidForTest(true) 后才回答 "9000"（支付成功）。
 * 真实 SDK 的 payV2 会阻塞，必须在子线程调用，这里保持同样的用法。
 */
public class PayTask {

	// 只能由测试设置：之后的支付都回答成功
	private static volatile boolean paidForTest = false;

	/**
	 * 真实 SDK 用这个 Activity 打开支付宝的支付界面；替身不打开任何界面
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * 只供测试调用：让之后的 payV2 回答支付成功（true）或未支付（false）
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * 发起支付，返回 resultStatus、result、memo 三项（与真实 SDK 的键相同）
	 *
	 * @param orderInfo   服务端签好名的订单信息
	 * @param showLoading 是否显示支付中的加载框（替身不显示）
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<>();
		if (paidForTest) {
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户中途取消");
		}
		return result;
	}
}
