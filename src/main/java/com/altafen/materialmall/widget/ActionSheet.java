package com.altafen.materialmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS的底部弹出菜单。用法：
 * new ActionSheet(context).builder().setCancelable(false).addSheetItem("文字", SheetItemColor.Blue, listener).show();
 * 条目从1开始编号，点击后回调 listener.onClick(编号) 并关闭
 */
public class ActionSheet {
	private final Context context;
	private Dialog dialog;
	private LinearLayout itemLayout;
	private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheet(Context context) {
		this.context = context;
	}

	/**
	 * 创建对话框和它的布局：条目区 + "取消"按钮，显示在屏幕底部
	 */
	public ActionSheet builder() {
		int padding = dp(10);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		// 条目区
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundColor(Color.WHITE);
		root.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 取消按钮
		TextView cancelTv = createItemView("取消", Color.BLACK);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(45));
		cancelParams.topMargin = padding;
		root.addView(cancelTv, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheet setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个条目
	 */
	public ActionSheet addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * 把条目加入布局并显示
	 */
	public void show() {
		itemLayout.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			final int index = i + 1;// 条目从1开始编号
			final SheetItem sheetItem = sheetItemList.get(i);
			if (i > 0) {
				// 分割线
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				itemLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = createItemView(sheetItem.name, Color.parseColor(sheetItem.color.getColorString()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			itemLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
		}
		dialog.show();
	}

	private TextView createItemView(String text, int textColor) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.WHITE);
		return textView;
	}

	private int dp(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 条目点击的回调接口，which为条目编号（从1开始）
	 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * 条目文字颜色
	 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private final String colorString;

		SheetItemColor(String colorString) {
			this.colorString = colorString;
		}

		public String getColorString() {
			return colorString;
		}
	}
}
