/*
 * Shows the member's wallet balance, fetched once in onCreate by a POST that carries the stored
 * member id, and handles taps on the back and recharge views. The balance view keeps its layout
 * text unless the server answers with flag "1" and a non-empty amount.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.WalletBalance;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(R.id.money_tv)
    private TextView money_tv;
    @ViewInject(R.id.recharge_tv)
    private TextView recharge_tv;
    @ViewInject(R.id.cash_tv)
    private TextView cash_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ViewUtils.inject(this);
        registerListener();
        getBalance();
    }

    /**
     * All three views share this activity's onClick, which dispatches on the view id.
     */
    private void registerListener() {
        back_iv.setOnClickListener(this);
        recharge_tv.setOnClickListener(this);
        cash_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.recharge_tv:
                Intent reIntent = new Intent(this, RechargeActivity.class);
                startActivity(reIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 获取钱包余额
     */
    private void getBalance() {
        // Sent as the memberId body parameter, whatever value the read returns.
        String memberId = SharedPreferencesUtil.read(this, "id");
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId",memberId);
        utils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example//mall/member/myBalance.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The toast appends the exception code to the message, so different connection
                // failures can be told apart.
                ToastUtils.showToastInThread(MyWalletActivity.this, "连接服务器失败"+e.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                ToastUtils.printMsg("---钱包余额---" +info.result);
                Gson gson = new Gson();
                WalletBalance balance = null;
                try {
                    // A body that is not JSON throws here and the exception is swallowed. An empty
                    // body makes Gson return null. Both cases end in the same failure toast below.
                    balance = gson.fromJson(info.result, WalletBalance.class);
                } catch (JsonSyntaxException e) {// 不是json：同返回为空
                }
                if (balance == null) {
                    ToastUtils.showToastInThread(MyWalletActivity.this, "连接服务器失败");
                    return;
                }
                String resultFlg = balance.getResultFlg();
                // TextUtils.equals is null-safe, so a missing flag falls to the else branch and
                // shows the server's message.
                if (TextUtils.equals(resultFlg,"1")){
                    String resultData = balance.getResultData();
                    // An empty amount leaves whatever the view already shows instead of clearing
                    // it.
                    if (!TextUtils.isEmpty(resultData)){
                        money_tv.setText(resultData);
                    }
                } else{
                    ToastUtils.showToastInThread(MyWalletActivity.this, balance.getResultMsg());
                }
            }
        });
    }
}
