package com.altafen.materialmall.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时工具类：倒计时期间按钮显示"文字 (剩余秒数)"，结束后恢复文字并通知监听器
 */
public class CountDownButtonHelper {
	private final CountDownTimer countDownTimer;
	private OnFinishListener listener;

	/**
	 * @param button        需要显示倒计时的按钮
	 * @param defaultString 按钮上原来的文字
	 * @param max           倒计时总秒数
	 * @param interval      间隔秒数
	 */
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 四舍五入到秒，避免计时误差导致跳秒
				long seconds = (millisUntilFinished + 500) / 1000;
				button.setText(defaultString + " (" + seconds + ")");
			}

			@Override
			public void onFinish() {
				button.setText(defaultString);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		countDownTimer.start();
	}

	/**
	 * 设置倒计时结束的监听器
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 倒计时结束的回调接口
	 */
	public interface OnFinishListener {
		void finish();
	}
}
