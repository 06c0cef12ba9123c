/*
 * TextView used as a countdown button. start() disables it and rewrites its text each second with
 * the whole seconds left; at the end it re-enables the view and calls the finish listener.
 * cancel() stops the timer and re-enables the view without calling the listener. Detaching the
 * view from its window also cancels the timer.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本(如获取验证码按钮)：倒计时中显示剩余秒数并不可点击，结束时回调
 */
public class TimeCountDownTextView extends TextView {

	/** 倒计时结束回调 */
	public interface onCountDownFinishListener {
		void onFinish();
	}

	/** 倒计时总时长(毫秒) */
	private long countDownTimes = 60 * 1000;
	private CountDownTimer timer;
	private onCountDownFinishListener onCountDownFinishListener;

	public TimeCountDownTextView(Context context) {
		super(context);
	}

	public TimeCountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeCountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCountDownTimes(long countDownTimes) {
		this.countDownTimes = countDownTimes;
	}

	public void setOnCountDownFinishListener(onCountDownFinishListener listener) {
		this.onCountDownFinishListener = listener;
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		// Stops any earlier run first so two timers never write the text at once.
		cancel();
		setEnabled(false);
		timer = new CountDownTimer(countDownTimes, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59001 ms left shows "60s" and 1 ms shows "1s", so a tick with time
				// left never shows 0.
				setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// Cleared before the listener runs, so a later cancel() does nothing and the
				// listener may call start() again.
				timer = null;
				setEnabled(true);
				if (onCountDownFinishListener != null) {
					onCountDownFinishListener.onFinish();
				}
			}
		};
		timer.start();
	}

	/**
	 * 取消倒计时
	 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			setEnabled(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancel();
		super.onDetachedFromWindow();
	}
}
