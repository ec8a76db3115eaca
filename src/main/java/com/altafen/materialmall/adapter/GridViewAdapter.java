/*
 * Fills a grid with one cell per Goods_Home item, loading its image through BitmapUtils and
 * setting its baoyou, description and price texts. The monthly-sales figure is a random number
 * from 300 to 400, drawn again on each getView call, so it changes whenever a cell is redrawn.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.Goods_Home;

import java.util.List;
import java.util.Random;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Overwritten on every getView call and used only for the sales label of the cell being drawn.
     */
    private int randomNum;
    private List<Goods_Home> list;

    public GridViewAdapter(Context context, List<Goods_Home> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a cell's views so that recycled cells skip findViewById.
     */
    class ViewHolder{

            ImageView shangpin;
            TextView baoyou;
            TextView price;
            TextView describe;
            TextView tv_sale_account;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_grideview,null);
            holder.shangpin= (ImageView) convertView.findViewById(R.id.iv_shanghpin);
            holder.baoyou= (TextView) convertView.findViewById(R.id.tv_baoyou);
            holder.price= (TextView) convertView.findViewById(R.id.tv_price);
            holder.describe= (TextView) convertView.findViewById(R.id.tv_describe);
            holder.tv_sale_account= (TextView) convertView.findViewById(R.id.tv_sale_account);
           convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        //生成300~400的随机数
        Random random = new Random();
        // nextInt(101) returns 0 to 100, so the result is 300 to 400 inclusive.
        randomNum = random.nextInt(101) + 300;
        //获取图片工具对象
        bitmapUtils=new BitmapUtils(context);
        //配置加载失败时显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
        //加载商品图片
        bitmapUtils.display(holder.shangpin, list.get(i).getImage());
        holder.baoyou.setText(list.get(i).getBaoyou());
        holder.describe.setText(list.get(i).getDescribe());
        // For example, a price of "19.9" is displayed as "¥19.9".
        holder.price.setText("¥"+list.get(i).getPrice());
        holder.tv_sale_account.setText("月销量" + randomNum + "件");

        return convertView;
    }

}
