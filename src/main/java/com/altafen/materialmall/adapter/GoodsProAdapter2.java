/*
 * Variant that seeds the five attribute values (color, size, standard, shape, door count) from a
 * space-separated primaryPro string instead of from SpUtil, and reports stock together with the
 * joined selection. On the first renders with a non-empty proList, while mainPro is still empty,
 * each row calls setSpData. setSpData maps primaryPro onto the five fields and queries stock. A
 * tap updates one field, stores it in SpUtil under the attribute's name, queries stock and sets
 * mainPro, which stops further seeding on redraw. Stock requests use the goods id stored under
 * "shopcar_goods_id" and report the summed stock and mainPro through ItemOnClickListener when one
 * is set.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.altafen.materialmall.bean.GoodsPro;
import com.altafen.materialmall.util.SpUtil;
import com.altafen.materialmall.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据传入的主属性选择商品属性的adapter
 */
public class GoodsProAdapter2 extends BaseAdapter {
    /**
     * setSpData reads positions 0 to 4 as color, size, standard, shape and door count.
     */
    public String primaryPro;//传入的主属性,以空格分隔
    private List<List<String>> proList;
    private List<String> nameList;
    private Context context;
    /**
     * Empty until the first tap; afterwards it is the five fields joined by spaces. While it is
     * empty, getView keeps calling setSpData.
     */
    public String mainPro = "";
    public GoodsPro goodsPro;
    public List<GoodsPro.Property> goodsProList = new ArrayList<>();
    private ItemOnClickListener mItemOnClickListener;
    public long goodsStockCount;
    public String proValue;
    /**
     * Each of the five attribute fields starts empty and is filled either by setSpData or by a
     * tap.
     */
    public String color = "";
    public String size = "";
    public String stan = "";
    public String sha = "";
    public String doo = "";

    public Map<String ,String > proMap = new HashMap<>();//商品的属性及选中值

    public GoodsProAdapter2() {
        super();
    }

    /**
     * Only stores its arguments; the first stock query happens when getView calls setSpData.
     */
    public GoodsProAdapter2(Context context, List<List<String>> proList, List<String> nameList, String primaryPro) {
        super();
        this.context = context;
        this.proList = proList;
        this.nameList = nameList;
        this.primaryPro = primaryPro;

    }


    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView proName;
        MyGridView gridView;
    }

    // 每个属性条目内嵌一个ProDetailsAdapter2显示属性值
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_property, null);
            holder.proName = (TextView) convertView
                    .findViewById(R.id.tv_pro_title);
            holder.gridView = (MyGridView) convertView
                    .findViewById(R.id.gridview_pro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position的不同 传递参数
        holder.proName.setText(nameList.get(position));
        if (proList != null && proList.size() > 0) {
            // The inner grid receives primaryPro along with this row's values.
            final ProDetailsAdapter2 proDetailsAdapter = new ProDetailsAdapter2(context, proList.get(position), primaryPro);
            holder.gridView.setAdapter(proDetailsAdapter);


        // Read back from the title just set, so it equals nameList.get(position); the click
        // listener matches attributes against it.
        final String proName = ((TextView) convertView.findViewById(R.id.tv_pro_title)).getText().toString();
            System.out.println("属性名称"+proName);
            //根据传入的主属性初始化各属性值并查询库存，用户选过属性后重绘不再重置
            if (mainPro.equals("")) {
                // Runs once for each row drawn before the first tap, so each of those draws sends
                // its own stock request.
                setSpData();
            }
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Index of the tapped cell within this row's value grid.
                    proDetailsAdapter.setItemPosition(position);
                    TextView tv_prodetails = (TextView) view.findViewById(R.id.tv_prodetails);
                    // Unlike GoodsProAdapter, the value is not trimmed.
                    String proValue = tv_prodetails.getText().toString();
                    if (proName.equals("颜色")){
                        Toast.makeText(context, "点击颜色属性", Toast.LENGTH_SHORT).show();
                        color = proValue;
                        //得到属性值,请求网络,获得该属性的剩余库存
                        getStockCount(color, size, stan, sha, doo);
                        // Stored in SpUtil under the Chinese attribute name itself, not under the
                        // English keys that GoodsProAdapter uses.
                        SpUtil.putString(context, "颜色", color);
                    } else if(proName.equals("尺码")){
                        Toast.makeText(context, "点击尺码属性", Toast.LENGTH_SHORT).show();
                        size = proValue;
                        //得到属性值,请求网络,获得该属性的剩余库存
                        getStockCount(color, size, stan, sha, doo);
                        SpUtil.putString(context, "尺码", size);
                    }else if(proName.equals("规格")){
                        stan = proValue;
                        //得到属性值,请求网络,获得该属性的剩余库存
                        getStockCount(color, size, stan, sha, doo);
                        SpUtil.putString(context, "规格", stan);
                    }else if(proName.equals("形状")){
                        sha = proValue;
                        //得到属性值,请求网络,获得该属性的剩余库存
                        getStockCount(color, size, stan, sha, doo);
                        SpUtil.putString(context, "形状", sha);
                    }else if(proName.equals("门数")){
                        doo = proValue;
                        //得到属性值,请求网络,获得该属性的剩余库存
                        getStockCount(color, size, stan, sha, doo);
                        SpUtil.putString(context, "门数", doo);
                    }
                    // For example, with only color "Red" chosen this becomes "Red" followed by
                    // four spaces; from then on it is non-empty, so redraws no longer reseed from
                    // primaryPro.
                    mainPro = color + " " + size + " " + stan + " " + sha + " " + doo ;
                    Toast.makeText(context, proValue, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return convertView;
    }

    /**
     * 获取该属性的库存
     */

    public void getStockCount(String color, String size, String stan, String sha, String doo) {
        //创建所需参数,包含所选中的属性和商品的id
        String shopcarGoodsId = SpUtil.getString(context, "shopcar_goods_id", "");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("colorValue", color);
        params.addBodyParameter("sizeValue", size);
        params.addBodyParameter("standard", stan);
        params.addBodyParameter("shape", sha);
        params.addBodyParameter("dooValue", doo);
        params.addBodyParameter("goodsId", shopcarGoodsId);
        // Stored without separators, so "Red" and "L" become "RedL".
        SpUtil.putString(context, "mainPro", color + size + stan + sha + doo);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/goods/getGoodsStock.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "访问网络失败", Toast.LENGTH_SHORT).show();
                Log.e("错误日志", e.getExceptionCode()+"");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                Gson gson = new Gson();
                goodsPro = gson.fromJson(json, GoodsPro.class);
                // resultData is a list of entries, each carrying its own goodsStockCount.
                goodsProList = goodsPro.resultData;

                //遍历集合,将所有的库存数量累加
                long totalStockCount = 0;
                // For example, entries with counts 2 and 4 give 6.
                if (goodsProList != null && goodsProList.size() > 0) {
                    for (int i = 0; i < goodsProList.size(); i++) {
                        totalStockCount += goodsProList.get(i).goodsStockCount;
                    }
                    //保存商品的库存,以便于传递
                    goodsStockCount = totalStockCount;
                    System.out.println("相应颜色对应的库存"+goodsStockCount);
                    // The listener is optional here; without one, the result is only logged.
                    if (mItemOnClickListener != null) {
                        System.out.println("-----传入的商品属性222======"+goodsStockCount);
                        // Sends whatever mainPro holds when the response arrives.
                        mItemOnClickListener.itemOnClickListener(goodsStockCount, mainPro);
                    }

                } else {
                    //如果从服务器获取的属性list为空，就说明没有该属性的库存
                    if (mItemOnClickListener != null) {
                        // Both a null list and an empty list are reported as zero stock.
                        mItemOnClickListener.itemOnClickListener(0, mainPro);
                    }

                    System.out.println("---------属性库存不存在--------");
                }

            }
        });
    }

    /**
     * 库存查询结果的回调
     */
    public interface ItemOnClickListener {
        void itemOnClickListener(long goodsStockCount,String mainPro);
    }

    public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }
    /**
     * 获取到之前传进来的属性
     */
    public void setSpData() {
        // primaryPro holds the five values separated by single spaces, empty ones kept, in the order
        // color, size, standard, shape, door count, as GoodsProAdapter and mainPro write them.
        String[] primaryProValues = primaryPro.split(" ", -1);
        // Only attributes present in nameList overwrite their field. For example, nameList ["尺码"]
        // with primaryPro " L   " splits with limit -1 into ["", "L", "", "", ""], so only size
        // becomes "L".
        for (int i = 0; i < nameList.size(); i++) {
            if (nameList.get(i).equals("颜色")){
                color = primaryProValues[0];
            }else if (nameList.get(i).equals("尺码")){
                size = primaryProValues[1];
            }else if (nameList.get(i).equals("规格")){
                stan = primaryProValues[2];
            }else if (nameList.get(i).equals("形状")){
                sha = primaryProValues[3];
            }else if (nameList.get(i).equals("门数")){
                doo = primaryProValues[4];
            }
        }
        System.out.println("原始的属性名称"+color + size + stan + sha + doo);
        // Queries stock for the seeded combination without waiting for any tap.
        getStockCount(color,size,stan,sha,doo);
    }

}
