/*
 * Builds the account tab: layout rows are bound by injection in onCreateView, and every row sends
 * its click through onClick. Most targets first pass judgeIsLogin, which reads the isLogin flag
 * from the "userInfo" preferences and sends a logged-out user to LoginActivity instead. onResume
 * redraws the avatar, the name and the logout row from those preferences each time the tab comes
 * back into view. Logging out clears the stored profile fields, resets the header and asks JPush
 * to set an empty alias. mHandler and mAliasCallback together retry that alias call once a minute
 * for as long as JPush reports a timeout.
 */
package com.altafen.materialmall.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.R;
import com.altafen.materialmall.activity.AddressManagerActivity;
import com.altafen.materialmall.activity.ContactUsActivity;
import com.altafen.materialmall.activity.GoodsEvaluateActivity;
import com.altafen.materialmall.activity.LoginActivity;
import com.altafen.materialmall.activity.ModifyPasswordActivity;
import com.altafen.materialmall.activity.MyFavoriteActivity;
import com.altafen.materialmall.activity.MyJpushActivity;
import com.altafen.materialmall.activity.MyProfitActivity;
import com.altafen.materialmall.activity.MyQrcodeActivity;
import com.altafen.materialmall.activity.MyWalletActivity;
import com.altafen.materialmall.activity.OrderManagerActivity;
import com.altafen.materialmall.activity.PersonalCenterActivity;
import com.altafen.materialmall.activity.TradeRecordActivity;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.CircularImage;

import java.util.Set;

/**
 *
 * 我的fragment界面 Jpush 设置别名
 *    
 */
public class FragmentMy extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.personal_center_ll)
	private RelativeLayout personal_center_ll;//个人资料
	@ViewInject(R.id.address_manager_ll)
	private RelativeLayout address_manager_ll;// 地址管理
	@ViewInject(R.id.modify_password_ll)
	private RelativeLayout modify_password_ll;//修改密码
	@ViewInject(R.id.goods_remark_ll)
	private RelativeLayout goods_remark_ll;//评价晒单
	@ViewInject(R.id.my_favorite_ll)
	private RelativeLayout my_favorite_ll;//我的收藏
	@ViewInject(R.id.trade_record_ll)
	private RelativeLayout trade_record_ll;//交易记录
	@ViewInject(R.id.contact_us)
	private RelativeLayout contact_us;//联系我们
	@ViewInject(R.id.nick_name_tv)
	private TextView nick_name_tv;// 头像和昵称
	@ViewInject(R.id.person_icon_iv)
	private CircularImage person_icon_iv;
	@ViewInject(R.id.rl_login_bg)
	private RelativeLayout rl_login_bg;// 个人中心的背景
	@ViewInject(R.id.ll_login)
	private LinearLayout ll_login;
	@ViewInject(R.id.rl_qr_code)
	private RelativeLayout rl_qr_code;//二维码
	@ViewInject(R.id.rl_my_conversation)
	private RelativeLayout rl_my_conversation;//我的消息
	@ViewInject(R.id.rl_wallet)
	private RelativeLayout rl_wallet;//我的钱包
	@ViewInject(R.id.rl_income)
	private RelativeLayout rl_income;//我的收益
	@ViewInject(R.id.rl_quit_login)
	private RelativeLayout rl_quit_login;//退出登录
	@ViewInject(R.id.ll_no_pay)
	private LinearLayout ll_no_pay;//待付款
	@ViewInject(R.id.ll_no_delivery)
	private LinearLayout ll_no_delivery;//待发货
	@ViewInject(R.id.ll_no_receive)
	private LinearLayout ll_no_receive;//待收货
	@ViewInject(R.id.ll_no_evalute)
	private LinearLayout ll_no_evalute;
	@ViewInject(R.id.ll_all_order)
	private LinearLayout ll_all_order;//全部订单
	/**
	 * Opened in onCreateView on the "userInfo" file; onClick, judgeIsLogin and onResume all read
	 * it, so none of them may run before the view has been created.
	 */
	private SharedPreferences sp;
	/**
	 * Configured in onCreateView with R.drawable.myicon as its failure image, and used here only
	 * to clear the avatar on logout.
	 */
	private BitmapUtils bitmapUtils;
	// ----------极光推送的相关-----------------------------------------------
	private static final String TAG = "JPush";
	/**
	 * The what value of a Message whose obj carries the alias string to retry.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the fragment; it exists only to delay alias retries.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// Retries with the same callback, so another timeout queues yet another retry,
					// with no limit on the number of attempts.
					JPushInterface.setAliasAndTags(getContext(), (String) msg.obj, null, mAliasCallback);
					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Receives JPush's reply to each alias request made by this fragment. Code 0 only logs, 6002
	 * queues the same alias on mHandler to run 60000 ms (1000 * 60) later, and any other code is
	 * logged and not retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					Log.i(TAG, "Set tag and alias success");
					System.out.println("---别名退出成功---");
					break;
				case 6002:
					Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;
				default:
					Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	// --------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my2, null);
		// Injection has to run before registerListener, which dereferences every injected view
		// field.
		ViewUtils.inject(this, view);
		registerListener();// 注册监听器
		// registerListener does not touch sp, so it is safe to assign it afterwards; clicks cannot
		// arrive before this method returns.
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.myicon);
		return view;
	}

	/**
	 * Makes this fragment the click listener for every tappable row, then sizes the header
	 * background.
	 */
	private void registerListener() {
		rl_quit_login.setOnClickListener(this);
		personal_center_ll.setOnClickListener(this);// 个人中心
		address_manager_ll.setOnClickListener(this);// 地址管理
		modify_password_ll.setOnClickListener(this);// 修改密码
		goods_remark_ll.setOnClickListener(this);// 评价晒单
		my_favorite_ll.setOnClickListener(this);// 我的收藏
		trade_record_ll.setOnClickListener(this);// 交易记录
		rl_my_conversation.setOnClickListener(this);
		rl_qr_code.setOnClickListener(this);
		rl_income.setOnClickListener(this);
		rl_wallet.setOnClickListener(this);
		contact_us.setOnClickListener(this);// 联系我们

		ll_no_pay.setOnClickListener(this);// 未付款
		ll_no_delivery.setOnClickListener(this);// 未发货
		ll_no_receive.setOnClickListener(this);// 未收货
		ll_no_evalute.setOnClickListener(this);// 未评价
		ll_all_order.setOnClickListener(this);// 全部订单
		ll_login.setOnClickListener(this);// 登录
		//设置背景
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = rl_login_bg.getLayoutParams();
		// Keeps the header height at 435/720 of the screen width, using integer division; a
		// display 1080 pixels wide gives 1080 * 435 / 720 = 652 (652.5 truncated).
		layoutParams.height = width * 435 / 720;
		rl_login_bg.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Every case except login, contact us and logout calls judgeIsLogin
		// first and returns when it fails, because that call has already opened the login screen.
		switch (v.getId()) {
			case R.id.ll_login:
				// 点登录跳转到登录界面
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			case R.id.ll_no_pay:// 未付款
				if (!judgeIsLogin()){
					return;
				}
				// order_intent_flag tells OrderManagerActivity which order row was tapped; the
				// five order cases send no_pay, no_delivery, no_receive, no_evalute and all_order.
				Intent intent4 = new Intent(getActivity(), OrderManagerActivity.class);
				intent4.putExtra("order_intent_flag", "no_pay");
				startActivity(intent4);
				break;
			case R.id.ll_no_delivery:// 未发货
				if (!judgeIsLogin()){
					return;
				}
				Intent intent5 = new Intent(getActivity(), OrderManagerActivity.class);
				intent5.putExtra("order_intent_flag", "no_delivery");
				startActivity(intent5);
				break;
			case R.id.ll_no_receive:// 未收货
				if (!judgeIsLogin()){
					return;
				}
				Intent intent6 = new Intent(getActivity(), OrderManagerActivity.class);
				intent6.putExtra("order_intent_flag", "no_receive");
				startActivity(intent6);
				break;
			case R.id.ll_no_evalute://未评价
				if (!judgeIsLogin()){
					return;
				}
				Intent intent7 = new Intent(getActivity(), OrderManagerActivity.class);
				intent7.putExtra("order_intent_flag", "no_evalute");
				startActivity(intent7);
				break;
			case R.id.ll_all_order:// 全部订单
				if (!judgeIsLogin()){
					return;
				}
				Intent intent8 = new Intent(getActivity(), OrderManagerActivity.class);
				intent8.putExtra("order_intent_flag", "all_order");
				startActivity(intent8);
				break;

			case R.id.personal_center_ll:
				 if(!judgeIsLogin()){
					 return;
				 }
				startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
				break;
			case R.id.address_manager_ll:
				 if(!judgeIsLogin()){
					 return;
				 }
				startActivity(new Intent(getActivity(), AddressManagerActivity.class));
				break;
			case R.id.goods_remark_ll:
				 if(!judgeIsLogin()){
					 return;
				 }
				startActivity(new Intent(getActivity(), GoodsEvaluateActivity.class));
				break;
			case R.id.my_favorite_ll:
				 if(!judgeIsLogin()){
					 return;
				 }
				startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
				break;
			case R.id.trade_record_ll:
				 if(!judgeIsLogin()){
					 return;
				 }
				startActivity(new Intent(getActivity(), TradeRecordActivity.class));
				break;
			case R.id.rl_my_conversation:// 我的消息
				if(!judgeIsLogin()){
					return;
				}
				startActivity(new Intent(getActivity(),MyJpushActivity.class));
				break;
			case R.id.rl_income:// 我的收益
				if(!judgeIsLogin()){
					return;
				}
				startActivity(new Intent(getActivity(),MyProfitActivity.class));
				break;
			case R.id.rl_wallet:// 我的钱包
				if(!judgeIsLogin()){
					return;
				}
				startActivity(new Intent(getActivity(),MyWalletActivity.class));
				break;
			case R.id.rl_qr_code: // 二维码
				if(!judgeIsLogin()){
					return;
				}
				startActivity(new Intent(getActivity(),MyQrcodeActivity.class));

				break;
			case R.id.contact_us:// 联系我们

				// Reachable without being logged in, because this case has no judgeIsLogin check.
				startActivity(new Intent(getActivity(),ContactUsActivity.class));
				break;
			case R.id.modify_password_ll:
				if(!judgeIsLogin()){
					return;
				}
				startActivity(new Intent(getActivity(),ModifyPasswordActivity.class));
				break;
			case R.id.rl_quit_login:// 退出登录
				// 弹出dialog提示
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("是否退出登录？");
				// Only the positive button changes any state; the negative button just dismisses
				// the dialog.
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each key is written with its own edit and apply, starting with isLogin.
						// The profile keys are overwritten with empty strings rather than removed.
						sp.edit().putBoolean("isLogin", false).apply();// 退出登录，isLogin置为false
						sp.edit().putString("id", "").apply();
						sp.edit().putString("account", "").apply();
						sp.edit().putString("head_path", "").apply();
						sp.edit().putString("sex", "").apply();
						sp.edit().putString("nick_name", "").apply();
						// The dialog does not pause the activity, so onResume does not run again
						// here. Its logged-out branch also leaves the avatar and the label alone,
						// so both have to be reset at this point.
						bitmapUtils.display(person_icon_iv, "");
						nick_name_tv.setText("点击登录");
						ll_login.setClickable(true);
						// The alias call that follows sends an empty alias through mAliasCallback,
						// so if it times out, mHandler retries it like any other alias request.
						rl_quit_login.setVisibility(View.GONE);
						// 重置别名
						JPushInterface.setAliasAndTags(getContext(), "", null, mAliasCallback);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
		}
	}

	/**
	 * Returns true when isLogin is stored as true, and the flag defaults to false if it was never
	 * written. Otherwise it shows a toast, opens LoginActivity and returns false, so callers only
	 * need to return on false.
	 */
	public boolean judgeIsLogin() {
		// 判断是否已经登录
		Boolean isLogin = sp.getBoolean("isLogin", false);
		if (isLogin) {
			// 已经登录过了
			return true;
		} else {
			ToastUtils.showToastInThread(getActivity(),"请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}

	}

	/**
	 * Runs every time the tab comes back, for example after LoginActivity finishes, so the header
	 * picks up a login completed on another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 设置图像和昵称
		boolean isLogin = sp.getBoolean("isLogin", false);
		if (isLogin) {
			ll_login.setClickable(false);
			rl_quit_login.setVisibility(View.VISIBLE);// 设置可见退出登录按钮

			// The avatar path is read through SharedPreferencesUtil, while the account and nick
			// name come straight from sp. Glide loads the avatar only when the path is non-empty;
			// otherwise the current image stays.
			String headPath = SharedPreferencesUtil.read(getActivity(), "head_path");
			String account = sp.getString("account", "");
			String nick_name = sp.getString("nick_name", "");

			if (!TextUtils.isEmpty(headPath)) {
				Glide.with(getActivity()).load(headPath).into(person_icon_iv);
			}
			// The nick name is shown when it is set, otherwise the account; when both are empty
			// the label keeps its current text.
			if (!TextUtils.isEmpty(nick_name)) {
				nick_name_tv.setText(nick_name);
			} else if (!TextUtils.isEmpty(account)) {
				nick_name_tv.setText(account);
			}
		} else {
			// Only clickability and the logout row change here; the avatar and the label stay as
			// they were.
			ll_login.setClickable(true);
			rl_quit_login.setVisibility(View.GONE);
		}

	}
}
