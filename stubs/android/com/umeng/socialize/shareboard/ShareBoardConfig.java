// Stand-in for the Umeng share SDK (a share service, not rebuilt; sends nothing): options of the share board.
package com.umeng.socialize.shareboard;

/**
 * 分享面板的配置
 */
public class ShareBoardConfig {

	/**
	 * 是否显示分页指示器。替身的分享面板是一个不分页的列表，没有指示器可显示
	 */
	public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
		return this;
	}
}
