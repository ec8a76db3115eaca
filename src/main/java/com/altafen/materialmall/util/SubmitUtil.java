package com.altafen.materialmall.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.bean.RegisterBean;

/**
 * 提交表单：POST给服务器，提示服务器回复的消息（RegisterBean），成功时执行 done；网络异常时提示。
 * what 是调试日志里的名称（如“绑定银行卡”）
 */
public class SubmitUtil {

	public static void submit(final Activity activity, String url, RequestParams params, final String what,
			final Runnable done) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg(what + "json：" + responseInfo.result);
				RegisterBean bean = new Gson().fromJson(responseInfo.result, RegisterBean.class);
				if (bean != null) {
					ToastUtils.showToastInThread(activity, bean.resultMsg);
					if (TextUtils.equals("1", bean.resultFlg)) {// 成功
						done.run();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.printMsg(what + "异常码" + error.getExceptionCode());
				ToastUtils.showToastInThread(activity, "网络连接异常");
			}
		});
	}
}
