/*
 * Counts down on a button, showing the whole seconds left and blocking clicks until the timer
 * finishes.
 */
package com.quavavel.android.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountTimerUtil extends CountDownTimer {
	Button btn;

	public CountTimerUtil(long minute, long second, Button btn) {
		// Following CountDownTimer, the first argument is the total time in milliseconds and the
		// second is the tick interval in milliseconds.
		super(minute, second);
		this.btn = btn;
	}

	@Override
	public void onFinish() {

		btn.setClickable(true);

	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Whole seconds followed by ")"; for example 59500 ms shows "59)".
		btn.setText(millisUntilFinished / 1000 + ")");
		
		// At the last whole second, the text is cleared after one more second.
		if ((millisUntilFinished / 1000) == 1) {
			btn.postDelayed(new Runnable() {
				@Override
				public void run() {
					btn.setText("");
				}
			}, 1000);
		}
	}

}
