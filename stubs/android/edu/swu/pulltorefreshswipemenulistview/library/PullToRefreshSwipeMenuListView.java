// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): a ListView with a
// pull to refresh header (always the first row, so item click positions count it), a load more footer, and a menu
// per row: a long press or a swipe to the left on a row shows the row's menu (built by the SwipeMenuCreator) in a
// small dialog; choosing an item reports the row's data position to the OnMenuItemClickListener.
package edu.swu.pulltorefreshswipemenulistview.library;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

/**
 * 可下拉刷新、上拉加载、条目带侧滑菜单的 ListView
 */
public class PullToRefreshSwipeMenuListView extends ListView {

	/** 手势的最小距离（dp） */
	private static final int GESTURE_DISTANCE_DP = 50;

	private TextView headerHint;
	private TextView footerHint;
	private boolean pullRefreshEnable;
	private IXListViewListener listViewListener;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 列表头：下拉刷新的提示，不能刷新时高度为 0
		LinearLayout header = new LinearLayout(context);
		headerHint = newHint(context, "下拉刷新");
		header.addView(headerHint);
		addHeaderView(header, null, false);

		// 列表尾：点击加载更多，不能加载时高度为 0
		LinearLayout footer = new LinearLayout(context);
		footerHint = newHint(context, "加载更多");
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listViewListener != null) {
					listViewListener.onLoadMore();
				}
			}
		});
		footer.addView(footerHint);
		addFooterView(footer, null, false);

		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(position);
			}
		});
	}

	private TextView newHint(Context context, String text) {
		TextView hint = new TextView(context);
		hint.setText(text);
		hint.setGravity(Gravity.CENTER);
		int padding = dp2px(10);
		hint.setPadding(padding, padding, padding, padding);
		hint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		hint.setVisibility(View.GONE);
		return hint;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/**
	 * 向下拉（在顶部时）刷新；在条目上向左滑显示它的菜单
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			int distance = dp2px(GESTURE_DISTANCE_DP);
			if (-dx > distance && Math.abs(dy) < -dx / 2) {
				showMenu(pointToPosition((int) downX, (int) downY));
			} else if (pullRefreshEnable && dy > distance && getFirstVisiblePosition() == 0
					&& listViewListener != null) {
				listViewListener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示条目的菜单
	 *
	 * @param position 条目在列表中的位置（含列表头）
	 * @return 是否显示了菜单
	 */
	private boolean showMenu(int position) {
		final int dataPosition = position - getHeaderViewsCount();
		if (menuCreator == null || getAdapter() == null || position == INVALID_POSITION || dataPosition < 0
				|| position >= getAdapter().getCount() - getFooterViewsCount()) {
			return false;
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
		return true;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
