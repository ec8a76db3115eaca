/*
 * Receives orders from PayOrderPresenter through PayOrderView and reports the outcome to a
 * PayListener. An Alipay order's "order" string is paid with PayTask.payV2 on a new thread,
 * because that call blocks. The result is posted back to the main looper, so the Alipay outcome
 * reaches the listener on the main thread. A WeChat order is reported as an error with the
 * not-installed message. Order errors pass the presenter's message on.
 */
package com.easemob.redpacketui.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.easemob.redpacketsdk.presenter.PayOrderPresenter;
import com.easemob.redpacketui.R;

import java.util.Map;

/**
 * 收下 PayOrderPresenter 下好的订单并付款：支付宝订单交给支付宝客户端（它会阻塞，放在子线程），结果回到主线程；
 * 设备上没有微信客户端，微信订单无法付款
 */
public class ThirdPartyPayHelper implements PayOrderPresenter.PayOrderView {

    public interface PayListener {
        void onPaid(String billRef);

        void onPayError(String message);
    }

    private final Activity activity;
    private final PayListener listener;

    public ThirdPartyPayHelper(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAliPayOrderSuccess(final Map<String, String> order) {
        // PayTask and the Handler are created on the calling thread. Only payV2 runs on the new
        // thread.
        final PayTask payTask = new PayTask(activity);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Map<String, String> result = payTask.payV2(order.get("order"), true);
            main.post(() -> {
                // Only a resultStatus of "9000" counts as paid, and the listener then gets the
                // order's "billRef". Any other status is reported with the unpaid message.
                if ("9000".equals(result.get("resultStatus"))) {
                    listener.onPaid(order.get("billRef"));
                } else {
                    listener.onPayError(activity.getString(R.string.rp_recharge_unpaid));
                }
            });
        }).start();
    }

    @Override
    public void onWxPayOrderSuccess(Map<String, String> order) {
        listener.onPayError(activity.getString(R.string.rp_wx_not_installed));
    }

    @Override
    public void onAliPayOrderError(String code, String message) {
        listener.onPayError(message);
    }

    @Override
    public void onWxPayOrderError(String code, String message) {
        listener.onPayError(message);
    }
}
