/*
 * Lists property strings as selectable chips for a goods detail screen. A row is highlighted when
 * it is at selectPosition or when its text equals one of the space-separated words in
 * selectProperty. setItemPosition moves the highlight to a tapped row and drops selectProperty, so
 * only that row stays highlighted.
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

public class ProDetailsAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so at first only selectProperty matches are highlighted.
     */
    private int selectPosition = -1 ;
    private Context context;
    private List<String> list;
    /**
     * Space-separated values shown as already chosen; null turns this matching off.
     */
    private String selectProperty;

    /**
     * Leaves list and context null, so getCount and getView cannot run on such an instance.
     */
    public ProDetailsAdapter() {
    }

    public ProDetailsAdapter(List<String> list, Context context, String selectProperty) {
        this.list = list;
        this.context = context;
        this.selectProperty = selectProperty;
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
        if (convertView==null){
            viewHolder=new ViewHolder();
            //获取布局文件
            convertView= LayoutInflater.from(context).inflate(R.layout.item_prodetails,null);
            viewHolder.proDetails= (TextView) convertView.findViewById(R.id.tv_prodetails);
            //把视图绑定到convertView上
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.proDetails.setText(list.get(i));
        // Each branch resets color and background, because a recycled row keeps what its previous
        // item set.
        if(i==selectPosition){
            viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.bai));
            convertView.setBackgroundResource(R.drawable.item_background);
        }else {
            viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.black));
            convertView.setBackgroundResource(R.drawable.item_background2);
        }
        // Matching runs after the position check and can only add highlights; e.g. "Red L"
        // highlights both the "Red" and "L" rows.
        if (selectProperty!=null){
            String[] arrays=selectProperty.split(" ");
            for (int j = 0; j <arrays.length ; j++) {
                if (viewHolder.proDetails.getText().toString().equals(arrays[j])){
                    viewHolder.proDetails.setTextColor(context.getResources().getColor(R.color.bai));
                    convertView.setBackgroundResource(R.drawable.item_background);
                }
            }
        }
        return convertView;
    }

    public void setItemPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Clearing it stops the initial matches from staying highlighted beside the newly tapped
        // row.
        selectProperty=null;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView proDetails;
    }
}
