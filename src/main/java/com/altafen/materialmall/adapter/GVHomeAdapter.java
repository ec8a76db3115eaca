/*
 * Builds the home page's floor list: each row takes its title, goods and ids from parallel lists
 * at the same position and holds a grid filled by the inner GoodsGridAdapter. The "more" link
 * opens GoodsListViewActivity with the floor's data id, and tapping a grid cell opens
 * GoodsFirstPageActivity with the goods id at that cell's index. The lists must stay aligned:
 * moduleList sets the row count, and each goodsIdList entry must follow its floor's goods order.
 */
package com.altafen.materialmall.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.GoodsFirstPageActivity;
import com.altafen.materialmall.activity.GoodsListViewActivity;
import com.altafen.materialmall.activity.MainActivity;
import com.altafen.materialmall.bean.Goods_Home;
import com.altafen.materialmall.widget.MyGridView;

import java.util.List;

/**
 * 首页推荐商品楼层的适配器：每一条是一个楼层（楼层名称、更多、该楼层商品的GridView）
 *
 */
public class GVHomeAdapter extends BaseAdapter {
	private MainActivity activity;
	// 每个楼层的商品集合
	private List<List<Goods_Home>> moduleList;
	// 楼层名称
	private List<String> typeNameList;
	// 每个楼层的商品ID集合
	private List<List<String>> goodsIdList;
	// 楼层ID（查看更多时使用）
	private List<String> dataIdList;
	private BitmapUtils bitmapUtils;

	/**
	 * @param cityName 当前所在城市名称（商品列表界面自己从SpUtil读取城市，这里不再使用）
	 */
	public GVHomeAdapter(MainActivity activity, List<List<Goods_Home>> moduleList,
			List<String> typeNameList, List<List<String>> goodsIdList,
			List<String> dataIdList, String cityName) {
		// The lists are stored by reference, so the caller's later changes show after
		// notifyDataSetChanged; cityName is not kept.
		this.activity = activity;
		this.moduleList = moduleList;
		this.typeNameList = typeNameList;
		this.goodsIdList = goodsIdList;
		this.dataIdList = dataIdList;
		bitmapUtils = SimpleListAdapter.imageLoader(activity);
	}

	@Override
	public int getCount() {
		// The row count comes from moduleList alone, while typeNameList, goodsIdList and
		// dataIdList are read at the same position without a size check.
		return moduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return moduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gv_home, null);
			holder.typeName = (TextView) convertView.findViewById(R.id.tv_home_type_name);
			holder.more = (TextView) convertView.findViewById(R.id.tv_home_more);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_home_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 楼层名称
		holder.typeName.setText(typeNameList.get(position));
		// 更多：进入该楼层的商品列表
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh listener is set on every bind and replaces the one from the row's
				// previous position, so the final position always matches the shown floor.
				Intent intent = new Intent(activity, GoodsListViewActivity.class);
				intent.putExtra("goods_kind_flag", "1");
				intent.putExtra("goods_data_id", dataIdList.get(position));
				activity.startActivity(intent);
			}
		});
		// 楼层商品
		holder.gridView.setAdapter(new GoodsGridAdapter(moduleList.get(position)));
		// A new GoodsGridAdapter is built on each bind, and the click uses the outer position for
		// the floor and index for the cell: floor 2, cell 3 reads goodsIdList.get(2).get(3).
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(activity, GoodsFirstPageActivity.class);
				intent.putExtra("goods_goods_fromwhich", "FragmentHome");
				intent.putExtra("recommend_good_id", goodsIdList.get(position).get(index));
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView typeName;
		TextView more;
		MyGridView gridView;
	}

	/**
	 * 楼层中商品GridView的适配器：图片、名称、包邮、价格、购物车图标
	 */
	class GoodsGridAdapter extends SimpleListAdapter<Goods_Home> {
		/**
		 * Uses the enclosing adapter's activity and its single BitmapUtils, so every floor's grid
		 * loads through one loader.
		 */
		GoodsGridAdapter(List<Goods_Home> list) {
			super(activity, list);
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			GoodsHolder holder = null;
			if (convertView == null) {
				holder = new GoodsHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_gv_home_goods, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_home_goods_image);
				holder.name = (TextView) convertView.findViewById(R.id.tv_home_goods_name);
				holder.baoyou = (TextView) convertView.findViewById(R.id.tv_home_goods_baoyou);
				holder.price = (TextView) convertView.findViewById(R.id.tv_home_goods_price);
				holder.shopCar = (ImageView) convertView.findViewById(R.id.iv_home_goods_shopcar);
				convertView.setTag(holder);
			} else {
				holder = (GoodsHolder) convertView.getTag();
			}

			Goods_Home goods = list.get(i);
			// 加载商品图片
			bitmapUtils.display(holder.image, goods.getImage());
			holder.name.setText(goods.getDescribe());
			// 不包邮时隐藏包邮标签
			if (TextUtils.isEmpty(goods.getBaoyou())) {
				// Visibility is reset on each bind because cells are recycled; a null or empty
				// label hides the tag.
				holder.baoyou.setVisibility(View.GONE);
			} else {
				holder.baoyou.setVisibility(View.VISIBLE);
				holder.baoyou.setText(goods.getBaoyou());
			}
			// The text is the yuan sign followed by getPrice's value converted by string
			// concatenation.
			holder.price.setText("¥" + goods.getPrice());
			// getShopCar supplies a drawable resource id, not a URL.
			holder.shopCar.setImageResource(goods.getShopCar());
			return convertView;
		}
	}

	/**
	 * Caches the five views of one goods cell.
	 */
	class GoodsHolder {
		ImageView image;
		TextView name;
		TextView baoyou;
		TextView price;
		ImageView shopCar;
	}
}
