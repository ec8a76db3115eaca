/*
 * Builds an order-confirmation screen from a JSON goods list passed in the launching intent: each
 * item's pay price is worked out after any full-reduction discount, and the items and their
 * subtotal are shown. It then chains requests. It fetches the member's receiver addresses, takes
 * the first one, and uses its addressId to request shipping fees, which are added to the subtotal
 * to give orderAmount. Choosing another address through AddressManagerActivity fills the receiver
 * views again and requests the fees again. Submitting posts the goods JSON, fee, zone code and
 * formatted total, and on success opens CashDeskActivity and finishes. noReceiverAddress and
 * orderAmount together decide whether submission is allowed.
 */
package com.altafen.materialmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.altafen.materialmall.adapter.MyConfirmAdapter;
import com.altafen.materialmall.bean.FareBean;
import com.altafen.materialmall.bean.FareInfo;
import com.altafen.materialmall.bean.FirmOrderBean;
import com.altafen.materialmall.bean.FirmOrderGoodsBean;
import com.altafen.materialmall.bean.GoodsInfo;
import com.altafen.materialmall.bean.GoodsList;
import com.altafen.materialmall.bean.ReceiverAddressBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.NoScrollListview;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FirmOrderActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.receiver_address_ll)
    private LinearLayout receiver_address_ll;
    @ViewInject(R.id.lv_goods)
    private NoScrollListview listView;
    @ViewInject(R.id.submit_order_tv)
    private TextView submit_order_tv;
    @ViewInject(R.id.receiver_name_tv)
    private TextView receiver_name_tv;
    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;
    @ViewInject(R.id.receiver_address_tv)
    private TextView receiver_address_tv;
    @ViewInject(R.id.message_et)
    private EditText message_et;
    @ViewInject(R.id.total_money_tv)
    private TextView total_money_tv;
    @ViewInject(R.id.goods_num_tv)
    private TextView goods_num_tv;
    @ViewInject(R.id.back_rl)
    private RelativeLayout back_rl;
    /**
     * Kept as the context for toasts, the adapter and intents, including inside the anonymous HTTP
     * callbacks.
     */
    private Activity activity;
    //goodsList
    private List<GoodsInfo> orderList;
    //计算运费的参数
    private List<FareInfo> fareList;
    //存储最终的订单Bean
    private List<FirmOrderGoodsBean> firmOrderList = new ArrayList<>();
    /**
     * Created once in fillGoodsData; parseFare later hands it the per-item fees through
     * updateFare.
     */
    private MyConfirmAdapter myConfirmAdapter;
    private String memberId="";
    private String zoneCode;
    private String addressId;
    /**
     * Starts true, so submission is blocked until an address is loaded or picked; an address
     * response whose list is empty leaves it unchanged.
     */
    private boolean noReceiverAddress = true;
    //总运费
    private double totalFee = 0.0;
    //总商品总价钱
    private double totalGoodsPrice = 0.0;
    //实际付款
    private double orderAmount = 0.0;


    /**
     * Setup order matters: view fields are only filled by ViewUtils.inject, so registering
     * listeners or parsing the goods (which writes to goods_num_tv and the list view) before the
     * injection would hit null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_order);
        activity=this;
        memberId= SharedPreferencesUtil.read(this,"id");
        // An empty member id only shows a toast; the screen still loads, and the address request
        // is then sent with an empty memberId.
        if(TextUtils.isEmpty(memberId)){
            ToastUtils.showToastInThread(activity,"请先登录");
        }
        //获取上个界面传递过来的数据
        String  orderJson = getIntent().getStringExtra("jsonStr");
        System.out.println("orderJson:"+orderJson);
        ViewUtils.inject(this);
        registerListener();
        parseOrderJson(orderJson);

    }

    /**
     * All three clicks go to onClick, which switches on the view id.
     */
    private void registerListener() {
        receiver_address_ll.setOnClickListener(this);
        submit_order_tv.setOnClickListener(this);
        back_rl.setOnClickListener(this);
    }

    /**
     * Walks the goods once and builds two parallel lists from each item: firmOrderList for the
     * submit request and fareList for the fee request. It also sets each item's payPrice before
     * fillGoodsData sums those prices. A null parse result or an empty goodsList leaves both lists
     * empty and loads neither the goods views nor the address.
     */
    private void parseOrderJson(String json) {
        GoodsList jsonAsBean = new Gson().fromJson(json, GoodsList.class);
        if (jsonAsBean !=null) {
            orderList = jsonAsBean.goodsList;
            //开辟空间
            fareList = new ArrayList<>();
            long goodsCount=0L;

            if (orderList!=null&& orderList.size()>0){

               for(GoodsInfo info : orderList){
                   // goodsNum must be an integer string; Long.valueOf throws NumberFormatException
                   // otherwise. The sum is the count shown in goods_num_tv.
                   goodsCount+=Long.valueOf(info.goodsNum);
                   System.out.println("------提交订单的商品数量------"+goodsCount);
                   System.out.println("----订单集合----"+orderList.toString());

                   //提交订单时的集合
                   FirmOrderGoodsBean bean = new FirmOrderGoodsBean();
                   bean.setGoodsAmount(info.sellPrice);
                   bean.setGoodsCount(info.goodsNum);
                   bean.setGoodsId(info.goodsId);
                   bean.setGoodsMainProperty(info.goodsPro);
                   System.out.println("---提交订单的商品属性---"+info.goodsPro);
                   bean.setSalesProId(info.promotionId);
                   firmOrderList.add(bean);

                   //计算每个商品的实际付款
                   String fullMoney = info.fullMoney;//满多少
                   String supMoney = info.supMoney;//减多少
                   String sellPrice = info.sellPrice;//售价
                   //如果满减为空["",null]
                   if (fullMoney==null|| TextUtils.isEmpty(fullMoney)){
                     info.payPrice=info.sellPrice;
                   }else{
                       // When fullMoney is set, supMoney and sellPrice must also parse as numbers.
                       // Example: sellPrice 120, fullMoney 100, supMoney 20 gives 120 >= 100, so
                       // payPrice becomes "100.0"; sellPrice 80 is below 100 and stays "80".
                       double fulMoney = Double.parseDouble(fullMoney);
                       double supMoney1 = Double.parseDouble(supMoney);
                       double sellPrice1 = Double.parseDouble(sellPrice);
                       if (sellPrice1 >= fulMoney) {
                           info.payPrice = (sellPrice1 - supMoney1) + "";
                       } else {
                           info.payPrice = info.sellPrice;
                       }
                   }
                    // 构造Gson 的参数
                    FareInfo fareInfo = new FareInfo();
                    // zoneCode is still unset at this point in onCreate, because the address
                    // arrives later; the fee request itself identifies the destination through the
                    // addressId parameter.
                    fareInfo.setCityCode(zoneCode);
                    fareInfo.setGoodsCount(info.goodsNum);
                    fareInfo.setGoodsId(info.goodsId);
                    fareList.add(fareInfo);
                   System.out.println("---fareList的长度======="+fareList.size());

               }
               goods_num_tv.setText("" + goodsCount);
               fillGoodsData();
           }
        }

    }

    /**
     * 填充商品信息
     */
    private void fillGoodsData() {
        System.out.println("填充商品信息"+ orderList.size());
        myConfirmAdapter = new MyConfirmAdapter(activity,orderList);
        listView.setAdapter(myConfirmAdapter);
        if(orderList !=null && orderList.size()>0){
             for(int i=0 ; i<orderList.size() ;i++){
                 String payPrice = orderList.get(i).payPrice;
                 // totalGoodsPrice is only ever added to here, and this method runs once per goods
                 // parse, so the subtotal is not reset between calls.
                 totalGoodsPrice += Double.parseDouble(payPrice);
             }
        }
        total_money_tv.setText(totalGoodsPrice+"");
        requestReceiverAddress();
    }

    /**
     * Posts the memberId and hands the raw response to parseReceiverAddress; on failure it only
     * shows a toast, so the fee request never starts and the address stays missing.
     */
    private void requestReceiverAddress() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        System.out.println("memberId:"+memberId);
        params.addBodyParameter("memberId",memberId);
        utils.send(HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/delieverAddress/getList.htm",
               params,new RequestCallBack<String>(){

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json=responseInfo.result;
                        parseReceiverAddress(json);
                        ToastUtils.printMsg("收货地址的json"+json);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToastInThread(FirmOrderActivity.this,"网络连接失败");
                        ToastUtils.printMsg("收货地址的异常码"+e.getExceptionCode());


                    }
                }
        );

    }

    /**
     * Only a resultFlg of "1" with a non-empty list is used, and only its first entry becomes the
     * receiver. That entry both fills the views and supplies the addressId that getPostAmount
     * needs, so the fee request is made only after fillData.
     */
    protected void parseReceiverAddress(String json) {
        ReceiverAddressBean jsonAsBean = new Gson().fromJson(json, ReceiverAddressBean.class);
        if (jsonAsBean!=null){
            if(TextUtils.equals("1",jsonAsBean.resultFlg)){
                List<ReceiverAddressBean.ReceiverAddressInfo> receiverAddressList = jsonAsBean.resultData;
                if(receiverAddressList !=null &&receiverAddressList.size() > 0 ){
                    fillData(receiverAddressList.get(0));
                    noReceiverAddress = false;
                    //获得最新的地区信息和addressId计算邮费
                    getPostAmount();
                }
            }else{
                noReceiverAddress = true;
            }

        }

    }

/**
 * 填充收货信息
 * @param receiverAddressInfo
 */
private void fillData(ReceiverAddressBean.ReceiverAddressInfo receiverAddressInfo) {
    receiver_name_tv.setText(receiverAddressInfo.shipper);
    phone_tv.setText(receiverAddressInfo.telephone);
    // The shown address is the zone name joined directly to the detail address;
    // submitFirmOrderData later sends this exact text as receiverAddress.
    receiver_address_tv.setText(receiverAddressInfo.zoneName + receiverAddressInfo.address);
    // zoneCode and addressId are the shared values read by getPostAmount and by the order
    // submission.
    zoneCode = receiverAddressInfo.zoneCode;
    addressId = receiverAddressInfo.id;
}

    /**
     * 获得该订单的邮费
     */
    private void getPostAmount() {

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        String jsonStr = gson.toJson(fareList);
        HttpUtils utils = new HttpUtils(15*1000);//设置超时
        RequestParams params = new RequestParams();
        ToastUtils.printMsg("memberId:"+memberId+"goods"+jsonStr);
        System.out.println("------jsonStr------"+jsonStr);
        params.addBodyParameter("addressId",addressId);
        System.out.println("-----传入计算邮费接口的地区编码====="+zoneCode);
        System.out.println("-----传入计算邮费的addressId-----"+addressId);
        params.addBodyParameter("goodsIds", jsonStr);
        utils.send(
                HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/goods/getPostAmount.htm",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ToastUtils.printMsg("计算邮费的json" + responseInfo.result);
                        parseFare(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.printMsg("计算邮费的异常码"+e.getExceptionCode());
                        ToastUtils.showToastInThread(FirmOrderActivity.this, "计算邮费的异常码" + e.getExceptionCode());
                        System.out.println("------计算邮费的错误信息------"+s);
                        System.out.println("------计算邮费的异常码-----"+e.getExceptionCode());
                    }
                }
        );
}

    /**
     * On a resultFlg of "1" with fees present, it replaces totalFee rather than adding to it, so a
     * fresh request after an address change gives a correct new total. Example: fees "12", "-1"
     * and "5" give 12 + 0 + 5 = 17; with a subtotal of 100, orderAmount becomes 117.0 and the
     * total view shows "117.0". Any other flag shows the server message and leaves the totals
     * unchanged.
     */
    protected void parseFare(String json) {
        FareBean jsonAsBean = new Gson().fromJson(json, FareBean.class);
        if(jsonAsBean !=null){
            if(TextUtils.equals("1",jsonAsBean.resultFlg)){
                List<FareBean.Fare> fareInfoList = jsonAsBean.resultData;
                if(fareInfoList !=null && fareInfoList.size()>0){
                    double fare = 0;
                    for(int i = 0 ; i< fareInfoList.size() ; i++){

                        //计算邮费总费用（"-1" 表示配送区域不存在，不计入）
                        fare+=Math.max(0, Double.parseDouble(fareInfoList.get(i).postFee));
                    }
                    totalFee = fare;
                    // Setting orderAmount to a value above zero is what unblocks checkContent's
                    // amount check.
                    orderAmount = totalFee + totalGoodsPrice;
                    total_money_tv.setText(orderAmount+"");
                    myConfirmAdapter.updateFare(fareInfoList);

                }


            }else{
                ToastUtils.showToastInThread(activity,jsonAsBean.resultMsg);

            }

        }


    }

    @Override
    public boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas) {
        return super.onCreateThumbnail(bitmap, canvas);
    }

    /**
     * Request code 1001 here must match the check in onActivityResult, or the chosen address would
     * be ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.receiver_address_ll:
                //跳转到我的收货地址界面
                Intent intent = new Intent(this,AddressManagerActivity.class);
                startActivityForResult(intent,1001);
                break;
            case R.id.submit_order_tv:
                checkContent();
                break;
            case R.id.back_rl:
                finish();
                break;
        }

    }

    /**
     * Checks run in order: an address must exist, then the fee-inclusive total must be non-zero.
     * orderAmount stays 0 until parseFare succeeds, and a new address sets it back to 0, so an
     * order cannot be sent with a stale or missing fee.
     */
    private void checkContent() {
        //判断收货地址，订单内容，不能为空
        //1.判断有无收货地址
        if(noReceiverAddress){
            ToastUtils.showToastInThread(activity,"请选择收货地址");
            return;
        }
        //2.判断订单总额是否为空（运费算出后才有订单总额）
        if(orderAmount == 0 || TextUtils.isEmpty(total_money_tv.getText().toString().trim())){
            ToastUtils.showToastInThread(activity,"订单总额为空");
            return;
        }
        String receiverName = receiver_name_tv.getText().toString().trim();
        String phone = phone_tv.getText().toString().trim();
        String receiverAddress = receiver_address_tv.getText().toString();
        //该订单的json，必须带购买数目
        String jsonStr="";
        // If firmOrderList is empty, the goods parameter is sent as an empty string.
        if(firmOrderList !=null && firmOrderList.size() > 0){
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            jsonStr = gson.toJson(firmOrderList);
        }
        String msgStr = message_et.getText().toString().trim();
        submitFirmOrderData(receiverName,phone,receiverAddress,jsonStr,msgStr);

    }

    /**
     * Sends the order as form fields. The fee goes as the plain double text, for example "17.0",
     * while the total goes through a two-decimal format. A failed request is only logged, so the
     * user stays on this screen with no message.
     */
    private void submitFirmOrderData(String receiverName, String phone, String receiverAddress, String jsonStr, String msgStr) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        System.out.println("----提交订单传过去的的JSON---"+jsonStr);
        System.out.println("memberId"+memberId+
                "receiverName"+receiverName
                +"phone"+phone
                +"receiverAddress"+receiverAddress
                +"firmJsonStr"+jsonStr
                +"msgStr"+msgStr
                +"goodsTransportAmount"+totalFee
                +"zoneCode"+zoneCode
                +"data5"+orderAmount
        );

        params.addBodyParameter("memberId",memberId);
        params.addBodyParameter("receiverName",receiverName);
        params.addBodyParameter("receiverMobile",phone);
        params.addBodyParameter("receiverAddress",receiverAddress);
        params.addBodyParameter("pgcArray", jsonStr);//商品信息
        params.addBodyParameter("remark", msgStr);
        params.addBodyParameter("goodsTransportAmount",totalFee+"");//运费
        params.addBodyParameter("zoneCode",zoneCode);
        //保留小数点后两位
        DecimalFormat df = new DecimalFormat("#####0.00");
        String amountStr = df.format(orderAmount);
        params.addBodyParameter("data5",amountStr);//订单总额
        System.out.println("---提交订单的商品总价---"+orderAmount);
        utils.send(
                HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/order/submitOrder.htm",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //返回值包含订单信息
                        ToastUtils.printMsg("提交订单返回的的json"+responseInfo.result);
                        parseFirmOrder(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.printMsg("提交订单的异常码"+e.getExceptionCode());
                    }
                }
        );

    }

    /**
     * A resultFlg of "1" opens the cash desk with the unformatted orderAmount text and the order
     * id and number from resultData, then finishes this screen so going back does not return to an
     * order that was already submitted. Any other flag shows the server message.
     */
    protected void parseFirmOrder(String json) {
       FirmOrderBean jsonAsBean = new Gson().fromJson(json, FirmOrderBean.class);
        if(jsonAsBean !=null){
            if(TextUtils.equals("1",jsonAsBean.resultFlg)){
                //跳转到收银台
                Intent intent = new Intent(activity, CashDeskActivity.class);
                intent.putExtra("order_amount",orderAmount+"");
                intent.putExtra("firm_order_id",jsonAsBean.resultData.id);
                intent.putExtra("firm_order_no",jsonAsBean.resultData.orderNo);
                // Tells CashDeskActivity which screen started it.
                intent.putExtra("which_intentto_cashdesk","FirmOrderActivity");
                startActivity(intent);
                finish();

            }else{
                ToastUtils.showToastInThread(activity,jsonAsBean.resultMsg);
            }
        }

    }

    /**
     * 获取到返回的地区码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the 1001 request with RESULT_SELECT_ADDRESS is applied; a cancelled
        // pick keeps the current address and total.
        if(requestCode == 1001 && resultCode==AddressManagerActivity.RESULT_SELECT_ADDRESS){
            if(data !=null){
                zoneCode = data.getStringExtra("zone_code");
                addressId = data.getStringExtra("select_address_id");
                String receiverName = data.getStringExtra("receiver_name");
                String address = data.getStringExtra("detail_address");
                String phone = data.getStringExtra("phone");
                receiver_name_tv.setText(receiverName);
                phone_tv.setText(phone);
                // Unlike fillData, only the detail address from the extras is shown, without a
                // zone name in front, and that text is what gets submitted.
                receiver_address_tv.setText(address);
                noReceiverAddress = false;
                //新地址的运费算出之前没有订单总额
                orderAmount = 0;
                getPostAmount();
            }

        }
    }
}
