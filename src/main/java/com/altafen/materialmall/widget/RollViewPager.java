package com.altafen.materialmall.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altafen.materialmall.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页顶部自动轮播的广告图：显示当前广告的图片，同时更新标题和小点，每隔几秒自动切换到下一张，
 * 点击时把当前位置回调给IOnItemClickListener。大小充满父控件。
 */
public class RollViewPager extends ImageView {
	/** 自动切换的间隔（毫秒） */
	private static final long ROLL_DELAY = 3000;

	private final BitmapUtils bitmapUtils;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private TextView topNewsTitle;// 标题
	private List<String> descList;// 标题列表
	private List<String> imageUrlList;// 图片地址列表
	private List<ImageView> topNewsPoints;// 小点列表
	private int currentItem = 0;// 当前位置
	private boolean rolling = false;// 是否在自动轮播
	private IOnItemClickListener onItemClickListener;

	/** 切换到下一张，并在间隔后再次执行 */
	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (imageUrlList != null && imageUrlList.size() > 0) {
				setCurrentItem((currentItem + 1) % imageUrlList.size(), true);
			}
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setScaleType(ScaleType.CENTER_CROP);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null && imageUrlList != null && currentItem < imageUrlList.size()) {
					onItemClickListener.onItemClick(currentItem);
				}
			}
		});
	}

	/**
	 * 设置标题控件和标题列表
	 */
	public void setDescs(TextView topNewsTitle, List<String> descList) {
		this.topNewsTitle = topNewsTitle;
		this.descList = descList;
		updateTitleAndPoints();
	}

	/**
	 * 设置图片地址列表
	 */
	public void setImageUrls(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
		if (currentItem >= imageUrlList.size()) {
			currentItem = 0;
		}
		showCurrentImage();
	}

	/**
	 * 设置小点列表（当前位置为红点，其余为白点）
	 */
	public void setTopNewsPoints(List<ImageView> topNewsPoints) {
		this.topNewsPoints = topNewsPoints;
		updateTitleAndPoints();
	}

	/**
	 * 开始自动轮播（重复调用不会加快速度）
	 */
	public void startRoll() {
		rolling = true;
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_DELAY);
	}

	/**
	 * 切换到指定位置（没有滑动动画，smoothScroll只为与ViewPager的用法一致）
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		currentItem = item;
		showCurrentImage();
		updateTitleAndPoints();
	}

	/**
	 * 设置图片点击监听
	 */
	public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rolling) {
			handler.removeCallbacks(rollTask);
			handler.postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后停止切换，避免泄漏
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private void showCurrentImage() {
		if (imageUrlList != null && currentItem < imageUrlList.size()) {
			bitmapUtils.display(this, imageUrlList.get(currentItem));
		}
	}

	private void updateTitleAndPoints() {
		if (topNewsTitle != null && descList != null && currentItem < descList.size()) {
			topNewsTitle.setText(descList.get(currentItem));
		}
		if (topNewsPoints != null) {
			for (int i = 0; i < topNewsPoints.size(); i++) {
				if (i == currentItem) {
					topNewsPoints.get(i).setBackgroundResource(R.drawable.red);
				} else {
					topNewsPoints.get(i).setBackgroundResource(R.drawable.white);
				}
			}
		}
	}

	/**
	 * 图片点击的回调接口
	 */
	public interface IOnItemClickListener {
		void onItemClick(int position);
	}
}
