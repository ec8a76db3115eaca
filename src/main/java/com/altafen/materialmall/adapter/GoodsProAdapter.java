/*
 * Shows one row per attribute name, and each row holds a grid of that attribute's values. It keeps
 * the chosen value for each of five known attributes (颜色 color, 尺码 size, 规格 standard, 形状 shape, 门数
 * door count) in fields seeded from SpUtil. Tapping a value updates the matching field and stores
 * it. It then posts all five values with goodsId to the stock endpoint and passes the summed
 * stock, together with the tapped view, to ItemOnClickListener. IfSelectAll runs on every row
 * render and after every tap, and rewrites the space-separated names still unchosen under
 * "not_select_promotion". setmItemOnClickListener should be called before any value is tapped,
 * because the stock callback invokes the listener.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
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
import java.util.List;

/**
 * 选择商品属性的adapter
 */
public class GoodsProAdapter extends BaseAdapter {

	/**
	 * One list of value strings per attribute, in the same order as nameList; getView gives
	 * proList.get(position) to that row's inner grid adapter.
	 */
	private List<List<String>> proList;
	private List<String> nameList;
	private Context context;
	/**
	 * After each tap, holds the five stored values joined by single spaces; the same string is
	 * also written under "haveselected_goods_pro".
	 */
	public String property;
	public String goodsId;           //商品的id
	/**
	 * color, size, stan, sha and doo each hold the chosen value for one attribute; an empty string
	 * means not chosen yet, which is how IfSelectAll decides what is missing.
	 */
	public String color;           //属性名称
	public String size;
	public String stan;
	public String sha;
	public String doo;
	/**
	 * When non-empty, getView splits it on spaces into notSelectedNameList, and IfSelectAll then
	 * checks only those names instead of all of nameList.
	 */
	public String notSelectedName;    //未选择的属性名称
	public GoodsPro goodsPro;
	/**
	 * Replaced by the resultData of each stock response.
	 */
	public List<GoodsPro.Property> goodsProList = new ArrayList<>();
	private ItemOnClickListener mItemOnClickListener;
	/**
	 * Sum from the last response that had entries; an empty response leaves it unchanged.
	 */
	public long goodsStockCount;
	public List<String> notSelectedNameList;
	public String proValue;

	/**
	 * Reads earlier selections before anything else, so that stock queries and IfSelectAll treat
	 * values chosen in a previous session as already chosen.
	 */
	public GoodsProAdapter(Context context, List<List<String>> proList, List<String> nameList, String property, String notSelectedName, String goodsId) {
		super();
		this.context = context;
		//从缓存中读取已选的属性
		color = SpUtil.getString(this.context, "color", "");
		size = SpUtil.getString(this.context, "size", "");
		stan = SpUtil.getString(this.context, "stan", "");
		sha = SpUtil.getString(this.context, "sha", "");
		doo = SpUtil.getString(this.context, "doo", "");
		this.proList = proList;
		this.nameList = nameList;
		this.property = property;
		this.notSelectedName = notSelectedName;   //未被选中的属性名字
		this.goodsId = goodsId;
	}

	/**
	 * Sets notSelectedName to empty, so IfSelectAll walks nameList rather than
	 * notSelectedNameList.
	 */
	public GoodsProAdapter() {
		//SpUtil用来缓存所有的属性
		color = SpUtil.getString(context, "color", "");//从缓存中读取已选的颜色
		size = SpUtil.getString(context, "size", "");
		stan = SpUtil.getString(context, "stan", "");
		sha = SpUtil.getString(context, "sha", "");
		doo = SpUtil.getString(context, "doo", "");
		notSelectedName = "";
	}

	@Override
	public int getCount() {
		// One row per attribute name.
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

	/**
	 * Caches the title and grid views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView proName;
		MyGridView gridView;
	}

	// 每个属性条目内嵌一个ProDetailsAdapter显示属性值
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//在创建item之前先取出所有未选择的属性,给存起来
		if (!notSelectedName.equals("")) {
			//先按照空格,把之前已存入的属性split了
			String[] proNameList = notSelectedName.split(" ");
			//把未选择的属性保存到该属性-存入一个集合
			notSelectedNameList = new ArrayList<>();
			// String.split drops trailing empty strings, so "颜色 尺码 " yields exactly ["颜色", "尺码"].
			for (int i = 0; i < proNameList.length; i++) {
				notSelectedNameList.add(proNameList[i]);
			}
		}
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
		// Made final so the click listener below knows which attribute its row belongs to.
		final String proName = nameList.get(position);
		// 根据position的不同 传递参数
		holder.proName.setText(proName);

		if (proList != null && proList.size() > 0) {
			// A new inner adapter is built on every getView call, using this row's values and the
			// current property string.
			final ProDetailsAdapter proDetailsAdapter = new ProDetailsAdapter(proList.get(position), context, property);
			holder.gridView.setAdapter(proDetailsAdapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView tv_prodetails = (TextView) view.findViewById(R.id.tv_prodetails);
					String proValue = tv_prodetails.getText().toString().trim();
					proDetailsAdapter.setItemPosition(position);
					// Only the five known names change a field; any other name still leads to
					// property being rebuilt and IfSelectAll being rerun.
					if (proName.equals("颜色")) {
						color = proValue;
						// The stock query uses the new value plus the other four current fields,
						// and is sent before the value is stored.
						getStockCount(color, size, stan, sha, doo, tv_prodetails);
						SpUtil.putString(context, "color", color);
					} else if (proName.equals("尺码")) {
						size = proValue;
						getStockCount(color, size, stan, sha, doo, tv_prodetails);
						SpUtil.putString(context, "size", size);
					} else if (proName.equals("规格")) {
						stan = proValue;
						getStockCount(color, size, stan, sha, doo, tv_prodetails);
						SpUtil.putString(context, "stan", stan);
					} else if (proName.equals("形状")) {
						sha = proValue;
						getStockCount(color, size, stan, sha, doo, tv_prodetails);
						SpUtil.putString(context, "sha", sha);
					} else if (proName.equals("门数")) {
						doo = proValue;
						getStockCount(color, size, stan, sha, doo, tv_prodetails);
						SpUtil.putString(context, "doo", doo);
					}
					// Built from SpUtil rather than from the fields; for example, with only color
					// "Red" chosen the result is "Red" followed by four spaces.
					property = SpUtil.getString(context, "color", "") + " " +
							SpUtil.getString(context, "size", "") + " " +
							SpUtil.getString(context, "stan", "") + " " +
							SpUtil.getString(context, "sha", "") + " " +
							SpUtil.getString(context, "doo", "");
					SpUtil.putString(context, "haveselected_goods_pro", property);
					// Recomputes the missing names now that one more value may have been chosen.
					IfSelectAll();
				}
			});
			//判断是否所有属性都已经选了
			IfSelectAll();
		}

		return convertView;
	}

	/**
	 * 获取所选属性的库存数量
	 */
	public void getStockCount(String colorValue, String sizeValue, String standard, String shape, String dooValue, final TextView tv_prodetails) {
		// The request is asynchronous; the method returns at once, and the result arrives later
		// through one of the two callbacks.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("colorValue", colorValue);
		params.addBodyParameter("sizeValue", sizeValue);
		params.addBodyParameter("standard", standard);
		params.addBodyParameter("shape", shape);
		params.addBodyParameter("dooValue", dooValue);
		params.addBodyParameter("goodsId", goodsId);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example//mall/goods/getGoodsStock.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "访问网络失败", Toast.LENGTH_SHORT).show();
				System.out.println("--获取库存错误代码--" + e.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				System.out.println("--获取属性的库存返回的json --" + json);
				Gson gson = new Gson();
				// resultData is a list of entries, each carrying its own goodsStockCount.
				goodsPro = gson.fromJson(json, GoodsPro.class);
				goodsProList = goodsPro.resultData;
				//遍历集合,将所有的库存数量累加
				long totalStockCount = 0;
				if (goodsProList != null && goodsProList.size() > 0) {
					for (int i = 0; i < goodsProList.size(); i++) {
						totalStockCount += goodsProList.get(i).goodsStockCount;
					}
					//保存商品的库存,以便于传递
					goodsStockCount = totalStockCount;
					// The tapped cell's view is passed along so the listener can relate the count
					// to that cell.
					mItemOnClickListener.itemOnClickListener(tv_prodetails, goodsStockCount);
				} else {
					//如果从服务器获取的属性list为空，就说明没有该属性的库存
					mItemOnClickListener.itemOnClickListener(tv_prodetails, 0);
				}
			}
		});
	}

	/**
	 * 库存查询结果的回调
	 */
	public interface ItemOnClickListener {
		void itemOnClickListener(View view, long goodsStockCount);
	}

	public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
		this.mItemOnClickListener = mItemOnClickListener;
	}

	/**
	 * 统计尚未选择的属性名称并缓存: 如果未被选中的属性为空，遍历所有的属性,
	 * 否则只遍历未被选中的属性
	 */
	public void IfSelectAll() {
		// Example: nameList ["颜色", "尺码"] with color "Red" and size "" stores "尺码 ", with a
		// trailing space.
		StringBuffer sb = new StringBuffer();
		if (notSelectedName.equals("")) {
			for (int i = 0; i < nameList.size(); i++) {
				String proName = nameList.get(i);
				if (proName.equals("颜色") && color.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("尺码") && size.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("规格") && stan.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("形状") && sha.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("门数") && doo.equals("")) {
					sb.append(proName.trim() + " ");
				}
			}
			SpUtil.putString(context, "not_select_promotion", sb.toString());
		} else {
			// Same checks as above, limited to the names split out of notSelectedName in getView.
			for (int i = 0; i < notSelectedNameList.size(); i++) {
				String proName = notSelectedNameList.get(i);
				if (proName.equals("颜色") && color.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("尺码") && size.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("规格") && stan.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("形状") && sha.equals("")) {
					sb.append(proName.trim() + " ");
				} else if (proName.equals("门数") && doo.equals("")) {
					sb.append(proName.trim() + " ");
				}
			}
			SpUtil.putString(context, "not_select_promotion", sb.toString());
		}
	}
}
