/*
 * Shows a product's good, medium and bad review rates and its review count, with one bar per rate
 * scaled to its percentage. onCreateView injects the widgets and calls setWidth while the rates
 * still hold their default 0, so every bar starts at zero width. It then posts the stored goods id
 * to the remark endpoint. The success callback parses the reply with Gson, copies the three rates
 * and the total into fields shared with setWidth, formats them as percent text and calls setWidth
 * again to resize the bars. A failed request only shows a toast and logs the error code.
 */
package com.altafen.materialmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.altafen.materialmall.bean.GoodsEvalute;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.text.DecimalFormat;

/**
 * 商品详情评价
 */
public class FragmentGoodsEvalute extends Fragment {
    //好评率
    @ViewInject(R.id.tv_goodremark)
    private TextView tv_goodremark;
    //中评率
    @ViewInject(R.id.tv_moderateremark)
    private TextView tv_moderateremark;
    //差评率
    @ViewInject(R.id.tv_badremark)
    private TextView tv_badremark;

    //评价的总人数
    @ViewInject(R.id.evaluatenum)
    private TextView evaluatenum;

    //好中差评率长度设置
    @ViewInject(R.id.tv_good_evalute)
    private TextView tv_good_evalute;

    /**
     * These two bars get their widths from moderateRemark and badRemark in setWidth, just as
     * tv_good_evalute follows goodRemark.
     */
    @ViewInject(R.id.tv_medium_evalute)
    private TextView tv_medium_evalute;

    @ViewInject(R.id.tv_negative_evalute)
    private TextView tv_negative_evalute;


    private GoodsEvalute goodsEvalute;

    /**
     * Both the text and the bar width treat these rates as percentages. They stay 0 until a reply
     * has been parsed.
     */
    private double goodRemark;//好评率
    private double moderateRemark;//中评率
    private double badRemark;//差评率

    /**
     * Displayed with the suffix 人; it remains 0 if no reply has been parsed.
     */
    private long totalSum;//评价人数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_evalute, null);
        ViewUtils.inject(this, view);
        // Runs before any data arrives, so every bar is set to (int)(0 * 2.5) = 0 pixels wide.
        setWidth();
        getGoodsEvalute();
        return view;
    }

    /**
     * 请求商品详情评价的接口，数据，显示
     */
    public void getGoodsEvalute() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
       // Uses the same preference key as FragmentGoodsDetails, so both tabs query the same goods
       // id; it is an empty string if unset.
       String goodsEvaluteId =  SpUtil.getString(getActivity(),"intentto_goodsfirst_id","");
        System.out.println("----商品id---" + goodsEvaluteId);
        params.addBodyParameter("goodsId",goodsEvaluteId);
        http.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/goods/getGoodsRemark.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(getActivity(), "网络连接失败");
                int code = e.getExceptionCode();
                ToastUtils.printMsg("请求商品评价的错误码"+code);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                System.out.println("----商品评价请求数据---"+json);
                Gson gson = new Gson();
                goodsEvalute = gson.fromJson(json, GoodsEvalute.class);
                // Both branches read the same fields, so resultFlg does not change what is shown;
                // a reply without resultData shows the failure and leaves the rates as they are.
                if (goodsEvalute == null || goodsEvalute.resultData == null) {
                    ToastUtils.showToastInThread(getActivity(), "获取数据失败");
                    return;
                }
                if(goodsEvalute.resultFlg.equals("1")){
                    goodRemark = goodsEvalute.resultData.goodsRemark;
                    moderateRemark = goodsEvalute.resultData.moderateRemark;
                    badRemark     = goodsEvalute.resultData.badRemark;
                    totalSum      = goodsEvalute.resultData.totalSum;
                }else{
                    goodRemark = goodsEvalute.resultData.goodsRemark;
                    moderateRemark = goodsEvalute.resultData.moderateRemark;
                    badRemark     = goodsEvalute.resultData.badRemark;
                    totalSum      = goodsEvalute.resultData.totalSum;
                }
                // Gives two decimals and at least one integer digit, so 85.5 becomes "85.50" and 0
                // becomes "0.00" before the percent sign is appended.
                DecimalFormat df = new DecimalFormat("#####0.00");//格式化小数，不足的补0
                String goodpercent  = df.format(goodRemark);//返回的是String类型的
                String generalpercent  = df.format(moderateRemark);
                String badpercent  = df.format(badRemark);
                tv_goodremark.setText(goodpercent + "%");
                tv_moderateremark.setText(generalpercent + "%");
                tv_badremark.setText(badpercent + "%");
                evaluatenum.setText(totalSum + "人");
                // Must follow the field assignments above, because setWidth reads goodRemark,
                // moderateRemark and badRemark instead of taking arguments.
                setWidth();//请求数据之后设置好中差评的宽度
            }
        });
    }

    //按好中差评的百分比设置对应条形的宽度（百分比乘以2.5）
    public void setWidth() {
        // The casts need each bar's parent to be a RelativeLayout, otherwise a ClassCastException
        // is thrown.
        RelativeLayout.LayoutParams params_good = (RelativeLayout.LayoutParams) tv_good_evalute.getLayoutParams();
        RelativeLayout.LayoutParams params_medium = (RelativeLayout.LayoutParams) tv_medium_evalute.getLayoutParams();
        RelativeLayout.LayoutParams params_nagative = (RelativeLayout.LayoutParams) tv_negative_evalute.getLayoutParams();
        // Width in pixels is the rate times 2.5, truncated, so 100 gives 250 and 33.3 gives
        // (int)83.25 = 83. setLayoutParams is called after each change so the new width takes
        // effect.
        params_good.width = (int) (goodRemark * 2.5);
        tv_good_evalute.setLayoutParams(params_good);
        params_medium.width = (int) (moderateRemark * 2.5);
        tv_medium_evalute.setLayoutParams(params_medium);
        params_nagative.width = (int) (badRemark * 2.5);
        tv_negative_evalute.setLayoutParams(params_nagative);
    }
}
