// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): the click on a
// menu item of a row.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

/**
 * 侧滑菜单项的点击监听器
 */
public interface OnMenuItemClickListener {

	/**
	 * @param position 条目在数据中的位置（不含列表头）
	 * @param menu 这个条目的菜单
	 * @param index 菜单项的下标
	 */
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}
