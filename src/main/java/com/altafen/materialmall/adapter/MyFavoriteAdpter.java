/*
 * Lists the member's favorite goods with a check mark per row and deletes the checked ones on the
 * server. Checking a row adds its position to seletedList and a matching "goodsId," string to
 * deleteList at the same index, so the two lists stay parallel. It also tells the
 * OnItemStateChanged listener whether every row is now checked. deleteMyFavorite joins deleteList
 * into one id string and posts it with the member id read from shared preferences under "id". It
 * removes the chosen items from datas only when the server reports success, and on either outcome
 * sends message 100 to the handler and redraws.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.DeleteShopCart;
import com.altafen.materialmall.bean.MyFavoriteBean;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.AutoScaleImageView3;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdpter<T> extends DefaultBaseAdapter<T> {

	private Handler handler;

	private ArrayList<Integer> seletedList = new ArrayList<Integer>();
	private List<String> deleteList = new ArrayList<String>();

	/**
	 * Overwritten on each bind from the row's favorite info, so it only holds the value of the
	 * last row drawn.
	 */
	private int isDelivery;// 是否有包邮0没包邮1有包邮

	public MyFavoriteAdpter(Activity activity, List<T> datas, String orderState, Handler handler) {
		super(activity, datas, orderState);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFavoriteHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			holder = new MyFavoriteHolder();
			view = View.inflate(activity, R.layout.my_favorite_item, null);
			holder.check_iv = (AutoScaleImageView3) view.findViewById(R.id.check_iv);
			holder.goods_pic_iv = (AutoScaleImageView3) view.findViewById(R.id.goods_pic_iv);
			holder.goods_discribe_tv = (TextView) view.findViewById(R.id.goods_discribe_tv);
			holder.goods_price_tv = (TextView) view.findViewById(R.id.goods_price_tv);
			holder.baoyou = (TextView) view.findViewById(R.id.tv_baoyou);
			view.setTag(holder);
		} else {
			holder = (MyFavoriteHolder) view.getTag();
		}

		MyFavoriteBean.MyFavoriteInfo favoriteInfo = (MyFavoriteBean.MyFavoriteInfo) datas.get(position);
		bitmapUtils.display(holder.goods_pic_iv, favoriteInfo.logoUrl);
		holder.goods_discribe_tv.setText(favoriteInfo.goodsName + favoriteInfo.goodsAdvert);
		holder.goods_price_tv.setText(favoriteInfo.sellPrice);
		// Check state comes from seletedList rather than the view, so a recycled row shows the
		// state of its current position.
		if (seletedList.contains(position)) {
			holder.check_iv.setSelected(true);
		} else {
			holder.check_iv.setSelected(false);
		}

		isDelivery = favoriteInfo.isDelivery;
		if (isDelivery == 0) {
			holder.baoyou.setText("");
		} else {
			holder.baoyou.setText("包邮");
		}

		// A new listener is attached on every bind so the captured position matches the row the
		// recycled view now shows.
		holder.check_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.printMsg("点击了 ：" + position);
				if (isItemSelected(position)) {
					removeSelected(position);
				} else {
					addSelected(position);
				}

			System.	out.println("selectsize" + seletedList.size() + "##数据源集合：" + datas.size());
				// Example: with three favorites, checking the third after the first two gives
				// sizes 3 and 3, so the listener hears true; unchecking any row then sends false.
				if (seletedList.size() == datas.size()) {

					if (onItemStateChanged != null) {
						System.out.println("size一样");
						onItemStateChanged.onItemStateChanged(true);
					}
				} else {
					System.out.println("size不一样样");
					if (onItemStateChanged != null) {
						onItemStateChanged.onItemStateChanged(false);
					}
				}
				notifyDataSetChanged();

			}
		});

		return view;
	}

	public void addSelected(Integer item) {
		seletedList.add(item);
		deleteList.add(((MyFavoriteBean.MyFavoriteInfo) datas.get(item)).goodsId + ",");

	}

	/**
	 * Taking an Integer makes remove drop the matching value, not the element at that index;
	 * position 2 removes the entry 2 wherever it sits in the list.
	 */
	public void removeSelected(Integer item) {
		if (seletedList.contains(item)) {
			System.out.println("选中的size" + seletedList.size() + "当前的位置：" + item);
			seletedList.remove(item);
			deleteList.remove(((MyFavoriteBean.MyFavoriteInfo) datas.get(item)).goodsId + ",");
		}
	}

	public boolean isItemSelected(int position) {
		return seletedList.contains(position);
	}

	public void clearSelectedList() {
		seletedList.clear();
		deleteList.clear();
	}

	public void deleteMyFavorite() {
		String goodsId = "";
		// 先收集待删除的条目，避免删除过程中位置错乱；服务器确认删除后才从列表中移除
		final List<Object> removedItems = new ArrayList<Object>();
		// Walks deleteList from the end and strips the trailing comma only from its first entry,
		// which is appended last, so ["5,", "9,"] gives "9,5". With nothing selected the loop does
		// not run and goodsIds is sent empty.
		for (int i = deleteList.size() - 1; i > -1; i--) {
			if (i == 0) {
				goodsId += deleteList.get(i).substring(0, ((deleteList.get(i).length()) - 1));
			} else {
				goodsId += deleteList.get(i);
			}
			if (datas != null && datas.size() > 0) {
				// Row objects are gathered here and later removed by value with removeAll, so no
				// index is used after datas starts changing.
				removedItems.add(datas.get((int) seletedList.get(i)));
			}
		}
		/*-----从收藏夹删除请求网络-----*/
		final String memberId = SharedPreferencesUtil.read(activity, "id");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		System.out.println("memberId:" + memberId + "goodsIds" + goodsId);
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("goodsIds", goodsId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example//mall/recommend/getAddHouse.htm", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("请求成功：" + arg0.result);
				DeleteShopCart result = new Gson().fromJson(arg0.result, DeleteShopCart.class);
				// A null parse or any resultFlg other than 1 leaves datas untouched; the selection
				// lists are not cleared here in either case, which is what clearSelectedList does.
				if (result == null || result.resultFlg != 1) {
					ToastUtils.showToastInThread(activity, "删除失败");
				} else if (datas != null) {
					datas.removeAll(removedItems);
				}
				handler.sendEmptyMessage(100);
				notifyDataSetChanged();

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("请求失败：" + arg0.getExceptionCode());
				ToastUtils.showToastInThread(activity, "网络连接失败");
				handler.sendEmptyMessage(100);
				notifyDataSetChanged();

			}
		});
	}

	public interface OnItemStateChanged {

		void onItemStateChanged(boolean isAllItemSelected);

	}

	public OnItemStateChanged onItemStateChanged;

	public void setOnItemStateChanged(OnItemStateChanged onItemStateChanged) {
		this.onItemStateChanged = onItemStateChanged;
	}

}
