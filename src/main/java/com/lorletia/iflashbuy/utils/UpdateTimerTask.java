/*
 * Posts a message to the given Handler every interval seconds, with what set to R.id.update_time
 * and arg1 set to type, starting one interval after construction. Each instance creates and owns
 * its own Timer.
 */
package com.lorletia.iflashbuy.utils;

import android.os.Handler;
import android.os.Message;

import com.lorletia.module.flashbuy.R;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateTimerTask extends TimerTask {

	private Handler handler;
	private Timer timer;
	private int type = 0;
	
	//interval - 指定轮循间隔(秒)
	public UpdateTimerTask(Handler handler, int interval) {
		super();
		this.handler = handler;
		timer = new Timer();
		// interval must be positive, because Timer rejects a zero or negative period.
		timer.schedule(this, interval * 1000, interval * 1000);
	}

	public UpdateTimerTask(Handler handler, int interval, int type) {
		super();
		this.handler = handler;
		this.type = type;
		timer = new Timer();
		timer.schedule(this, interval * 1000, interval * 1000);
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage(R.id.update_time);
		message.arg1 = this.type;
		message.sendToTarget();
	}
	
	public void stop() {
		// cancel returns true only on the first call that stops pending runs, so the loop ends on
		// the next call. The timer thread is cancelled after that.
		while (true) {
			if (!this.cancel())
				break;
		}
		timer.cancel();
	}
	
}
