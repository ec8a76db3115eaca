// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): the menu of a
// row, a list of items.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个条目的侧滑菜单
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
