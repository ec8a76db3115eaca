/*
 * Shows one order. The state image is set at once from the intent's state extra, while the header
 * fields and item list fill in after a POST for the order details returns. A response with flag
 * "1" and at least one item fills the header from the first item and builds the list adapter with
 * the same state string. Tapping an item opens the goods page for it and closes this screen. A
 * returned result whose refund flag is "1" runs the whole request again.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.MyOrderDetailItemAdapter;
import com.altafen.materialmall.bean.OrderDetailBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.MyListView;

import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(R.id.goods_lv)
    private MyListView goods_lv;
    @ViewInject(R.id.logistics_state_iv)
    private ImageView logistics_state_iv;

    @ViewInject(R.id.order_num_tv)
    private TextView order_num_tv;
    @ViewInject(R.id.trade_num_tv)
    private TextView trade_num_tv;
    @ViewInject(R.id.order_name_tv)
    private TextView order_name_tv;
    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;
    @ViewInject(R.id.fares_tv)
    private TextView fares_tv;
    @ViewInject(R.id.pay_amounts_tv)
    private TextView pay_amounts_tv;
    @ViewInject(R.id.make_order_time_tv)
    private TextView make_order_time_tv;
    @ViewInject(R.id.confirm_time_tv)
    private TextView confirm_time_tv;
    @ViewInject(R.id.deal_time_tv)
    private TextView deal_time_tv;

    public String goodsRejectedStatus;

    /**
     * A new adapter is built on every successful parse, so a reload after a refund replaces the
     * adapter instead of updating it.
     */
    private MyOrderDetailItemAdapter<OrderDetailBean.OrderDetailInfo> orderDetailAdapter;
    /**
     * 网络请求得到的list数据源
     */
    private List<OrderDetailBean.OrderDetailInfo> orderDetailList;
    /**
     * These empty defaults are overwritten in onCreate by getStringExtra, which returns null when
     * the extra is absent.
     */
    private String orderId="";
    private String status ="";
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        memberId = SharedPreferencesUtil.read(this, "id");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        status = intent.getStringExtra("order_state");
        System.out.println("status++++"+status);
        // The request completes later in its callback, so changeLogisticsPic below sets the image
        // before any details arrive.
        initData();
        registerListener();

        changeLogisticsPic(status);
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        System.out.println("memberId"+memberId+"orderId"+orderId);
        requestParams.addBodyParameter("memberId", memberId);
        requestParams.addBodyParameter("orderId", orderId);
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://shop-api.example//mall/order/getOrderDetail.htm", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtils.printMsg("订单详情的json"+responseInfo.result);
                parseJson(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(OrderDetailActivity.this, "网络连接异常");
                ToastUtils.printMsg("订单详情的异常码："+e.getExceptionCode());
            }
        });
    }

    /**
     * 正常返回的json 结果：开始解析json
     * @param json 订单详情的json
     */
    protected void parseJson(String json) {
        Gson gson = new Gson();
        // Empty text makes Gson return null, and the check below turns that into a silent no-op.
        OrderDetailBean orderDetailBean = gson.fromJson(json, OrderDetailBean.class);
        if(orderDetailBean!=null){
            if(TextUtils.equals("1",orderDetailBean.resultFlg)){
                orderDetailList = orderDetailBean.resultData;
                // An empty or missing list leaves the header and list untouched and shows no
                // message.
                if(orderDetailList!=null&&orderDetailList.size()>0){
                    fillData();
                    // The adapter gets the same state string that chose the logistics image.
                    orderDetailAdapter = new MyOrderDetailItemAdapter<>(this,orderDetailList,status);
                    goods_lv.setAdapter(orderDetailAdapter);
                }
            }else{
                ToastUtils.showToastInThread(this, orderDetailBean.resultMsg);
            }
        }
    }

    /**
     * 填充订单详情的时间等
     */
    private void fillData() {

        // Order-level fields are all read from the first item, which exists because parseJson
        // checks the list size first. Example: a fare of 8.0 shows as "8.0", since string
        // concatenation turns the double into text.
        double fares = orderDetailList.get(0).fare;
        OrderDetailBean.OrderDetailInfo orderDetailInfo = orderDetailList.get(0);
        order_num_tv.setText(orderDetailInfo.orderNo);
        trade_num_tv.setText(orderDetailInfo.tradeNo);
        order_name_tv.setText(orderDetailInfo.receiverName);
        phone_tv.setText(orderDetailInfo.receiverMobile);
        fares_tv.setText(fares + "");
        pay_amounts_tv.setText(orderDetailInfo.data5);
        make_order_time_tv.setText(orderDetailInfo.createTime);
        confirm_time_tv.setText(orderDetailInfo.confirmTime);
        deal_time_tv.setText(orderDetailInfo.closeingTime);
    }

    private void registerListener() {
        back_iv.setOnClickListener(this);
        // position indexes orderDetailList directly; this lines up because the adapter was built
        // from that same list.
        goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent  = new Intent(OrderDetailActivity.this, GoodsFirstPageActivity.class);
                intent.putExtra("goods_goods_fromwhich","OrderDetailActivity");
                intent.putExtra("goodsdetails_goods_id", orderDetailList.get(position).goodsId);
                // The goods id goes into both the intent and SpUtil under "recommend_goods_id".
                // finish then removes this screen, so pressing back on the goods page skips it.
                SpUtil.putString(OrderDetailActivity.this,"recommend_goods_id",orderDetailList.get(position).goodsId);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * 根据订单状态改变物流状态图片
     */
    private void changeLogisticsPic(String num) {
        // TextUtils.equals is null-safe, so a missing state, or any value outside "0" to "4",
        // leaves the layout's default image.
        if (TextUtils.equals(num, "0")){//未支付
            logistics_state_iv.setImageResource(R.drawable.no_pay);
        }else if (TextUtils.equals(num, "1")){//待发货
            logistics_state_iv.setImageResource(R.drawable.no_deliver);
        }else if (TextUtils.equals(num, "2")){//待收货
            logistics_state_iv.setImageResource(R.drawable.no_receive);
        }else if (TextUtils.equals(num, "3")){//待评价
            logistics_state_iv.setImageResource(R.drawable.no_evalute);
        }else if (TextUtils.equals(num, "4")){//已完成
            logistics_state_iv.setImageResource(R.drawable.finish);
        }
    }

    @Override
    public void onClick(View v) {
         if (v.getId() == R.id.back_iv){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored whatever the result code; resultCode itself is never
        // checked.
        if (data==null) {
            return;
        }else{
            // A value of "1" reloads through initData, which posts again and rebuilds the header
            // and list on success.
            if (data.getStringExtra("if_refund_success").equals("1")){
                initData();
            }
        }
    }
}
