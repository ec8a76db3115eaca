/*
 * Lists property strings as selectable chips, highlighting the row at selectPosition and every row
 * whose text equals one of the space-separated words in primaryPro. Here an empty primaryPro, not
 * null, turns matching off. primaryPro must be non-null, because getView calls equals on it.
 * setItemPosition moves the highlight to a tapped row and clears primaryPro to "" so the earlier
 * matches drop away.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altafen.materialmall.R;

import java.util.List;

public class ProDetailsAdapter2 extends BaseAdapter {
    private int selectPosition = -1;
    private Context context;
    private List<String> list;
    private String primaryPro;
    /**
     * Recomputed from primaryPro on every getView call; it holds no state between calls.
     */
    private String[] primaryProArray;

    /**
     * Leaves every field null, so getCount and getView cannot run on such an instance.
     */
    public ProDetailsAdapter2() {
    }

    public ProDetailsAdapter2(Context context, List<String> list, String primaryPro) {
        this.context = context;
        this.list = list;
        this.primaryPro = primaryPro;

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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //获取布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prodetails, null);
            viewHolder.proDetails = (TextView) convertView.findViewById(R.id.tv_prodetails);
            //把视图绑定到convertView上
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.proDetails.setText(list.get(i));
        // Each branch resets color and background, because a recycled row keeps what its previous
        // item set.
        if (i == selectPosition) {
            viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.bai));
            convertView.setBackgroundResource(R.drawable.item_background);
        } else {
            viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.black));
            convertView.setBackgroundResource(R.drawable.item_background2);
        }
        // The empty-string check skips matching; e.g. "Red L" highlights both the "Red" and the
        // "L" rows.
        if (!primaryPro.equals("")) {
            primaryProArray = primaryPro.split(" ");
            System.out.println("-------==商品属性的长度=====---"+primaryProArray.length);
            for (int j = 0; j < primaryProArray.length; j++) {
                if (viewHolder.proDetails.getText().toString().equals(primaryProArray[j])) {
                    viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.bai));
                    convertView.setBackgroundResource(R.drawable.item_background);
                }
            }
        }
        return convertView;
    }

    public void setItemPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Set to "" rather than null, because getView calls equals on primaryPro.
        primaryPro = "";
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView proDetails;
    }

}
