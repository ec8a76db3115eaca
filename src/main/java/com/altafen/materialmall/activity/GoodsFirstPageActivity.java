/*
 * Shows one product's detail screen: three tabs (goods, details, evaluation) share one container,
 * plus back, home, add-to-cart, buy-now and share buttons. Nearly all data it acts on is read from
 * SharedPreferences through SpUtil: purchase count, chosen properties, promotion ids and content,
 * and share text. Add-to-cart and buy-now first read the stored member id, sending an empty id to
 * LoginActivity; otherwise a validation step either POSTs a cart request or opens
 * FirmOrderActivity with stored JSON. onDestroy removes the per-product selection keys, and
 * sharing goes through the Umeng ShareAction board.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.AddShopCar;
import com.altafen.materialmall.fragment.FragmentGoodsDetails;
import com.altafen.materialmall.fragment.FragmentGoodsEvalute;
import com.altafen.materialmall.fragment.FragmentGoodsGoods;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.SpListUtil;
import com.altafen.materialmall.util.SpUtil;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

//商品详情页
public class GoodsFirstPageActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_first_page)
	private LinearLayout ll_first_page;//首页
	@ViewInject(R.id.rl_addshopcar)
	private RelativeLayout rl_addshopcar;//加入购物车
	@ViewInject(R.id.ll_shared)
	public LinearLayout ll_shared;//分享
	@ViewInject(R.id.tv_buy_now)
	private TextView tv_buy_now;//立即购买
	
	/**
	 * The tab fragments are created on first selection and then kept, so null means that tab has
	 * never been shown.
	 */
	private FragmentGoodsGoods fragmentGoodsGoods;
	private FragmentGoodsDetails fragmentGoodsDetails;
	private FragmentGoodsEvalute fragmentGoodsEvalute;
	/**
	 * Each initFragment method replaces this with a fresh transaction, because a committed
	 * transaction cannot be reused.
	 */
	private FragmentTransaction transaction;
	@ViewInject(R.id.order_rg)
	private RadioGroup order_rg;
	@ViewInject(R.id.content_fl)
	private FrameLayout content_fl;	
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	/**
	 * Read from "buy_account" with default "1", so a count never stored means one item; only the
	 * string "0" blocks buying.
	 */
	public String buyAccount;//购买数量
	public String memberID;
	/**
	 * Holds the promotion ids deserialized from the stored string, or null when none is stored;
	 * the checks treat null like a one-entry list.
	 */
	public List<String> salesIdList = new ArrayList<String>();
	public String salesIdListStr;
	/**
	 * Sent as salesPromotionId; stays "0" until JudgeAddShopCarCondition finds a stored promotion
	 * list.
	 */
	public String promotionId = "0";//促销id
	/**
	 * An empty string means every property has been chosen; the read default "1" counts as not
	 * chosen.
	 */
	private String notSelectPromotion;
	
	//bitmap-分享图片,imageUrl-商品图片,intentId-商品Id,goodsAdvert-商品广告语,topGoodsName2-商品名称
	private String topGoodsName2,goodsAdvert,imageUrl,intentId;
	
	private AddShopCar addShopCar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_pagefirst);
		// Must follow setContentView so the @ViewInject fields are filled before registerListener
		// uses them.
		ViewUtils.inject(this);
		
		getGoodsInfo();
		registerListener();
		// Whether or not order_rg.check already showed the goods tab, the null check inside keeps
		// a second FragmentGoodsGoods from being added.
		initFragmentGoodsGoods();
	}
	
	private void registerListener() {
		back_iv.setOnClickListener(this);//返回
		tv_buy_now.setOnClickListener(this);//立即购买
		ll_first_page.setOnClickListener(this);//首页
		rl_addshopcar.setOnClickListener(this);//加入购物车
		ll_shared.setOnClickListener(this);//分享
		
		order_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button id maps to one tab; any other id is ignored.
				switch (checkedId) {
				case R.id.no_pay_rb:
					initFragmentGoodsGoods();
					break;
				case R.id.no_delivery_rb:
					initFragmentGoodsDetails();
					break;
				case R.id.no_receiver_rb:
					initFragmentGoodsEvalute();
					break;

				default:
					break;
				}
			}
		});
		
		// Checking the first button keeps the radio state in step with the tab shown on entry.
		order_rg.check(R.id.no_pay_rb);
	}
	/**
	 * Hides every fragment created so far; callers then show one, so a single tab is visible after
	 * commit.
	 */
	public void hideFragment(FragmentTransaction transaction) {

		if (fragmentGoodsGoods != null) {
			transaction.hide(fragmentGoodsGoods);
		}
		if (fragmentGoodsDetails != null) {
			transaction.hide(fragmentGoodsDetails);
		}
		if (fragmentGoodsEvalute != null) {
			transaction.hide(fragmentGoodsEvalute);
		}
	}

	public void initFragmentGoodsGoods() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (fragmentGoodsGoods == null) {
			fragmentGoodsGoods = new FragmentGoodsGoods();
			transaction.add(R.id.goods_content_fl, fragmentGoodsGoods);
		}

		// This also hides the target fragment, even one just added, but transaction steps run in
		// order, so the show that follows leaves it visible.
		hideFragment(transaction);
		transaction.show(fragmentGoodsGoods);
		transaction.commit();
	}

	/**
	 * Same hide-all-then-show pattern as initFragmentGoodsGoods, for the details tab.
	 */
	public void initFragmentGoodsDetails() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (fragmentGoodsDetails == null) {
			fragmentGoodsDetails = new FragmentGoodsDetails();
			transaction.add(R.id.goods_content_fl, fragmentGoodsDetails);
		}

		hideFragment(transaction);
		transaction.show(fragmentGoodsDetails);
		transaction.commit();
	}

	/**
	 * Same pattern again, for the evaluation tab.
	 */
	public void initFragmentGoodsEvalute() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (fragmentGoodsEvalute == null) {
			fragmentGoodsEvalute = new FragmentGoodsEvalute();
			transaction.add(R.id.goods_content_fl, fragmentGoodsEvalute);
		}

		hideFragment(transaction);
		transaction.show(fragmentGoodsEvalute);
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv://返回按钮
			finish();
			break;
		case R.id.ll_first_page://首页按钮
			// The home button only shows a not-yet-available toast.
			toast("尚未开放!");
			break;
		case R.id.rl_addshopcar://购物车图标
			// Count and member id are read again on each click, so the latest stored values are
			// used.
			buyAccount = SpUtil.getString(getApplicationContext(), "buy_account", "1");//购买数量
			memberID = SharedPreferencesUtil.read(GoodsFirstPageActivity.this,"id");//获取用户id
			
			// An empty id means not logged in; LoginActivity opens on top, so back returns here.
			if (memberID.equals("")) {
				Intent intent = new Intent(GoodsFirstPageActivity.this,LoginActivity.class);
	   			startActivity(intent);
			}else{
				JudgeAddShopCarCondition();
			}
			break;
		case R.id.tv_buy_now://立即购买
			buyAccount = SpUtil.getString(getApplicationContext(), "buy_account", "1");//购买数量
			memberID = SharedPreferencesUtil.read(GoodsFirstPageActivity.this,"id");//获取用户id
			
			// Same login gate as add-to-cart; a logged-in user goes through the order checks.
			if (memberID.equals("")) {
				Intent intent = new Intent(GoodsFirstPageActivity.this,LoginActivity.class);
	   			startActivity(intent);
			}else{
				//进入确认订单页面要判断
				JudgeCondition();
		}
			break;
		case R.id.ll_shared://分享
			//bitmap-分享图片,imageUrl-商品图片,intentId-商品Id,goodsAdvert-商品广告语,topGoodsName2-商品名称
			topGoodsName2 = SpUtil.getString(getApplicationContext(), "商品名称", "");
			goodsAdvert = SpUtil.getString(getApplicationContext(), "商品广告语", "");
			imageUrl = SpUtil.getString(getApplicationContext(), "商品图片", "");
			intentId = SpUtil.getString(getApplicationContext(), "商品id", "");
			
			// The bitmap held in the static FragmentGoodsGoods.bitmap is preferred; when it is
			// null, UMImage is built from imageUrl and loads it over the network.
			Bitmap bitmap = FragmentGoodsGoods.bitmap;
        	ShareBoardConfig config = new ShareBoardConfig();
        	config.setIndicatorVisibility(false);  
        
        	UMImage image = null;
        	if (bitmap == null) {
        		image = new UMImage(GoodsFirstPageActivity.this, imageUrl);//加载网络图片资源
        	}else{
        		image = new UMImage(GoodsFirstPageActivity.this, bitmap);
        	}        
        	
        	//分享链接加上商品id
        	String url = "http://shop.example/goods/goodsint.htm?goodsId="+intentId;
        	// With intentId "123" the link ends in "goodsId=123"; an empty id leaves the parameter
        	// empty.
        	Log.v("devlog", url);
        	// The board lists six platforms, and each outcome is reported to umShareListener.
        	new ShareAction(GoodsFirstPageActivity.this)
                    .withTitle(topGoodsName2)
                    .withText(goodsAdvert).withMedia(image).withTargetUrl(url)
                    .setDisplayList(
                    		 SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_FAVORITE)
                    .setCallback(umShareListener).open(config);

			break;
		default:
			break;
		}
		
	}
	
	/**
     * 判断几个条件
     */
	public void JudgeCondition() {
		
		notSelectPromotion = SpUtil.getString(GoodsFirstPageActivity.this,"not_select_promotion","1");
		
		//从sp里读取该商品的促销活动id列表
		salesIdListStr = SpUtil.getString(GoodsFirstPageActivity.this,"goodstop_salesid_list","");
		// An empty stored string means the product has no promotion list.
		if(!salesIdListStr.equals("")){
			try {
				// If String2List throws, the exception is only printed and salesIdList keeps its
				// previous value, an empty list on a fresh screen.
				salesIdList = SpListUtil.String2List(salesIdListStr);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			salesIdList = null;
		}
		//已经选择的促销活动内容
		String promotionContent = SpUtil.getString(getApplicationContext(), "promotion_content", null);
		
		// The four branches combine two facts: properties done (notSelectPromotion empty) and
		// promotion settled (content chosen, list null, or one id). For example,
		// notSelectPromotion "" with three ids and no content falls to the "choose promotion"
		// toast; both done with a count other than "0" opens the order page.
		if(notSelectPromotion.equals("")&&(promotionContent!=null||salesIdList==null||(salesIdList!=null&&salesIdList.size()==1))){
			if (!buyAccount.equals("0")) {
				//确认订单页面
				String jsonStr = SpUtil.getString(GoodsFirstPageActivity.this, "goodsfirst_to_confirmorder", "默认值");
				Intent intent = new Intent(GoodsFirstPageActivity.this,FirmOrderActivity.class);
				intent.putExtra("jsonStr", jsonStr);
				startActivity(intent);
			}else{
				Toast.makeText(this, "商品数量为0", Toast.LENGTH_SHORT).show();
			}
		}else if(notSelectPromotion.equals("")&&promotionContent==null&&salesIdList!=null&&salesIdList.size()>1){
			Toast.makeText(this, "请选择促销活动", Toast.LENGTH_SHORT).show();
		}else if(!notSelectPromotion.equals("")&&(promotionContent!=null||salesIdList==null||salesIdList.size()==1)){
			// Properties are still open but the promotion is settled, so only the property prompt
			// is shown.
			Toast.makeText(this, "请选择商品属性", Toast.LENGTH_SHORT).show();
		}else if(!notSelectPromotion.equals("")&&salesIdList!=null&&salesIdList.size()>1&&promotionContent==null){
			// Both are open: several promotions, none chosen, and properties incomplete.
			Toast.makeText(this, "请选择促销活动和商品属性", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 加入购物车判断几个条件
	 */
	public void JudgeAddShopCarCondition() {
				//判断商品属性是否选择完毕
				notSelectPromotion = SpUtil.getString(GoodsFirstPageActivity.this,"not_select_promotion","1");
				
				//从sp里读取该商品的促销活动id列表
				salesIdListStr = SpUtil.getString(GoodsFirstPageActivity.this,"goodstop_salesid_list","");
				if(!salesIdListStr.equals("")){
					try {
						salesIdList = SpListUtil.String2List(salesIdListStr);
						// With several promotions, the id the user chose is taken from
						// "goods_promotion_id" (default "0"); with a list like ["7"], promotionId
						// becomes "7" directly.
						if(salesIdList.size()>1){
							promotionId = SpUtil.getString(getApplicationContext(), "goods_promotion_id", "0");
						}else{
							promotionId = salesIdList.get(0);
						}
					} catch (StreamCorruptedException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					// Without a list, promotionId keeps its current value, "0" on a fresh screen.
					salesIdList = null;
				}
				//已经选择的促销活动内容
				String promotionContent = SpUtil.getString(getApplicationContext(), "promotion_content", null);
				
				System.out.println("----已经选择的促销活动内容----"+promotionContent+"---没有选择的商品属性---"+notSelectPromotion);
				// Same four-way decision as JudgeCondition; only the success step differs, posting
				// to the cart instead of opening the order page.
				if(notSelectPromotion.equals("")&&(promotionContent!=null||salesIdList==null||(salesIdList!=null&&salesIdList.size()==1))){
					if (!buyAccount.equals("0")) {
						//执行加入购物车
						addShopCar();
					}else{
						Toast.makeText(this, "商品数量为0", Toast.LENGTH_SHORT).show();
					}
				}else if(notSelectPromotion.equals("")&&promotionContent==null&&salesIdList!=null&&salesIdList.size()>1){//商品属性包含 促销活动salesIdList.size()>1
					Toast.makeText(this, "请选择促销活动", Toast.LENGTH_SHORT).show();
				}else if(!notSelectPromotion.equals("")&&(promotionContent!=null||salesIdList==null||salesIdList.size()==1)){
					Toast.makeText(this, "请选择商品属性", Toast.LENGTH_SHORT).show();
				}else if(!notSelectPromotion.equals("")&&salesIdList!=null&&salesIdList.size()>1&&promotionContent==null){
					Toast.makeText(this, "请选择促销活动和商品属性", Toast.LENGTH_SHORT).show();
				}
			
	}
	
	/**
	 * 执行添加到购物车操作
	 */
	public void addShopCar(){
		// Every body value comes from a stored key, and an empty string is sent for any key that
		// is absent.
		String goodsId = SpUtil.getString(GoodsFirstPageActivity.this, "intentto_goodsfirst_id", "");
		String activePrice = SpUtil.getString(getApplication(), "goodsfirst_top_price", "");
		String goodsMainProperty = SpUtil.getString(getApplication(), "haveselected_goods_pro", "");
		//异步请求网络
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("memberId", memberID);
		requestParams.addBodyParameter("goodsId", goodsId);
		requestParams.addBodyParameter("goodsMainProperty", goodsMainProperty);
		requestParams.addBodyParameter("goodsCount", buyAccount);
		requestParams.addBodyParameter("activePrice", activePrice);
		requestParams.addBodyParameter("salesPromotionId", promotionId);
		// The request runs asynchronously, so this method returns before either callback runs.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example//mall/shopCar/getAddShopCar.htm", requestParams,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure shows a generic toast and logs the exception code.
				Toast.makeText(getApplication(), "请求网络失败", Toast.LENGTH_SHORT).show();
				Log.e("---加入购物车错误代码---", error.getExceptionCode()+error.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;
				Gson gson = new Gson();
				// The parsed reply is kept in the addShopCar field; only resultFlg 1 shows the
				// success toast, and any other value shows nothing.
				addShopCar = gson.fromJson(jsonStr, AddShopCar.class);
				if (addShopCar.resultFlg == 1) {
					Toast.makeText(getApplication(), "加入购物车成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取商品信息---用于分享
	 */
	public void getGoodsInfo(){
		// Fills the share fields once at creation from the same keys that the share click reads
		// again.
		topGoodsName2 = SpUtil.getString(getApplication(), "商品名称", "");
		goodsAdvert = SpUtil.getString(getApplication(), "商品广告语", "");
		imageUrl = SpUtil.getString(getApplication(), "商品图片", "");
		intentId = SpUtil.getString(getApplication(), "商品id", "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//删除这几个值，否则肯能会保留到下一次
		SpUtil.remove(getApplicationContext(), "haveselected_goods_pro");
		SpUtil.remove(getApplicationContext(), "promotion_content");
		SpUtil.remove(getApplicationContext(), "buy_account");
		SpUtil.remove(getApplicationContext(), "goods_promotion_id");
		SpUtil.remove(getApplicationContext(), "goodstop_salesid_list");
		SpUtil.remove(getApplicationContext(), "goodsfirst_to_confirmorder");
	}
	
	/**
	 * Each share outcome shows a toast naming the platform; onError also logs the throwable's
	 * message when one is given.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);

			Toast.makeText(getApplicationContext(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getApplicationContext(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getApplicationContext(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
}
