// Stand-in for the JPush client SDK (a push service, not rebuilt): keeps the alias locally and delivers a push
// addressed to it as the SDK's MESSAGE_RECEIVED broadcast to the app; nothing is sent to or received from a server.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * 极光推送接口（替身）：别名保存在本地，推送按别名投递为广播
 */
public class JPushInterface {

	/** 收到自定义消息的广播 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 消息内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** 附加字段（JSON） */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS_NAME = "jpush_alias";
	private static final String KEY_ALIAS = "alias";

	/**
	 * 设置别名和标签；别名为空字符串时清除别名。结果在主线程回调 gotResult(0, alias, tags)
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (alias == null || alias.length() == 0) {
			sp.edit().remove(KEY_ALIAS).apply();
		} else {
			sp.edit().putString(KEY_ALIAS, alias).apply();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports success (0) and stores no tags. The real SDK reports a nonzero
				// code when setting fails.
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/**
	 * 投递一条推送：推送按别名发送，只有设置了别名时才以广播的形式送达本应用
	 *
	 * @param message 消息内容
	 * @param extrasJson 附加字段（JSON）
	 */
	public static void deliverMessage(Context context, String message, String extrasJson) {
		String alias = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ALIAS, "");
		if (alias.length() == 0) {
			return;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extrasJson);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
