/*
 * Backs a shopping-cart list in which each row shows a cart entry's image, description,
 * properties, quantity and price, with a select checkbox, a slide-out delete area and a pull-down
 * that opens a property editor. Row actions are sent as xUtils HTTP POST requests, and the JSON
 * replies are parsed with Gson. After a successful delete or update, the owning
 * FragmentShoppingCart is reset to page 1 and reloaded. Editing runs in a fixed order:
 * modifyAttribute fetches goods details and builds the property lists, then showPopShopCar opens a
 * popup whose quantity and property choices sit in shared fields (goodsNum, goodsStockCount,
 * mainPro) until the confirm icon posts them. goodsList, idList and the stored goods-id list are
 * all read by the same row position.
 */
package com.altafen.materialmall.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.MainActivity;
import com.altafen.materialmall.bean.DeleteShopCart;
import com.altafen.materialmall.bean.GoodsDetailsPro;
import com.altafen.materialmall.bean.ModifyShopCartBean;
import com.altafen.materialmall.bean.ShopCarBean;
import com.altafen.materialmall.fragment.FragmentShoppingCart;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpListUtil;
import com.altafen.materialmall.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter {

    private Context context;
    private List<ShopCarBean> goodsList;
    /**
     * Static, so it is shared by every instance, and each constructor call replaces it; it is
     * keyed by row position and read by getView to restore the checkbox on recycled views.
     */
    private static HashMap<Integer, Boolean> isSelected;   //用来控制CheckBox的选中状况
    /**
     * Keyed by row position; a true entry makes getView slide that row's delete area 100 units
     * left.
     */
    private static HashMap<Integer, Boolean> isDelete;     //用来控制item滑出
    /**
     * Cart record ids that run parallel to goodsList by position; the delete and update requests
     * send them as shopCarId.
     */
    private List<Long> idList;
    /**
     * getView reassigns it from isDelete for each row it binds, so it holds the value of the row
     * bound last.
     */
    public static boolean deleteFlag;  //是否能滑动
    /**
     * The checkbox handler calls this without a null check, so it has to be set through
     * setmItemOnClickListener before rows can be clicked while editFlag is true.
     */
    private ItemOnClickListener mItemOnClickListener;
    public DeleteShopCart deleteShopCart;
    public ModifyShopCartBean modifyShopCartBean;
    public GoodsDetailsPro.ResultData goodsDetailsInfo;
    public List<GoodsDetailsPro.ResultData.GoodsPro> goodsProList;
    public GoodsProAdapter2 goodsProAdapter2;
    /**
     * Quantity being edited in the popup; it starts from the row's count and the minus and plus
     * buttons keep it between 1 and the stock shown.
     */
    public long goodsNum;
    /**
     * Stock shown in the popup; it is first taken from the first goodsDetail entry and replaced
     * whenever GoodsProAdapter2 reports a property choice.
     */
    public long goodsStockCount;
    /**
     * Goods ids read from preferences by modifyAttribute and indexed by the same row position as
     * goodsList.
     */
    public List<String> goodsIdList;
    public String proName; //属性名
    public String proValue; //属性值
    public List<String> proNameList; //属性名列表
    public List<String> proList;  //属性值列表

    /**
     * Property string chosen in the popup; an empty value means keep the row's own property, so it
     * is reset to "" after a successful update.
     */
    public  String mainPro = "";
    public String lastGoodsPro; //修改后的商品属性
    /**
     * Holds one inner list per detail entry whose proValue is non-null, so it lines up with
     * proNameList only when every entry has a value.
     */
    public List<List<String>> allProList; //商品属性列表,里面有一系列属性和属性值
    /**
     * While false, checkbox clicks are rejected; setEditStatus changes it.
     */
    public boolean editFlag = true;

    public FragmentShoppingCart fragmentShoppingCart;
    public GoodsDetailsPro goodsDetailsPro;

    public Handler handler;

    @SuppressLint("UseSparseArrays")
    public ShopCarAdapter(Context context, List<ShopCarBean> goodsList, List<Long> idList) {
        this.context = context;
        this.goodsList = goodsList;
        this.idList = idList;

        isSelected = new HashMap<>();
        isDelete = new HashMap<>();
        deleteFlag = false;

        //初始化数据
        initSelectedDate();
        initDeleteDate();
    }

    private void initSelectedDate() {
        // Puts false for positions 0 to size-1; for example, three items give keys 0, 1 and 2.
        for (int i = 0; i < goodsList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    private void initDeleteDate() {
        // Same range as the selection map, so every row starts with its delete area closed.
        for (int i = 0; i < goodsList.size(); i++) {
            getIsDelete().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; cart ids live in idList instead.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sliding_delete, null);

            holder.image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goods_describe);
            holder.property = (TextView) convertView.findViewById(R.id.tv_goods_color);
            holder.num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.select = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.pullDown = (ImageView) convertView.findViewById(R.id.iv_pull_down);
            holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);

            convertView.setTag(holder);
            // Looked up after setTag, but it is stored in the same holder object, so recycled
            // views still carry it.
            holder.rl_pull_down = (RelativeLayout) convertView.findViewById(R.id.rl_pull_down);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //xutils图片加载，可以自动缓存，懒加载
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(holder.image, goodsList.get(position).getImage());
        holder.name.setText(goodsList.get(position).getDescribe());

        //属性截取
        String pro = goodsList.get(position).getColor();
        // Splits the comma-separated property string and rejoins it with spaces; for example,
        // "red,XL" becomes "red XL " with a trailing space.
        String proStr[] = pro.split(",");
        String proClip = "";
        for (int i = 0; i < proStr.length; i++) {
            proClip = proClip + proStr[i] + " ";
        }

        holder.property.setText(proClip);
        holder.num.setText("数量：" + goodsList.get(position).getNum() + "件");
        holder.price.setText("¥ " + goodsList.get(position).getPrice());
        holder.delete.setText(goodsList.get(position).getDelete());
        holder.pullDown.setImageResource(R.drawable.xiala);
        // Restores this row's own checked state, since a recycled checkbox would otherwise show
        // the previous row's state.
        holder.select.setChecked(getIsSelected().get(position));
        // The offset is applied on every bind because a recycled view keeps the translation of the
        // row it last showed.
        deleteFlag = getIsDelete().get(position);
        if (deleteFlag) {  //如果deleteFlag为true说明要展开
            ObjectAnimator.ofFloat(holder.rl_delete, "translationX", -100).start();  //平移100个单位
        } else {  //反之还原
            ObjectAnimator.ofFloat(holder.rl_delete, "translationX", 0).start();
        }

        //checkbox
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里进行判断价格合计
                //判断当前是否处于编辑状态
                if (editFlag) {
                    // Passes the row's price as text, the new checked state and the position; the
                    // listener does the totalling.
                    if (((CheckBox) v).isChecked()) {
                        mItemOnClickListener.itemOnClickListener("" + goodsList.get(position).getPrice(), true, position);
                    } else {
                        mItemOnClickListener.itemOnClickListener("" + goodsList.get(position).getPrice(), false, position);
                    }
                } else {
                    // Outside the allowed state the click is undone by forcing the box unchecked,
                    // and the listener is not told.
                    Toast.makeText(context, "请取消商品的编辑状态", Toast.LENGTH_SHORT).show();
                    ((CheckBox) v).setChecked(false);
                }
            }
        });

        //删除点击事件
        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        //商品属性修改点击事件
        holder.rl_pull_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAttribute(position);
            }
        });
        return convertView;
    }

    /**
     * 删除商品弹出框
     */
    public void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认要删除选定商品吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads idList at confirm time with the position captured when the row was bound.
                long shopCarId = idList.get(position);
                //xutils 删除购物车商品请求
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("shopCarId", shopCarId + "");
                http.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/shopCar/getDelectShopCar.htm", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException e, String arg1) {
                                Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                String json = arg0.result;
                                Gson gson = new Gson();
                                deleteShopCart = gson.fromJson(json, DeleteShopCart.class);

                                // A resultFlg of 1 counts as success; any other value shows the
                                // failure toast and leaves the list as it is.
                                if (deleteShopCart.resultFlg == 1) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                }

                                //重新加载购物车，片段里按位置取用的各个列表也随之更新
                                if (deleteShopCart.resultFlg == 1) {
                                    // Resetting the page first makes the reload start from the
                                    // first page instead of the page last loaded.
                                    fragmentShoppingCart.page = 1;
                                    fragmentShoppingCart.viewShoppingCart();
                                }

                            }
                        });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 设置弹出pop框,修改购物车商品属性
     */

    @SuppressLint({"InlinedApi", "CutPasteId"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    public void showPopShopCar(final int position) {
        View goodsPro = LayoutInflater.from(context).inflate(R.layout.popwindow_shopcar_goods, null);
        final PopupWindow popWin = new PopupWindow(goodsPro,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        //弹框显示在当前界面的窗口上
        View root = ((Activity) context).getWindow().getDecorView();
        // Anchored to the bottom of the activity's decor view and created focusable, so outside
        // touches and back dismiss it.
        popWin.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        //设置背景半透明，弹框以任何方式关闭时恢复
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        ListView property = (ListView) goodsPro.findViewById(R.id.lv_property);
        ImageView pro_Image = (ImageView) goodsPro.findViewById(R.id.iv_goods_image);
        TextView goodsPrice = (TextView) goodsPro.findViewById(R.id.tv_goods_price);
        final TextView stockCount = (TextView) goodsPro.findViewById(R.id.tv_stockcount);

        //用xutil请求图片
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        System.out.println("-----购物车属性修改框中的图片-----" + goodsDetailsPro.resultData.goodsDetail.get(0).logoUrl);
        // Image, price and starting stock all come from the first goodsDetail entry.
        bitmapUtils.display(pro_Image, goodsDetailsPro.resultData.goodsDetail.get(0).logoUrl);
        goodsPrice.setText("¥" + goodsDetailsPro.resultData.goodsDetail.get(0).sellPrice);
        goodsStockCount = goodsDetailsPro.resultData.goodsDetail.get(0).goodsInventory;

        // The stock is kept as plain digits because the plus button parses this text back into a
        // number.
        stockCount.setText(goodsStockCount+"");

        //填充属性适配器
        goodsProAdapter2 = new GoodsProAdapter2(context, allProList, proNameList, goodsList.get(position).getColor());
        property.setAdapter(goodsProAdapter2);

        //初始化数量
        final TextView num = (TextView) goodsPro.findViewById(R.id.tv_goodsnum);
        goodsNum = goodsList.get(position).getNum();
        num.setText("" + goodsNum);

        //数量减号
        TextView reduceNum = (TextView) goodsPro.findViewById(R.id.tv_reduce);
        reduceNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 1; pressing minus at 1 leaves it at 1.
                if (goodsNum > 1) {
                    goodsNum--;
                    num.setText("" + goodsNum);
                }
            }
        });

        //数量加号
        TextView addNum = (TextView) goodsPro.findViewById(R.id.tv_add);
        addNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsCount = stockCount.getText().toString();
                System.out.println("------得到商品库存-----"+goodsCount);
                // Compares against the stock shown; for example, with stock "5" and goodsNum 5,
                // pressing plus shows the shortage toast instead of reaching 6.
                long count = Long.parseLong(goodsCount);
                if (goodsNum < count) {
                    goodsNum++;
                    num.setText("" + goodsNum);
                } else {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //弹框里面的删除符号点击事件
        ImageView deleteEdit = (ImageView) goodsPro.findViewById(R.id.iv_delete);
        deleteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long goodsCounts = goodsDetailsPro.resultData.goodsDetail.get(0).goodsInventory;
                // Confirms only when the selected stock and the first entry's inventory are both
                // non-zero and at least goodsNum; for example, goodsNum 3 with a selected stock of
                // 2 shows the toast and keeps the popup open.
                if (goodsStockCount != 0 && goodsCounts != 0 && (goodsStockCount >= goodsNum && goodsCounts >= goodsNum)) {
                    popWin.dismiss();
                    // The dismiss listener also restores the alpha, so the dim is cleared either
                    // way.
                    backgroundAlpha(1f);
                    //点击完成时，请求网络

                    if (mainPro.equals("")) {
                        lastGoodsPro = goodsList.get(position).getColor();
                    } else {
                        lastGoodsPro = mainPro;
                        System.out.println("----修改后的商品属性----" + lastGoodsPro);
                    }

                    // The member id is read from preferences under the key "id".
                    String memberId = SharedPreferencesUtil.read(context, "id");

                    //请求网络，修改购物车里面的商品属性
                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("memberId", memberId);
                    // goodsIdList and idList are indexed by the same row position as goodsList.
                    params.addBodyParameter("goodsId", goodsIdList.get(position));
                    params.addBodyParameter("shopCarId", idList.get(position) + "");
                    System.out.println("--传入修改后的商品属性--" + lastGoodsPro + "---goodsId---" + goodsIdList.get(position) + "--shopCarId--" + idList.get(position));
                    params.addBodyParameter("goodsMainProperty", lastGoodsPro);
                    params.addBodyParameter("goodsCount", goodsNum + "");
                    System.out.println("----修改购物车的商品数量---" + goodsNum);
                    http.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/shopCar/getUpdateShopCar.htm", params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String json = arg0.result;
                            System.out.println("请求网络返回的结果" + json);
                            Gson gson_shopCar = new Gson();
                            modifyShopCartBean = gson_shopCar.fromJson(json, ModifyShopCartBean.class);
                            // A non-1 flag shows the failure toast and returns, leaving mainPro
                            // and the list untouched.
                            if (modifyShopCartBean.resultFlg != 1) {
                                Toast.makeText(context, "修改购物车失败", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Toast.makeText(context, "修改购物车成功", Toast.LENGTH_SHORT).show();

                            fragmentShoppingCart.page = 1;
                            fragmentShoppingCart.viewShoppingCart();
                            // Cleared only on success; modifyAttribute seeds it again before the
                            // next popup opens.
                            mainPro = "";

                        }
                    });
                } else {
                    Toast.makeText(context, "选择属性库存不足 请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //选择不同属性时，更新库存
        goodsProAdapter2.setmItemOnClickListener(new GoodsProAdapter2.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(long count, String changePro) {
                goodsStockCount = count;
                System.out.println("----第一次进入弹出框时的商品库存-----"+count);
                stockCount.setText(""+goodsStockCount);
                mainPro = changePro;
            }
        });
    }

    /**
     * 控制背景的透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Casts to MainActivity, so the adapter only works inside that activity; 0.7 dims the
        // window behind the popup and 1 restores it.
        Activity activity = (MainActivity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Caches a row's child views and is stored as the view's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView property;
        TextView num;
        TextView price;
        TextView delete;
        CheckBox select;
        ImageView pullDown;
        RelativeLayout rl_delete;
        RelativeLayout rl_pull_down;
    }

    /**
     * Returns the live static map, so changes made by other classes appear on the next getView for
     * that position.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Returns the live static map; setting a position to true slides that row open on its next
     * bind.
     */
    public static HashMap<Integer, Boolean> getIsDelete() {
        return isDelete;
    }

    /**
     * 创建接口，用来传递价格计算
     */
    public interface ItemOnClickListener {
        /**
         * totalPrice carries the clicked row's price as text rather than a running total.
         */
        void itemOnClickListener(String totalPrice, boolean isChecked, int position);
    }

    /**
     * 定义的接口的set方法
     *
     * @param mItemOnClickListener
     */
    public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }



    /**
     * 修改商品属性
     */
    public void modifyAttribute(final int position) {

        // Seeds mainPro with the row's current property, so confirming without a new pick sends
        // the same value.
        mainPro = goodsList.get(position).getColor();

        //读取保存的购物车商品id列表
        String sceneList = SpUtil.getString(context, "shopcar_goodsid_list", "");
        // Stays an empty list when the stored string is empty or parsing throws.
        goodsIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneList)) {
            try {
                goodsIdList = SpListUtil.String2List(sceneList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stores this row's goods id in preferences before the detail request is sent.
        SpUtil.putString(context, "shopcar_goods_id", goodsIdList.get(position));

        //xutil请求网络//商品属性
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsId", goodsIdList.get(position));
        http.send(HttpRequest.HttpMethod.POST, "http://mall.example//mall/goods/goodsDetail.htm", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String json = arg0.result;
                        System.out.println("-----购物车商品属性数据----" + json);

                        Gson gson = new Gson();
                        goodsDetailsPro = gson.fromJson(json, GoodsDetailsPro.class);

                        // Rebuilt on every reply, so properties from a previously opened row do
                        // not carry over.
                        proNameList = new ArrayList<>();  //商品属性列表
                        allProList = new ArrayList<>();  //商品属性列表

                        // A null parse result ends the callback silently, with no toast and no
                        // popup.
                        if (goodsDetailsPro != null) {
                            goodsDetailsInfo = goodsDetailsPro.resultData;
                            if (goodsDetailsInfo != null) {
                                goodsProList = goodsDetailsInfo.goodsDetail;
                                if (goodsProList != null) {
                                    // Each detail entry adds its proName, and a proValue such as
                                    // "a,b" becomes the list ["a","b"]; an entry with a null value
                                    // adds a name but no value list.
                                    for (int i = 0; i < goodsDetailsPro.resultData.goodsDetail.size(); i++) {

                                        proName = goodsDetailsPro.resultData.goodsDetail.get(i).proName;
                                        proValue = goodsDetailsPro.resultData.goodsDetail.get(i).proValue;

                                        proNameList.add(proName);
                                        if (proValue != null) {
                                            String proV[] = proValue.split(",");
                                            proList = new ArrayList<>();
                                            for (int j = 0; j < proV.length; j++) {
                                                proList.add(proV[j]);
                                            }
                                            allProList.add(proList);
                                        }

                                    }
                                    // Opened from the callback only after both lists are built,
                                    // because the popup's adapter reads them.
                                    showPopShopCar(position);  //展示商品属性弹框

                                } else {
                                    Toast.makeText(context, "商品属性为空", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "商品属性为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 设置当前编辑状态
     */

    public void setEditStatus(boolean flag){
        // False blocks checkbox selection in getView's click handler.
        editFlag = flag;
    }

}
