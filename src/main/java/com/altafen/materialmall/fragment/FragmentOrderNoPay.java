/*
 * Shows the signed-in member's orders with status code 0 in a pull-to-refresh list, paged ten at a
 * time. onCreateView fetches page 1 and attaches the gestures. Pull-down resets page to 1, and
 * pull-up increments page and sets isLoadMore. Both gestures then call initData, which posts the
 * query and forwards the body to parseJson. parseJson either installs a new adapter over a fresh
 * list or appends to orderList, and it steps page back when a load-more returns nothing.
 */
package com.altafen.materialmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.OrderManagerActivity;
import com.altafen.materialmall.adapter.MyAllOrderAdapter;
import com.altafen.materialmall.bean.OrderBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付的订单
 *
 *
 */
public class FragmentOrderNoPay extends Fragment {

    /**
     * Set by ViewUtils.inject in onCreateView; later methods assume it is non-null.
     */
    @ViewInject(R.id.order_lv)
    private PullToRefreshListView order_lv;
    private OrderManagerActivity activity;
    /**
     * One-based page sent to the server. Pull-up raises it, and pull-down or an evaluation result
     * resets it to 1. A failed or empty load-more lowers it again.
     */
    private int page = 1;
    /**
     * Sent directly as a body parameter, hence a String.
     */
    private String pageSize = "10";
    /**
     * The list the adapter shows. Load-more appends to it, and a page-1 load replaces both it and
     * the adapter.
     */
    private List<OrderBean.OrderInfo> orderList;
    private MyAllOrderAdapter<OrderBean.OrderInfo> adapter;
    /**
     * Read from preferences in onCreateView and attached to every request.
     */
    private String memberId;
    /**
     * True from a pull-up until its response is handled, so the callbacks can undo the page
     * increment.
     */
    private boolean isLoadMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and used as the fragment's root.
        View view = View.inflate(getActivity(), R.layout.frag_all_order, null);
        ViewUtils.inject(this, view);
        // The host must be an OrderManagerActivity, which is used for toasts and runOnUiThread.
        this.activity = (OrderManagerActivity) getActivity();
        memberId = SharedPreferencesUtil.read(activity,"id");
        // Fetches page 1 before the gesture listeners are registered.
        initData();
        registerListener();
        return view;
    }

    /**
     * 注册监听方法
     */
    private void registerListener() {
        // BOTH enables pull-down and pull-up, each handled below.
        order_lv.setMode(PullToRefreshBase.Mode.BOTH);
        order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                // A background thread sleeps one second, then updates page and calls initData off
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        page = 1;
                        initData();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs once initData has queued the request, so the indicator
                                // stops before the response arrives.
                                order_lv.onRefreshComplete();
                                System.out.println("下拉刷新");
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {// 加载更多
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Example: with page 2 shown, a pull-up requests page 3. If nothing comes
                        // back, page returns to 2.
                        page++;
                        isLoadMore = true;
                        initData();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                System.out.println("加载更多");
                                order_lv.onRefreshComplete();
                            }
                        });
                    }
                }).start();

            }
        });
    }

    /**
     * 联网请求数据
     */
    public void initData() {
        // A new client is built on each call, and the results come back asynchronously in the
        // callbacks.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        ToastUtils.printMsg("page:" + page + "pageSize:" + pageSize + "memberId:" + memberId + "orderStatus:");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("orderStatus", "0");// 订单状态: 0 待支付
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/order/getOrderList.htm",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ToastUtils.printMsg("所有订单的json"
                                + responseInfo.result);
                        // All changes to the list are made in parseJson.
                        parseJson(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any failure shows this toast, and only a pending load-more also rolls
                        // page back.
                        ToastUtils.showToastInThread(activity, "网络连接异常");
                        if (isLoadMore) {// 加载更多失败，退回页码
                            page--;
                            isLoadMore = false;
                        }
                        ToastUtils.printMsg("所有订单的异常码：" + error.getExceptionCode() + "");
                    }
                });
    }

    /**
     * 解析json
     *
     * @param result
     */
    protected void parseJson(String result) {
        Gson gson = new Gson();
        // A null parse, or a resultFlg other than "1" or "0", leaves everything unchanged.
        OrderBean orderBean = gson.fromJson(result, OrderBean.class);
        if (orderBean != null) {
            if ("1".equals(orderBean.resultFlg)) {// 有数据
                // Re-shown here because a page-1 answer with flag "0" may have hidden the list.
                order_lv.setVisibility(View.VISIBLE);
                // Any page above 1 counts as a load-more.
                if (page > 1) {// 加载更多
                    // Rows missing on a later page move page back and return before the list is
                    // modified.
                    if (orderBean.resultData == null) {
                        ToastUtils.showToastInThread(activity, "对不起，没有更多数据了！！！");
                        page--;
                        return;
                    }
                    System.out.println(orderBean.resultData.size() + "我在这"
                            + orderBean.resultData.size());
                    // The new rows are appended to the adapter's own list and then it is notified,
                    // so the earlier rows stay.
                    orderList.addAll(orderBean.resultData);
                    adapter.notifyDataSetChanged();
                } else {// 刷新数据
                    // An empty list is substituted when resultData is null, so the size print and
                    // the adapter both get a list.
                    orderList = orderBean.resultData != null ? orderBean.resultData : new ArrayList<OrderBean.OrderInfo>();
                    System.out.println("adapter为空orderList的长度" + orderList.size());
                    // Each page-1 load replaces the adapter, dropping any pages loaded before.
                    adapter = new MyAllOrderAdapter<OrderBean.OrderInfo>(this,
                            activity, orderList, "", false);
                    order_lv.setAdapter(adapter);
                }
                isLoadMore = false;// 重新初始化加载更多
            }
            if ("0".equals(orderBean.resultFlg)) {
                // A load-more answered with flag "0" keeps the shown rows and moves page back by
                // one.
                if (isLoadMore) {
                    ToastUtils.showToastInThread(activity, "没有更多数据了");
                    page--;
                    isLoadMore = false;
                    return;
                }
                // For page 1, flag "0" hides the list and detaches its adapter.
                order_lv.setVisibility(View.GONE);
                order_lv.setAdapter(null);
                ToastUtils.showToastInThread(activity, "暂无数据");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the evaluate_info extra equals the marker string. The
        // request and result codes are not checked.
        if (data != null) {
            if (TextUtils.equals("评价成功", data.getStringExtra("evaluate_info"))) {
                page = 1;// 评价后从第一页重新加载
                initData();
            }
        }
    }
}
