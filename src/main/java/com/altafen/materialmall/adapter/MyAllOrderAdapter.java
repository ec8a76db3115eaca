/*
 * Binds each OrderBean.OrderInfo in the inherited datas list to an order_item row. The order's
 * status, orderStatus and isRefund decide which buttons and state labels show, and a
 * MyOrderItemAdapter lists the order's goods. A click either opens CashDeskActivity or
 * OrderDetailActivity, or goes through showDialog, whose confirm button calls cancelOrder,
 * noDeliveryRefund or confirmReceipt. Each of those, like deleteOrder and reminderDelivery, POSTs
 * the orderId with xUtils HttpUtils and hands the reply body to a parse method that reads
 * resultFlg with Gson. On a "1" flag the parse methods edit or remove the captured order in datas
 * and call notifyDataSetChanged so the list redraws.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.CashDeskActivity;
import com.altafen.materialmall.activity.OrderDetailActivity;
import com.altafen.materialmall.bean.OrderBean;
import com.altafen.materialmall.bean.RegisterBean;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.MyListView;

import java.util.List;

/**
 * <p>全部订单、待付款、待发货、已完成订单的适配器</p>
 */
public class MyAllOrderAdapter<T> extends DefaultBaseAdapter<T> {

    /**
     * Handed to every nested MyOrderItemAdapter built in getView.
     */
    private Fragment fragment;
    /**
     * When true the list holds orders of every state, so parseRefund and parseCancelOrder change
     * the order in place instead of removing it.
     */
    private boolean isAllOrder;
    private Handler handler;

    /**
     * 全部订单
     * isAllOrder : 是否是全部订单===》不用删除item
     */
    public MyAllOrderAdapter(Fragment fragment, Activity activity, List<T> datas, String orderState, boolean isAllOrder) {
        super(activity, datas, orderState);
        this.fragment = fragment;
        this.isAllOrder = isAllOrder;
    }

    /**
     * Sets neither fragment nor isAllOrder, so isAllOrder stays false and a successful refund or
     * cancel removes the order from datas.
     */
    public MyAllOrderAdapter(Fragment fragment, Activity activity, List<T> datas, String orderState, Handler handler) {
        super(activity, datas, orderState);
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyOrderHolder holder;

        // Views are looked up only for a newly inflated row and cached in a holder kept as the
        // row's tag. The tag holds the holder object itself, so setting order_all_fare after
        // setTag still reaches the cached holder.
        if (convertView == null) {
            holder = new MyOrderHolder();
            convertView = View.inflate(activity, R.layout.order_item, null);
            holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
            holder.order_right_top_tv = (TextView) convertView.findViewById(R.id.order_right_top_tv);
            holder.pay_time_tv = (TextView) convertView.findViewById(R.id.pay_time_tv);
            holder.goods_num_tv = (TextView) convertView.findViewById(R.id.goods_num_tv);
            holder.goods_amounts_tv = (TextView) convertView.findViewById(R.id.goods_amounts_tv);
            holder.deal_tv = (TextView) convertView.findViewById(R.id.deal_tv);
            holder.delete_order_tv = (TextView) convertView.findViewById(R.id.delete_order_tv);
            holder.trade_state_tv = (TextView) convertView.findViewById(R.id.trade_state_tv);
            holder.pay_time_ll = (LinearLayout) convertView.findViewById(R.id.pay_time_ll);
            holder.order_top_ll = (LinearLayout) convertView.findViewById(R.id.order_top_ll);
            holder.order_bottom_ll = (LinearLayout) convertView.findViewById(R.id.order_bottom_ll);
            holder.order_state_ll = (LinearLayout) convertView.findViewById(R.id.order_state_ll);
            holder.goods_lv = (MyListView) convertView.findViewById(R.id.goods_lv);
            convertView.setTag(holder);
            holder.order_all_fare = (TextView) convertView.findViewById(R.id.freight_tv);
        } else {
            holder = (MyOrderHolder) convertView.getTag();
        }

        // The cast requires every element of datas to be an OrderBean.OrderInfo; any other type
        // throws ClassCastException here.
        final OrderBean.OrderInfo orderInfo = (OrderBean.OrderInfo) datas.get(position);

        holder.order_num_tv.setText(orderInfo.orderNo);
        // 没有商品列表时不取支付时间，避免越界
        if (orderInfo.orderList != null && orderInfo.orderList.size() > 0) {
            holder.pay_time_tv.setText(orderInfo.orderList.get(0).payTime);
        } else {
            holder.pay_time_tv.setText("");
        }
        holder.goods_num_tv.setText(orderInfo.orderCount);
        holder.goods_amounts_tv.setText(orderInfo.data5);
        holder.order_all_fare.setText(orderInfo.fare);

        // Overwrites the inherited orderState with this row's status, and that value is what the
        // nested goods adapter receives below.
        orderState = orderInfo.status;
        // Within status "0", orderStatus "1" shows the pay and cancel buttons, while orderStatus
        // "0" shows the 已取消 label with a delete button.
        if (TextUtils.equals(orderState, "0")) {// 待付款
            String orderStatus_fetch = orderInfo.orderStatus;
            if (TextUtils.equals("1", orderStatus_fetch)) {
                holder.order_right_top_tv.setVisibility(View.VISIBLE);
                holder.pay_time_ll.setVisibility(View.GONE);
                holder.deal_tv.setVisibility(View.VISIBLE);
                holder.order_state_ll.setVisibility(View.GONE);
                holder.deal_tv.setText("立即支付");
                holder.order_right_top_tv.setText("取消订单");
            } else if (TextUtils.equals("0", orderStatus_fetch)) {// 已取消
                holder.order_right_top_tv.setVisibility(View.GONE);
                holder.pay_time_ll.setVisibility(View.GONE);
                holder.order_state_ll.setVisibility(View.VISIBLE);
                holder.trade_state_tv.setText("已取消");
                holder.deal_tv.setVisibility(View.GONE);
                holder.delete_order_tv.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(orderState, "1")) {// 待发货
            holder.order_right_top_tv.setVisibility(View.VISIBLE);
            holder.pay_time_ll.setVisibility(View.GONE);
            // isRefund 2 shows the refund in progress with no buttons, and 1 shows the refund done
            // plus delete. Any other value keeps the 申请退款 and 提醒发货 buttons.
            int isRefund = orderInfo.isRefund;
            if (isRefund == 2) {// 退款中
                holder.order_right_top_tv.setVisibility(View.GONE);
                holder.order_state_ll.setVisibility(View.VISIBLE);
                holder.trade_state_tv.setText("退款中");
                holder.deal_tv.setVisibility(View.GONE);
                holder.delete_order_tv.setVisibility(View.GONE);
            } else if (isRefund == 1) {// 退款成功
                holder.order_right_top_tv.setVisibility(View.GONE);
                holder.order_state_ll.setVisibility(View.VISIBLE);
                holder.trade_state_tv.setText("退款成功");
                holder.deal_tv.setVisibility(View.GONE);
                holder.delete_order_tv.setVisibility(View.VISIBLE);
            } else {
                holder.order_right_top_tv.setText("申请退款");
                holder.order_state_ll.setVisibility(View.GONE);
                holder.deal_tv.setVisibility(View.VISIBLE);
                holder.deal_tv.setText("提醒发货");
            }
        } else if (TextUtils.equals(orderState, "2")) {// 待收货
            holder.order_right_top_tv.setVisibility(View.VISIBLE);
            holder.pay_time_ll.setVisibility(View.GONE);
            holder.deal_tv.setVisibility(View.VISIBLE);
            holder.order_state_ll.setVisibility(View.GONE);
            holder.deal_tv.setText("查看物流");
            holder.order_right_top_tv.setText("确认收货");
        } else if (TextUtils.equals(orderState, "3")) {
            holder.order_right_top_tv.setVisibility(View.VISIBLE);
            holder.pay_time_ll.setVisibility(View.GONE);
            holder.deal_tv.setVisibility(View.GONE);
            holder.order_state_ll.setVisibility(View.GONE);
            holder.order_right_top_tv.setText("交易成功");
        } else if(TextUtils.equals(orderState,"4")){// 订单已完成
            holder.order_right_top_tv.setVisibility(View.GONE);
            holder.pay_time_ll.setVisibility(View.VISIBLE);
            holder.deal_tv.setVisibility(View.GONE);
            holder.order_state_ll.setVisibility(View.VISIBLE);
            holder.trade_state_tv.setText("交易成功");
            holder.delete_order_tv.setVisibility(View.VISIBLE);
        }

        // Reads orderInfo.status at click time, so a status changed by a parse method takes effect
        // without rebinding. Only statuses "0", "1" and "2" open the dialog; the dialog's wording
        // and action follow the status passed.
        holder.order_right_top_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(orderInfo.status, "0")) {// 取消订单
                    showDialog(orderInfo.orderId, position, orderInfo.status);
                } else if (TextUtils.equals(orderInfo.status, "1")) {// 申请退款
                    showDialog(orderInfo.orderId, position, orderInfo.status);
                } else if (TextUtils.equals(orderInfo.status, "2")) {// 确认收货
                    showDialog(orderInfo.orderId, position, orderInfo.status);
                }
            }
        });

        // The action again follows status: "0" opens the cash desk, "1" sends a reminder, and "4"
        // deletes the order.
        holder.deal_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(orderInfo.status, "0")) {// 立即支付
                    Intent intent = new Intent(activity, CashDeskActivity.class);
                    // CashDeskActivity receives the amount, parentOrderId and orderNo, plus a tag
                    // naming this adapter as the caller.
                    intent.putExtra("order_amount", orderInfo.orderAmount);
                    intent.putExtra("nopay_order_id", orderInfo.parentOrderId);
                    intent.putExtra("firm_order_no", orderInfo.orderNo);
                    System.out.println("-----传入收银台的订单id-----" + orderInfo.orderId);
                    intent.putExtra("which_intentto_cashdesk", "MyAllOrderAdapter");
                    activity.startActivity(intent);
                } else if (TextUtils.equals(orderInfo.status, "1")) {// 提醒发货
                    reminderDelivery(orderInfo.orderId);
                } else if (TextUtils.equals(orderInfo.status, "2")) {// 查看物流

                } else if (TextUtils.equals(orderInfo.status, "4")) {// 删除订单===》放在此处对图标进行复用，实际为删除按钮
                    deleteOrder(orderInfo.orderId, position);
                }
            }
        });

        //设置数据
        if (orderInfo.orderList != null && orderInfo.orderList.size() > 0) {
            // Recycled rows may have been hidden by an earlier bind, so visibility is set again on
            // every pass.
            convertView.setVisibility(View.VISIBLE);
            // The goods list is cast unchecked to List<T>, and a new nested adapter is built on
            // every bind.
            List<T> info = (List<T>) orderInfo.orderList;
            MyOrderItemAdapter<T> orderItemAdapter = new MyOrderItemAdapter<T>(fragment, activity, info, orderState);
            holder.goods_lv.setAdapter(orderItemAdapter);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the list even though nothing in
            // it shows.
            convertView.setVisibility(View.INVISIBLE);
        }

        holder.goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any tapped goods row opens the whole order's detail; the tapped index is not
                // used, only orderId and status.
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("order_id", orderInfo.orderId);
                intent.putExtra("order_state", orderInfo.status);
                activity.startActivity(intent);
            }
        });

        /**===========================操作==========================*/

        holder.delete_order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion here sends the request straight away, with no confirmation dialog.
                deleteOrder(orderInfo.orderId, position);
            }
        });

        return convertView;
    }

    /**
     * 待发货申请退款
     *
     * @param orderId
     */
    protected void noDeliveryRefund(String orderId, final int position) {
        // datas.get throws IndexOutOfBoundsException if the bound position no longer fits the list
        // when the click happens. Otherwise the captured order is what parseRefund updates or
        // removes.
        final Object order = datas.get(position);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        System.out.println("-----申请退款的订单id----" + orderId);
        // orderId goes as a POST body parameter; on success the body is logged and parsed.
        utils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/order/orderRefund.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseRefund(responseInfo.result, order);
                ToastUtils.printMsg("待发货申请退款json：" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the list is left as it was and only a toast is shown.
                ToastUtils.showToastInThread(activity, "网络连接异常");
                ToastUtils.printMsg("待发货申请退款的异常码：" + e.getExceptionCode());
            }
        });
    }

    /**
     * 解析待发货提起退款
     *
     * @param result
     */
    protected void parseRefund(String result, Object order) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty body, which the check below skips without any
        // message; malformed JSON makes fromJson throw.
        RegisterBean bean = gson.fromJson(result, RegisterBean.class);
        if (bean != null) {
            if (TextUtils.equals("1", bean.resultFlg)) {
                ToastUtils.showToastInThread(activity, bean.resultMsg);
                // Setting isRefund to 2 makes the next getView draw the 退款中 branch of status "1".
                if (isAllOrder) {
                    ((OrderBean.OrderInfo) order).isRefund = 2;
                } else {
                    // Outside the all-orders list the order no longer belongs to the tab, so it is
                    // removed by object. For example, three awaiting-shipment orders become two
                    // rows after one refund request succeeds.
                    datas.remove(order);
                }
                notifyDataSetChanged();
            } else {
                ToastUtils.showToastInThread(activity, bean.resultMsg);
            }
        }
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    protected void deleteOrder(String orderId, final int position) {
        // 回复到达时列表可能已变，按订单本身而不是位置处理
        final Object order = datas.get(position);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        utils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/order/deleteOrder.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtils.printMsg("33.删除订单的json" + responseInfo.result);
                // Works on the order captured before sending, not on the position.
                parseDeleteOrder(responseInfo.result, order);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(activity, "网络连接异常");
                ToastUtils.printMsg("删除订单的异常码：" + e.getExceptionCode());
            }
        });
    }

    /**
     * 解析删除订单
     *
     * @param result
     */
    protected void parseDeleteOrder(String result, Object order) {
        Gson gson = new Gson();
        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
        if (registerBean != null) {
            if (TextUtils.equals("1", registerBean.resultFlg)) {
                // remove(Object) drops the first element equal to the captured order.
                datas.remove(order);
                Toast.makeText(activity, "删除订单成功", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            } else if (TextUtils.equals("0", registerBean.resultFlg)) {
                ToastUtils.showToastInThread(activity, registerBean.resultMsg);
            }
        }
    }

    /**
     * 提醒发货
     */
    protected void reminderDelivery(String orderId) {
        // Only a toast results; datas is not changed.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        utils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/order/readyToRemindGoods.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtils.printMsg("31.提醒发货的json" + responseInfo.result);
                parseRemindDelivery(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(activity, "网络连接异常");
                ToastUtils.printMsg("提醒发货的异常码：" + e.getExceptionCode());
            }
        });
    }

    /**
     * 解析提醒发货
     *
     * @param result
     */
    protected void parseRemindDelivery(String result) {
        Gson gson = new Gson();
        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
        if (registerBean != null) {
            if (TextUtils.equals("1", registerBean.resultFlg)) {
                // Success shows fixed text, not the server's resultMsg.
                ToastUtils.showToastInThread(activity, "已提醒卖家发货");
            } else if (TextUtils.equals("0", registerBean.resultFlg)) {
                ToastUtils.showToastInThread(activity, registerBean.resultMsg);
            }
        }
    }

    /**
     * <p>待收货界面点击确认收货
     */
    protected void confirmReceipt(String orderId, final int position) {
        // The order is captured now, so the status change in parseConfirmReceipt hits this order
        // even if rows shift before the reply.
        final Object order = datas.get(position);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        // The POST carries only the orderId; the reply goes to parseConfirmReceipt.
        System.out.println("-------待收货  确认收货订单ID=======" + orderId);
        utils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/order/readToConfirm.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtils.printMsg("28.确认收货的json" + responseInfo.result);
                parseConfirmReceipt(responseInfo.result, order);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(activity, "网络连接异常");
                ToastUtils.printMsg("确认收货的异常码：" + e.getExceptionCode());
            }
        });
    }

    /**
     * 解析确认收货
     *
     * @param result
     */
    protected void parseConfirmReceipt(String result, Object order) {
        Gson gson = new Gson();
        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
        if (registerBean != null) {
            // The order is kept in datas in every list and only its status changes to "3", so it
            // redraws with 交易成功.
            if (TextUtils.equals("1", registerBean.resultFlg)) {
                ((OrderBean.OrderInfo) order).status = "3";
                notifyDataSetChanged();
            } else if (TextUtils.equals("0", registerBean.resultFlg)) {
                ToastUtils.showToastInThread(activity, registerBean.resultMsg);
            }
        }
    }

    /**
     * 取消订单
     *
     * @param orderId
     */
    protected void cancelOrder(String orderId, final int position) {
        final Object order = datas.get(position);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        utils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/order/readyToCancel.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToastUtils.printMsg("取消订单的json" + responseInfo.result);
                parseCancelOrder(responseInfo.result, order);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(activity, "网络连接异常");
                ToastUtils.printMsg("取消订单的异常码：" + e.getExceptionCode());
            }
        });
    }

    /**
     * 解析取消订单
     *
     * @param result
     */
    protected void parseCancelOrder(String result, Object order) {
        Gson gson = new Gson();
        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
        if (registerBean != null) {
            if (TextUtils.equals("1", registerBean.resultFlg)) {// 取消订单成功
                ToastUtils.showToastInThread(activity, registerBean.resultMsg);
                // orderStatus "0" with status still "0" sends the redrawn row into getView's
                // cancelled branch, showing 已取消 and the delete button.
                if (isAllOrder) {
                    ((OrderBean.OrderInfo) order).orderStatus = "0";
                } else {
                    datas.remove(order);
                }
                notifyDataSetChanged();
            } else if (TextUtils.equals("0", registerBean.resultFlg)) {// 取消订单失败
                ToastUtils.showToastInThread(activity, registerBean.resultMsg);
            }
        }
    }

    /**
     * <p>对话框的显示
     *
     * @param orderId
     */
    public void showDialog(final String orderId, final int position, final String orderStatus) {
        // Any status other than "0" or "1" gets the receipt question. getView passes only "0", "1"
        // or "2", which also keeps orderStatus non-null for equals.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (orderStatus.equals("0")) {
            builder.setMessage("确认要取消订单吗？");
        } else if (orderStatus.equals("1")) {
            builder.setMessage("确认要申请退款吗？");
        } else {
            builder.setMessage("是否确认收货？");
        }

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog closes before the request starts, so each confirm press sends one
                // request.
                dialog.dismiss();
                if (orderStatus.equals("0")) {
                    // 取消订单
                    cancelOrder(orderId, position);
                } else if (orderStatus.equals("1")) {
                    // 申请退款
                    noDeliveryRefund(orderId, position);
                } else if (orderStatus.equals("2")) {
                    // 确认收货
                    confirmReceipt(orderId, position);
                }
            }
        });
        // Cancelling only closes the dialog; no request is sent and the list is unchanged.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
