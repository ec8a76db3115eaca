/*
 * Lets the user rate one order as good, neutral or bad and posts the rating to the server.
 * onCreate reads the order id from the launching intent. The radio group listener keeps three
 * "1"/"0" string flags in step with the checked button, and the release button sends those flags
 * together with the id. On a success reply the screen returns result code 101 with an
 * "evaluate_info" extra to its caller and closes; on a "0" reply it only shows the server message.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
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
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.util.ToastUtils;

/**
 * 去评价界面
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the "order_id" intent extra. getStringExtra returns null when the caller did not
     * supply it, and that null replaces this empty default.
     */
    private String orderID = "";
    /**
     * Exactly one of these three flags is "1" at any time. The defaults match a good rating, so a
     * user who never touches the group still sends favourable 1, neutral 0, negative 0.
     */
    private String favourableComment = "1";
    private String neutralComment = "0";
    private String negativeComment = "0";

    @ViewInject(R.id.back_rl)
    private RelativeLayout back_rl;
    @ViewInject(R.id.evaluate_rp)
    private RadioGroup evaluate_rp;
    @ViewInject(R.id.release_btn)
    private Button release_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        // Injection must follow setContentView because the annotated fields are looked up in the
        // inflated layout. registerListener, called next, would otherwise work on null views.
        ViewUtils.inject(this);

        //获取订单id
        orderID = getIntent().getStringExtra("order_id");

        //注册点击事件
        registerListener();
    }



    private void registerListener() {
        back_rl.setOnClickListener(this);
        release_btn.setOnClickListener(this);
        evaluate_rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case rewrites all three flags so the previous choice is cleared. A checked
                // id outside these three leaves the flags as they were.
                switch (checkedId){
                    case R.id.good_rb:
                        favourableComment = "1";
                        neutralComment = "0";
                        negativeComment = "0";
                        break;
                    case R.id.mid_rb:
                        favourableComment = "0";
                        neutralComment = "1";
                        negativeComment = "0";
                        break;
                    case R.id.bad_rb:
                        favourableComment = "0";
                        neutralComment = "0";
                        negativeComment = "1";
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.release_btn:
                releaseEvaluate();
                break;
        }
    }

    /**
     * 立即评价的方法
     */
    private void releaseEvaluate() {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        // The order id goes out under the key orderGoodsRtId, with the three flags as further
        // fields of the same POST body.
        params.addBodyParameter("orderGoodsRtId",orderID);
        params.addBodyParameter("favourableComment",favourableComment);
        params.addBodyParameter("neutralComment",neutralComment);
        params.addBodyParameter("negativeComment",negativeComment);

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/order/readyToAlreadyRemark.htm",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ToastUtils.printMsg("去评价json"+responseInfo.result);
                        parseJson(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToastInThread(OrderEvaluateActivity.this,"网络连接异常");
                        ToastUtils.printMsg("去评价异常码："+e.getExceptionCode());
                    }
                }
        );
    }

    /**
     * 解析评价完成返回的json
     * @param json 去评价返回的json
     */
    protected void parseJson(String json) {
        // The reply is read with the bean shape used for registration; only resultFlg and
        // resultMsg are used here.
        RegisterBean bean = new Gson().fromJson(json, RegisterBean.class);
        if(bean != null){
            // resultFlg "1" means success, and "0" means a rejected request whose message is
            // shown. Any other value, or a reply that Gson maps to null, gives the user no
            // feedback at all.
            boolean isSuccess = TextUtils.equals("1", bean.resultFlg);

            if(isSuccess){
                ToastUtils.showToastInThread(OrderEvaluateActivity.this,bean.resultMsg);
                Intent intent = new Intent();
                intent.putExtra("evaluate_info","评价成功");
                // Result code 101 and the "evaluate_info" extra are what the caller's
                // onActivityResult receives. setResult has to come before finish for the result to
                // be delivered.
                setResult(101,intent);
                finish();
            }else{
                boolean isValidate = TextUtils.equals("0", bean.resultFlg);

                if(isValidate){
                    ToastUtils.showToastInThread(OrderEvaluateActivity.this,bean.resultMsg);
                }
            }
        }
    }
}
