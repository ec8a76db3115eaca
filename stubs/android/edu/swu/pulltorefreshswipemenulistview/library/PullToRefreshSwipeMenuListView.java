// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): a ListView with the
// pull to refresh header row (always the first row, so item click positions count it; no refresh or load more, which
// its caller turns off) and a menu per row: a swipe to the left on a row shows the row's menu (built by the
// SwipeMenuCreator) in a small dialog; choosing an item reports the row's data position to the OnMenuItemClickListener.
package edu.swu.pulltorefreshswipemenulistview.library;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

/**
 * 条目带侧滑菜单的 ListView（替身不下拉刷新、不上拉加载）
 */
public class PullToRefreshSwipeMenuListView extends ListView {

	/** 手势的最小距离（dp） */
	private static final int GESTURE_DISTANCE_DP = 50;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 列表头：下拉刷新的位置（替身不刷新，高度为 0）
		addHeaderView(new LinearLayout(context), null, false);
	}

	/** 替身没有下拉刷新（它唯一的调用者关掉了它） */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** 替身没有上拉加载（它唯一的调用者关掉了它） */
	public void setPullLoadEnable(boolean enable) {
	}

	/** 替身不会刷新或加载，不回调监听器 */
	public void setXListViewListener(IXListViewListener listener) {
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/**
	 * 在条目上向左滑显示它的菜单
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (-dx > dp2px(GESTURE_DISTANCE_DP) && Math.abs(dy) < -dx / 2) {
				showMenu(pointToPosition((int) downX, (int) downY));
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示条目的菜单
	 *
	 * @param position 条目在列表中的位置（含列表头），不在条目上时为 INVALID_POSITION
	 */
	private void showMenu(int position) {
		final int dataPosition = position - getHeaderViewsCount();
		if (menuCreator == null || dataPosition < 0) {
			return;
		}
		final SwipeMenu menu = new SwipeMenu();
		menuCreator.create(menu);

		Context context = getContext();
		LinearLayout menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLayout.setGravity(Gravity.END);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(menuLayout).create();
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView itemView = new TextView(context);
			itemView.setText(item.getTitle());
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			itemView.setTextColor(item.getTitleColor());
			itemView.setBackground(item.getBackground());
			itemView.setGravity(Gravity.CENTER);
			menuLayout.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), dp2px(50)));
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(dataPosition, menu, index);
					}
				}
			});
		}
		dialog.show();
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
