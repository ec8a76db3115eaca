/*
 * A Runnable that counts down on a TextView once a second by posting itself to that view again.
 * The caller must start the first run, and reset stops the countdown at any point.
 */
package com.easemob.redpacketui.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 重新发送验证码的倒计时：第一次运行后每秒减一并显示剩余秒数，到 0 时显示"重新发送"并可点击
 */
public class CountdownTimer implements Runnable {

    private static final int SECONDS = 60;

    private final TextView textView;
    private final String resendText;
    private int remaining = SECONDS;

    public CountdownTimer(Context context, TextView textView, String resendText) {
        this.textView = textView;
        this.resendText = resendText;
    }

    @Override
    public void run() {
        // Starting from 60, the first run shows "59s" and disables the view. The run after the one
        // showing "1s" brings remaining to 0 and resets.
        remaining--;
        if (remaining > 0) {
            textView.setEnabled(false);
            textView.setText(remaining + "s");
            textView.postDelayed(this, 1000);
        } else {
            reset();
        }
    }

    public void reset() {
        // Removing pending callbacks lets reset be called mid-countdown without a queued run
        // carrying on the count.
        textView.removeCallbacks(this);
        remaining = SECONDS;
        textView.setEnabled(true);
        textView.setText(resendText);
    }
}
