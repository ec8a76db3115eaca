/*
 * Shows a three-level category browser: a list of top-level categories, a second list filled from
 * the chosen top entry, and a grid filled from the chosen second entry. Each level is fetched by
 * POSTing a parentId to the same endpoint, with "0" for the top level, and the JSON is parsed with
 * Gson into a bean whose resultData holds text and id pairs. Those pairs are split into parallel
 * name and id lists, so an adapter position indexes both. Clicking a level-one row empties the
 * grid and loads level two, and clicking a level-two row loads level three. Clicking a grid cell
 * opens GoodsListViewActivity with that entry's name and id.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.adapter.FirstAdapter;
import com.altafen.materialmall.adapter.SecondAdapter;
import com.altafen.materialmall.adapter.ThirdAdapter;
import com.altafen.materialmall.bean.FenLeiBean1;
import com.altafen.materialmall.bean.FenLeiBean2;
import com.altafen.materialmall.bean.FenLeiBean3;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类页面
 */
public class MaterialCategoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they stay null
	 * until that call.
	 */
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.first_lv)
	private ListView first_lv;
	@ViewInject(R.id.second_lv)
	private ListView second_lv;
	@ViewInject(R.id.third_gv)
	private GridView third_gv;

	/**
	 * Each level keeps its parsed bean, raw entries and adapter, all replaced by the next
	 * successful response for that level.
	 */
	private FenLeiBean1 fenLeiBean1;
	private List<FenLeiBean1.FirstFenlei> firstList;
	private FirstAdapter firstAdapter;

	private FenLeiBean2 fenLeiBean2;
	private List<FenLeiBean2.SecondFenlei> secondList;
	private SecondAdapter secondAdapter;

	private FenLeiBean3 fenLeiBean3;
	private List<FenLeiBean3.ThirdFenlei> thirdList;
	private ThirdAdapter thirdAdapter;

	/**
	 * Parallel lists per level: index i of a name list and of its id list describe the same entry,
	 * and the adapters receive only names, so a click position is looked up in the id list.
	 */
	private List<String> firstNameList;
	private List<String> firstIdList;
	private List<String> secondNameList;
	private List<String> secondIdList;
	private List<String> thirdNameList;
	private List<String> thirdIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);
		// Injection must come before registerListener, which dereferences back_iv.
		ViewUtils.inject(this);
		registerListener();
		// 获取第一级数据
		getListView1();
	}

	private void registerListener() {
		back_iv.setOnClickListener(MaterialCategoryActivity.this);
	}

	/**
	 * 注册点击事件监听后的回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// Back starts MainActivity explicitly and then finishes this screen.
			Intent intent = new Intent(MaterialCategoryActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 左侧第一级列表数据接口
	 */
	public void getListView1() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// "0" requests the top-level categories; the deeper levels pass the clicked entry's id
		// here instead.
		params.addBodyParameter("parentId", "0");
		String url = "http://mall.example//mall/goods/getThreeKinds.htm";
		// The request runs in the background, and its outcome arrives in exactly one of the two
		// callbacks below.
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				fenLeiBean1 = gson.fromJson(result, FenLeiBean1.class);
				// A null bean, which Gson returns for an empty body, and a missing resultData are
				// treated alike: a "no data" toast is shown and the first list stays empty.
				firstList = fenLeiBean1 == null ? null : fenLeiBean1.resultData;
				if (firstList == null) {
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					return;
				}
				firstIdList = new ArrayList<String>();
				firstNameList = new ArrayList<String>();
				// For entries [{text "A", id "11"}, {text "B", id "12"}], this gives names
				// ["A","B"] and ids ["11","12"].
				for (int i = 0; i < firstList.size(); i++) {
					String name = firstList.get(i).text;
					String firstId = firstList.get(i).id;
					firstIdList.add(firstId);
					firstNameList.add(name);
				}
				// 设置适配器，展示数据
				firstAdapter = new FirstAdapter(getApplicationContext(), firstNameList);
				first_lv.setAdapter(firstAdapter);

				// 设置监听，获取点击item后第二级列表信息
				first_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						firstAdapter.setSelectItem(position);
						// The id is taken from the same position that was clicked, which holds
						// because both lists were filled in the same loop.
						String parentId = firstIdList.get(position);
						// 每次切换item，都要清空第3个列表视图
						if (thirdAdapter != null) {
							thirdNameList.clear();
							thirdAdapter.notifyDataSetChanged();
						}
						// 调用接口，获取点击item后的数据
						getListView2(parentId);
					}
				});
			}
		});
	}

	/**
	 * 第二级菜单数据获取
	 * 
	 * @param parentId
	 */
	public void getListView2(String parentId) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", parentId);
		String url = "http://mall.example//mall/goods/getThreeKinds.htm";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				fenLeiBean2 = gson.fromJson(result, FenLeiBean2.class);
				// Accesses are null-safe, so a missing bean or missing resultData both take the
				// "no more goods" branch below.
				secondList = fenLeiBean2 == null ? null : fenLeiBean2.resultData;
				// The lists are recreated before the null check, so ids from an earlier level-two
				// load are never reused.
				secondIdList = new ArrayList<String>();
				secondNameList = new ArrayList<String>();
				if (secondList == null) {
					Toast.makeText(getApplicationContext(), "无更多商品", Toast.LENGTH_SHORT).show();
					// Removing the adapter empties the second list when the new category has no
					// children.
					second_lv.setAdapter(null);
				} else {
					for (int i = 0; i < secondList.size(); i++) {
						String name = secondList.get(i).text;
						String secondId = secondList.get(i).id;
						secondNameList.add(name);
						secondIdList.add(secondId);
					}
					// 设置适配器，展示数据
					secondAdapter = new SecondAdapter(getApplicationContext(), secondNameList);
					second_lv.setAdapter(secondAdapter);

					// 设置监听，获取点击item后第三级列表信息
					second_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							secondAdapter.setSelectItem(position);
							// Besides the adapter's selection, the clicked row view itself is
							// given the red background.
							view.setBackgroundResource(R.color.red);
							String parentId2 = secondIdList.get(position);
							// 调用接口，获取点击item后的数据
							getGridView(parentId2);
						}
					});
				}
			}
		});
	}

	/**
	 * 第三级菜单
	 * 
	 * @param parentId
	 */
	public void getGridView(String parentId) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", parentId);
		String url = "http://mall.example//mall/goods/getThreeKinds.htm";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The raw level-three response is printed to standard output.
				System.out.println("=====三级列表第三级接口返回数据======"+result);
				Gson gson = new Gson();
				fenLeiBean3 = gson.fromJson(result, FenLeiBean3.class);
				thirdList = fenLeiBean3 == null ? null : fenLeiBean3.resultData;
				thirdIdList = new ArrayList<String>();
				thirdNameList = new ArrayList<String>();
				if (thirdList == null) {
					Toast.makeText(getApplicationContext(), "无更多商品", Toast.LENGTH_SHORT).show();
					third_gv.setAdapter(null);
				} else {
					for (int i = 0; i < thirdList.size(); i++) {
						String name = thirdList.get(i).text;
						String thirdId = thirdList.get(i).id;
						thirdNameList.add(name);
						thirdIdList.add(thirdId);
					}
					// 设置适配器，展示数据
					thirdAdapter = new ThirdAdapter(getApplicationContext(), thirdNameList);
					third_gv.setAdapter(thirdAdapter);
					// 第三级点击，进入GoodsListViewActivity，并传递id
					third_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							thirdAdapter.setSelectItem(position);
							view.setBackgroundResource(R.color.red);
							Intent intent = new Intent(getApplicationContext(), GoodsListViewActivity.class);
							// 同时传递分类flag
							intent.putExtra("goods_kind_flag", "3");
							// Name and id are read at the same position from the parallel lists.
							intent.putExtra("name", thirdNameList.get(position));
							intent.putExtra("id", thirdIdList.get(position));
							startActivity(intent);
						}
					});
				}
			}
		});
	}
}
