// Stand-in for the JPush client SDK (a push service, not rebuilt): the callback of JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名和标签的结果回调（在主线程回调）
 */
public interface TagAliasCallback {

	/**
	 * @param responseCode 0 为成功
	 * @param alias 设置的别名
	 * @param tags 设置的标签
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
