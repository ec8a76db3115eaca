// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): builds the menu
// of a row.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

/**
 * 侧滑菜单的创建者：往菜单里添加菜单项
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
