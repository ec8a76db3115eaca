/*
 * Shows all orders of the stored member in a pull-to-refresh list, fetched ten at a time. initData
 * posts page, pageSize, memberId and an empty orderStatus, then hands the reply to parseJson. page
 * and isLoadMore are shared by the refresh handlers, the request callback and parseJson. A pull
 * down resets page to 1 so that parseJson rebuilds the adapter. A pull up advances page and sets
 * isLoadMore so that results are appended, and a failure or an empty reply steps page back.
 * onActivityResult reloads from page 1 after an evaluation.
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
 * 我的订单里面的ViewPager第一个界面 fragment里面嵌套PullToRefreshListView，嵌套listView
 * 全部订单的fragment页面
 *    
 */
public class FragmentOrderAll extends Fragment {
    /**
     * Cast in onCreateView, so this fragment must be hosted by OrderManagerActivity, or creating
     * its view throws ClassCastException.
     */
    private OrderManagerActivity activity;
    @ViewInject(R.id.order_lv)
    private PullToRefreshListView order_lv;// 上拉刷新控件
    private MyAllOrderAdapter<OrderBean.OrderInfo> adapter;
    private String memberId;
    /**
     * Replaced whenever page 1 is parsed and appended to for later pages; it is the list handed to
     * the current adapter.
     */
    private List<OrderBean.OrderInfo> orderList;
    /**
     * Set only by a pull up, and cleared after a successful parse or a failed request. onFailure
     * and parseJson use it to know that page was advanced and may need stepping back.
     */
    private boolean isLoadMore;
    private int page = 1;// 默认初始化页数是第一页
    private String pageSize = "10";// 设置每页的数据量为10个

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.frag_all_order, null);
        ViewUtils.inject(this, view);
        activity = ((OrderManagerActivity) getActivity());
        memberId = SharedPreferencesUtil.read(activity, "id");//获取memberId
        // Loads page 1 straight away, before any listener exists, so the first screen fills
        // without a pull.
        initData();// 第一次进到页面的时候，自动发请求
        registerListener();// 注册自定义的监听器
        return view;
    }

    private void registerListener() {
        // 三个文字提示
        order_lv.setMode(PullToRefreshBase.Mode.BOTH);
        order_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        order_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        order_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新更多");
        order_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        order_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        order_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        // 设置刷新的监听事件：
        order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新监听事件
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The one-second sleep runs on a worker thread. initData only queues an
                // asynchronous request, so the refresh indicator completes right after sending,
                // not when the reply is parsed.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Resetting page to 1 makes parseJson replace the list and adapter instead
                        // of appending to them.
                        page = 1;
                        initData();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 更新ui一定要在ui线程中，runOnUiThread
                                order_lv.onRefreshComplete();// 必调
                                System.out.println("下拉刷新");
                            }
                        });
                    }
                }.start();
            }

            // 上拉加载用来加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // page advances before the request is sent, so the reply is treated as the
                        // next page. For example, a pull up from page 2 asks for page 3, and a
                        // failure or an empty reply returns page to 2.
                        page++;
                        isLoadMore = true;
                        initData();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("加载更多");
                                order_lv.onRefreshComplete();// 必调
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * 下载订单信息
     */
    public void initData() {
        System.out.println("----评价成功 重新刷新列表---");
        // 利用采用xUtils联网请求数据
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        ToastUtils.printMsg("page:" + page + "pageSize:" + pageSize + "memberId:" + memberId + "orderStatus:");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", pageSize);//10条返回
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("orderStatus", "");//空字符串返回全部
        utils.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/order/getOrderList.htm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String json = info.result;
                ToastUtils.printMsg("所有订单的json" + json);
                parseJson(json);//解析JSON
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtils.showToastInThread(activity, "网络连接异常");
                // Only a pull up advances page, so only then is it rolled back; a failed page-1
                // load leaves page at 1 and the list unchanged.
                if (isLoadMore) {// 加载更多失败，退回页码
                    page--;
                    isLoadMore = false;
                }
                ToastUtils.printMsg("所有订单的异常码：" + exception.getExceptionCode());
            }
        });
    }

    /**
     * 将json解析
     */
    protected void parseJson(String json) {
        // When the parsed bean is null, or its resultFlg is neither "1" nor "0", neither branch
        // below runs, so the list and page stay unchanged.
        OrderBean bean = new Gson().fromJson(json,
                OrderBean.class);
        // 判断网络返回的状态码是不是1.是就说明是成功的状态
        if (bean != null && "1".equals(bean.resultFlg)) {
            order_lv.setVisibility(View.VISIBLE);// 显示加载完的数据
            // Append or replace is chosen by page, not by isLoadMore; any page above 1 is appended
            // to orderList.
            if (page > 1) { // 加载更多数据的情况
                // A successful reply with no data on a later page steps page back, for example
                // from 3 to 2, and leaves the list as it is.
                if (bean.resultData == null) { // 如果data为null说明没有更多数据了
                    ToastUtils.showToastInThread(activity, "对不起，没有更多数据了！！！");
                    page--;
                    return;
                } else {
                    System.out.println(bean.resultData.size() + "我在这" + bean.resultData.size());
                    // 在原有数据基础上添加新数据
                    orderList.addAll(bean.resultData);
                    // 通知适配器刷新数据
                    adapter.notifyDataSetChanged();
                }
            } else { // 正常加载数据
                // A missing resultData on page 1 becomes an empty list, so the adapter is never
                // handed null.
                orderList = bean.resultData != null ? bean.resultData : new ArrayList<OrderBean.OrderInfo>();
                System.out.println("adapter为空");
                adapter = new MyAllOrderAdapter<>(this, activity, orderList,"",true);
                order_lv.setAdapter(adapter);// 设置适配器
            }

            isLoadMore = false;// 设为false
        }

        // resultFlg "0" means there are no records. During a pull up it steps page back and keeps
        // the current list; otherwise it hides the list and detaches its adapter.
        if (bean != null && "0".equals(bean.resultFlg)) { // 暂无数据 不显示listView
            if (isLoadMore) { // 如果是加载更多暂无的话，说明没有更多数据
                ToastUtils.showToastInThread(activity, "没有更多数据了");
                page--;
                isLoadMore = false;
                return;
            } else {
                order_lv.setVisibility(View.GONE);
                order_lv.setAdapter(null);
                ToastUtils.showToastInThread(activity, "暂无数据");
            }
        }
    }

    /**
     * 评论成功后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("----评价成功 重新刷新列表---" + data);
        // Reloads only when the result carries evaluate_info equal to "评价成功"; any other result, or
        // none, is ignored. page is reset so that the reload replaces the list.
        if (data != null && TextUtils.equals("评价成功", data.getStringExtra("evaluate_info"))) {
            System.out.println("----评价成功 重新刷新列表---");
            page = 1;// 评价后从第一页重新加载
            initData();
        }
    }
}
