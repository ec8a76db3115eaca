/*
 * Shows the product's property list, brand and delivery zones on the goods detail page. Creating
 * the view injects the annotated widgets and then calls getDetailsData, which posts the goods id
 * stored in preferences under intentto_goodsfirst_id to the detail endpoint. The JSON reply is
 * parsed with Gson into GoodsDetailsPro, and the success callback fills the list adapter and the
 * two text views. The public string fields hold values from the last parse and are overwritten on
 * each loop pass.
 */
package com.altafen.materialmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.altafen.materialmall.bean.GoodsDetailsPro;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文详情
 */
public class FragmentGoodsDetails extends Fragment {
    @ViewInject(R.id.tv_brandname)
    public TextView tv_brandname;
    @ViewInject(R.id.tv_cansend_zone)
    public TextView tv_cansend_zone;

    /**
     * Rebuilt on each successful reply, with one "name : value" string for each property that has
     * both parts.
     */
    public List<String> proList;
    @ViewInject(R.id.mlv_goods_details)
    public MyListView proListView;

    public String proName;
    public String proValue;
    public String property;
    public String canSendZone;
    public String zone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets must be injected before getDetailsData runs, because the success callback writes
        // into them.
        View view = inflater.inflate(R.layout.fragment_goods_details,null);
        ViewUtils.inject(this,view);
        getDetailsData();
        return view;
    }

    public GoodsDetailsPro goodsDetailsPro;
    /**
     * 解析图文详情json数据
     */
    public void getDetailsData(){
        // Falls back to an empty string when nothing is stored, and that empty id is still posted
        // as goodsId.
        String goodsfist_id = SpUtil.getString(getActivity(), "intentto_goodsfirst_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //后台地址
        String url = "http://mall-api.example//mall/goods/goodsDetail.htm";

        //货品id
        params.addBodyParameter("goodsId",goodsfist_id);



        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToastInThread(getActivity(), "网络连接异常");
                // The error code is only logged; the views keep whatever they showed from the
                // layout.
                int errorcode = e.getExceptionCode();

                ToastUtils.printMsg("请求商品详情的异常码"+errorcode);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                System.out.println("--商品详情接口返回的JSON数据--"+json.toString());
                Gson gson = new Gson();
                goodsDetailsPro = gson.fromJson(json, GoodsDetailsPro.class);
                // Nothing is shown unless the reply parses and carries a non-empty goodsDetail
                // list; otherwise the widgets keep their previous content.
                if(goodsDetailsPro != null && goodsDetailsPro.resultData != null &&
                        goodsDetailsPro.resultData.goodsDetail != null && goodsDetailsPro.resultData.goodsDetail.size()!=0){
                    proList = new ArrayList<String>();
                    for (int i = 0; i < goodsDetailsPro.resultData.goodsDetail.size(); i++) {
                        proName = goodsDetailsPro.resultData.goodsDetail.get(i).proName;
                        proValue = goodsDetailsPro.resultData.goodsDetail.get(i).proValue;
                        // The string is built before the null check, so a property with a null
                        // value yields "Color : null", but that entry is skipped rather than
                        // added.
                        property = proName+" : "+proValue;
                        if(proName != null && proValue != null){
                            proList.add(property);
                        }
                    }
                    // Each entry is shown in the tv_goodspro view of item_goods_details. The brand
                    // set below is taken from the first detail entry only.
                    ArrayAdapter<String> proAdapter = new ArrayAdapter<String>(proListView.getContext(),R.layout.item_goods_details, R.id.tv_goodspro, proList);
                    proListView.setAdapter(proAdapter);

                    //品牌与配送区域
                    tv_brandname.setText(goodsDetailsPro.resultData.goodsDetail.get(0).brandName);
                    // Starts with a space, and each zone adds two trailing spaces, so zones A and
                    // B give " A  B  ". An empty but present list leaves just the single space.
                    canSendZone = " ";

                    if(goodsDetailsPro.resultData.logisticsList != null){
                        for (int i = 0; i < goodsDetailsPro.resultData.logisticsList.size(); i++) {
                            zone = goodsDetailsPro.resultData.logisticsList.get(i).zoneName;
                            canSendZone = canSendZone+zone +"  ";
                        }
                        tv_cansend_zone.setText(canSendZone);
                    }else{
                        // Only a missing logisticsList shows this text; an empty list goes through
                        // the branch above.
                        canSendZone = "无配送区域" ;
                        tv_cansend_zone.setText(canSendZone);
                    }
                }

            }
        });
    }




}
