/*
 * Lets the user pick a province, then a city, then an area from three side-by-side lists, and
 * returns the chosen area to the calling screen. initData posts the current parentId to the zone
 * endpoint, and parseProvinceJson puts the reply into the province, city or area list according to
 * levelStr. Picking a province or city sets levelStr and parentId first and then requests the next
 * level, so the reply fills the next column. Picking an area ends the screen with result code 101
 * and the joined names, code and id of that area.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.altafen.materialmall.adapter.MyProvinceAdapter;
import com.altafen.materialmall.bean.ProvicesBean;
import com.altafen.materialmall.bean.ProvicesBean.ProvicesInfo;
import com.altafen.materialmall.util.ToastUtils;

import java.util.List;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.province_lv)
	private ListView province_lv;
	@ViewInject(R.id.city_lv)
	private ListView city_lv;
	@ViewInject(R.id.area_lv)
	private ListView area_lv;

	/**
	 * Kept from the city and area clicks so the area click can join them into the zone_name extra.
	 */
	protected String cityName;
	protected String areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		ViewUtils.inject(this);
		initData();
		registerListener();
	}

	// 按 parentId 请求下一级地区，结果按 levelStr 填入对应列表
	private void initData() {
		// One request per call; the reply is read by parseProvinceJson, which uses levelStr as it
		// stands when the reply arrives.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", parentId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example//mall/zone/getListZone.htm", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.printMsg("地区三级列表json" + responseInfo.result);
				parseProvinceJson(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException err, String msg) {
				ToastUtils.showToastInThread(SelectAddressActivity.this, "网络连接失败");
				ToastUtils.printMsg("地区三级列表异常码" + err.getExceptionCode());
			}
		});
	}

	/**
	 * The three branches differ only in which list, adapter and ListView they fill; if Gson
	 * returns null for the reply, nothing changes.
	 */
	protected void parseProvinceJson(String json) {
		Gson gson = new Gson();
		if (TextUtils.equals("1", levelStr)) {
			ProvicesBean result = gson.fromJson(json, ProvicesBean.class);
			if (result != null) {
				// resultFlg is a string here and is compared to "1"; any other value shows the
				// server's resultMsg in a toast.
				if (TextUtils.equals("1", result.resultFlg)) {
					provinceList = result.resultData;
					// An empty or absent list leaves that column as it is (the city and area columns
					// were cleared when their parent was picked).
					if (provinceList != null && provinceList.size() > 0) {
						provinceAdapter = new MyProvinceAdapter<ProvicesInfo>(this, provinceList, "");
						province_lv.setAdapter(provinceAdapter);
					}
				} else {
					ToastUtils.showToastInThread(SelectAddressActivity.this, result.resultMsg);
				}
			}
		} else if (TextUtils.equals("2", levelStr)) {
			ProvicesBean result = gson.fromJson(json, ProvicesBean.class);
			if (result != null) {
				if (TextUtils.equals("1", result.resultFlg)) {
					cityList = result.resultData;
					if (cityList != null && cityList.size() > 0) {
						cityAdapter = new MyProvinceAdapter<ProvicesInfo>(this, cityList, "");
						city_lv.setAdapter(cityAdapter);
					}
				} else {
					ToastUtils.showToastInThread(SelectAddressActivity.this, result.resultMsg);
				}
			}
		} else if (TextUtils.equals("3", levelStr)) {
			ProvicesBean result = gson.fromJson(json, ProvicesBean.class);
			if (result != null) {
				if (TextUtils.equals("1", result.resultFlg)) {
					areaList = result.resultData;
					if (areaList != null && areaList.size() > 0) {
						areaAdapter = new MyProvinceAdapter<ProvicesInfo>(this, areaList, "");
						area_lv.setAdapter(areaAdapter);
					}
				} else {
					ToastUtils.showToastInThread(SelectAddressActivity.this, result.resultMsg);
				}
			}
		}
	}

	/**
	 * The lists are kept so each item click can look up the tapped row's id, text and code by
	 * position.
	 */
	private List<ProvicesInfo> provinceList;
	private List<ProvicesInfo> cityList;
	private List<ProvicesInfo> areaList;
	private MyProvinceAdapter<ProvicesInfo> provinceAdapter;
	private MyProvinceAdapter<ProvicesInfo> cityAdapter;
	private MyProvinceAdapter<ProvicesInfo> areaAdapter;

	/**
	 * Starts at "0" with levelStr "1", so the request sent from onCreate fills the province
	 * column.
	 */
	private String parentId = "0";
	private String provinceName = "";
	private String levelStr = "1";

	private void registerListener() {
		back_iv.setOnClickListener(this);
		province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// levelStr and parentId are set before initData so the reply goes into the city
				// column and lists the tapped province's cities.
				levelStr = "2";
				parentId = provinceList.get(position).id;
				provinceName = provinceList.get(position).text;
				initData();
				provinceAdapter.setSelectItem(position);
				// The city and area columns are cleared at once; the city column is filled when its
				// reply brings cities.
				city_lv.setAdapter(null);
				area_lv.setAdapter(null);
			}
		});
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same pattern one level down: level 3 makes the reply fill the area column with
				// the tapped city's areas.
				levelStr = "3";
				parentId = cityList.get(position).id;
				cityName = cityList.get(position).text;
				cityAdapter.setSelectItem(position);
				area_lv.setAdapter(null);// the previous city's areas go at once
				initData();
			}
		});
		area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaName = areaList.get(position).text;
				areaAdapter.setSelectItem(position);
				Intent intent = new Intent();
				// The three names are joined with two spaces each, for example province, city and
				// area names A, B and C give "A  B  C".
				intent.putExtra("zone_name", provinceName + "  " + cityName + "  " + areaName);
				intent.putExtra("zone_code", areaList.get(position).code);
				intent.putExtra("zone_id", areaList.get(position).id);
				// The caller receives result code 101 with zone_name, zone_code and zone_id, and
				// the screen closes.
				setResult(101, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}
}
